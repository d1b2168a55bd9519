/*
 * Drives the homestay booking confirmation screen: the HomeStayBean passed in the intent fills the
 * name, area, price and image. Picking dates through DateSelectDialog writes the range back into
 * that same bean, and updateDate then recomputes the night count and the total. Submitting checks,
 * in order, the bean, the dates, the contact name, the phone, and any already-booked dates inside
 * the range. It then posts the order and hands the computed total and the returned order nid to
 * CheckstandActivity. homeStayBean, amount and mCount are the state shared between the listeners,
 * setUpData and submitData.
 */
package com.dralero.client.homestay;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.customized.bean.CustomizedBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.utils.ActivityUtils;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.FareUtils;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.TimeUtils;
import com.dralero.client.view.CountEdittext;
import com.dralero.client.view.SBSTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 民宿入住
 */

public class HomestayOrderActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the Serializable HomeStayBean read in setUpData.
     */
    public static String DATA_SHOP = "data_shop";
    private EditText homestayorder_phoneET, homestayorder_nameET;
    private TextView homestayorder_dayCount, homestayorder_inTime, homestayorder_inTimeWeek,
            homestayorder_outTime, homestayorder_outTimeWeek;
    private Button homestayorder_submit;
    private SBSTextView homestayorder_total;
    private CountEdittext homestayorder_count;
    private TextView homestayorder_text1, homestayorder_text2;
    private SBSTextView homestayorder_text3;
    private ImageView homestayorder_image;
    //余额
    private String balance, amount;
    private FareUtils fareUtils;
    private boolean isUseCoupon = true;
    /**
     * Holds both the listing data and the currently selected date range; the date dialog mutates
     * it in place.
     */
    private HomeStayBean homeStayBean;
    //单价 费用 数量
    private String mUnivalent, mFare, mCount;

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("确认订单");
        homestayorder_phoneET = findViewById(R.id.homestayorder_phoneET);
        homestayorder_nameET = findViewById(R.id.homestayorder_nameET);
        homestayorder_dayCount = findViewById(R.id.homestayorder_dayCount);
        homestayorder_inTime = findViewById(R.id.homestayorder_inTime);
        homestayorder_inTimeWeek = findViewById(R.id.homestayorder_inTimeWeek);
        homestayorder_outTime = findViewById(R.id.homestayorder_outTime);
        homestayorder_outTimeWeek = findViewById(R.id.homestayorder_outTimeWeek);
        homestayorder_submit = findViewById(R.id.homestayorder_submit);
        homestayorder_total = findViewById(R.id.homestayorder_total);
        homestayorder_count = findViewById(R.id.homestayorder_count);
        // The listener only records the new value; nothing is recomputed, because the total
        // depends on nights, not people.
        homestayorder_count.setFragmentManager(getSupportFragmentManager(), new CountEdittext.CountValueChangeListener() {
            @Override
            public void valueChange(String value) {
                mCount = value;
            }
        });
        homestayorder_count.setTipsContent("最少入住人数为", "该民宿建议入住人数为", "人");
        homestayorder_text1 = findViewById(R.id.homestayorder_text1);
        homestayorder_text2 = findViewById(R.id.homestayorder_text2);
        homestayorder_text3 = findViewById(R.id.homestayorder_text3);
        homestayorder_image = findViewById(R.id.homestayorder_image);
        //提交
        homestayorder_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is only set when the intent carried it, so without it there is nothing
                // to order.
                if (homeStayBean == null) {
                    showAlertView("提示", "数据错误，请重试");
                    return;
                }
                //判断日期
                if (homeStayBean.start_date == null || homeStayBean.start_date.equals("")
                        || homeStayBean.end_date == null || homeStayBean.end_date.equals("")) {
                    showAlertView("提示", "请选择入离日期");
                    return;
                }
                //姓名手机号
                if (getValue(homestayorder_nameET).equals("")) {
                    showAlertView("提示", "请填写联系人");
                    return;
                }
                if (getValue(homestayorder_phoneET).equals("")) {
                    showAlertView("提示", "请填写联系人手机号");
                    return;
                }
                //判断所选日期内是否有已预定的日期
                StringBuffer buffer = checkTime();
                if (buffer.length() > 0) {
                    showAlertView("提示", buffer.toString() + "已经预定，请选择连续时间段");
                    return;
                }
                submitData();
            }
        });
        //充值
        findViewById(R.id.homestayorder_rechargeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startRechargeActivity(HomestayOrderActivity.this);
            }
        });
        //选择时间
        findViewById(R.id.homestayorder_timeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the bean's booked dates to the dialog; the two nulls are the initial
                // selections.
                final DateSelectDialog dialog = DateSelectDialog.newInstance(null, null, homeStayBean.dates);
                dialog.setDateSelectListener(new DateSelectDialog.DateSelectListener() {
                    @Override
                    public void success(String startDate, String startTime, String startWeek, String endDate, String endTime, String endWeek) {
                        // Both the raw dates used for requests and the display strings are stored,
                        // then the labels and total are refreshed.
                        homeStayBean.start_date = startDate;
                        homeStayBean.end_date =endDate;
                        homeStayBean.startTime = startTime;
                        homeStayBean.startWeek = startWeek;
                        homeStayBean.endTime = endTime;
                        homeStayBean.endWeek = endWeek;
                        updateDate();
                    }
                });
                dialog.show(getSupportFragmentManager(), "DateSelectDialog");
            }
        });
    }

    @Override
    protected void setUpData() {
        fareUtils = new FareUtils(this);
        homeStayBean = (HomeStayBean) getIntent().getSerializableExtra(DATA_SHOP);
        if (homeStayBean != null) {
            homestayorder_text1.setText(homeStayBean.name);
            homestayorder_text2.setText(homeStayBean.getAreaAndPeople());
            homestayorder_text3.setTextUnit(homeStayBean.getAmount(),"");
            mUnivalent = homeStayBean.getAmount();
            GlideUtils.loadImage(this, homeStayBean.pic, homestayorder_image);
            // People count is limited to between 1 and the listing's people_count.
            homestayorder_count.setMinCount("1");
            homestayorder_count.setMaxCount(homeStayBean.people_count);
            // Fills the date labels and total from whatever range the bean already carries.
            updateDate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void submitData() {
        // Disabled so a second tap cannot post a duplicate order while the request is in flight;
        // onFinish re-enables it.
        homestayorder_submit.setEnabled(false);
        Map<String, String> paramList = new HashMap<String, String>();
        // The listing id is part of the path, and the remaining fields go in a JSON body built
        // from the map.
        String url = "/api/v1/homestays/" + homeStayBean.id + "/generate_order";
        paramList.put("start_date", homeStayBean.start_date);
        paramList.put("end_date", homeStayBean.end_date);
        paramList.put("contact", getValue(homestayorder_nameET));
        paramList.put("phone", getValue(homestayorder_phoneET));
        paramList.put("people_count", mCount);
        OkGo.<BaseResponse<CustomizedBean>>post(HttpConstant.getUrl(url))
                .upJson(new Gson().toJson(paramList))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<CustomizedBean>>(this) {
                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish after both success and error, so the button comes
                        // back either way.
                        super.onFinish();
                        homestayorder_submit.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<CustomizedBean>> response) {
                        // The order number is carried in item.nid; an empty item means no order
                        // was created.
                        CustomizedBean shopOrderBean = response.body().item;
                        if (shopOrderBean != null) {
                            // Passes the total computed in updateDate, not a server figure, to the
                            // checkout screen.
                            CheckstandActivity.startMyActivity(HomestayOrderActivity.this, amount, shopOrderBean.nid);
                            finish();
                        } else {
                            showAlertView("提示", "服务器返回订单号失败，请联系客服", new OnDismissListener() {
                                @Override
                                public void onDismiss(Object o) {
                                    // The screen closes only after the user dismisses the alert.
                                    finish();
                                }
                            });
                        }
                    }
                });
    }

    private void updateDate() {
        homestayorder_inTime.setText(homeStayBean.startTime);
        homestayorder_outTime.setText(homeStayBean.endTime);
        homestayorder_inTimeWeek.setText(homeStayBean.startWeek);
        homestayorder_outTimeWeek.setText(homeStayBean.endWeek);
        // The night count comes from TimeUtils as a string, and "晚" is appended for display.
        String count = TimeUtils.getDateGapCount(homeStayBean.start_date, homeStayBean.end_date);
        homestayorder_dayCount.setText(count + "晚");
        // Total is the nightly amount times the night count via DecimalUtil.mul; for example,
        // amount "200" and count "3" are passed as its two operands.
        amount = DecimalUtil.mul(homeStayBean.getAmount(), count);
        homestayorder_total.setTextUnit(amount);
    }

    /**
     * 校验已预定的日期是否在从开始到结束之间，只能连续预定
     */
    private StringBuffer checkTime() {
        // Collects every booked date that TimeUtils.isEffectiveDate places within start..end,
        // joined by "、": booked dates D1 and D2 both in range give "D1、D2". An empty result means
        // the range is free.
        StringBuffer buffer = new StringBuffer();
        for (String date : homeStayBean.dates) {
            if (TimeUtils.isEffectiveDate(date, homeStayBean.start_date, homeStayBean.end_date)) {
                if (buffer.length() > 0) {
                    buffer.append("、");
                }
                buffer.append(date);
            }
        }
        return buffer;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_homestay_order;
    }
}
