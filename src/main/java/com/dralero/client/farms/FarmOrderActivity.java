/*
 * Shows the order confirmation screen for a shared farm or homestay and submits the order.
 * setUpView finds the views and wires the listeners. setUpData then fills them from the FarmBean
 * and type passed in the Intent, so it needs setUpView to have run first. The count editor's
 * listener keeps the purchase amount, the totals and the choice between the submit and recharge
 * buttons up to date. onResume fetches the user's balance each time the screen returns, and that
 * balance feeds the same comparison. Submitting posts the count, then hands the computed amount
 * and the returned order number to CheckstandActivity.
 */
package com.dralero.client.farms;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.index.WebActivity;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.setting.bean.BalanceBean;
import com.dralero.client.utils.ActivityUtils;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.view.CountEdittext;
import com.dralero.client.view.SBSTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

//认养确认订单
public class FarmOrderActivity extends BaseActivity {
    /**
     * Intent extra key for the farm type string. It is compared with "self_management" to choose
     * the homestay layout, and with Constant.HOSTING to enforce the minimum purchase on submit.
     */
    public static String INTENT_TYPE = "intentType";//不同类型的农场订单,托管，认养
    /**
     * Intent extra key for buyCountType; a value of 1 means the amount was preset by the
     * calculator.
     */
    public static String INTENT_TYPE1 = "intentType1";//购买数量类型
    /**
     * Intent extra key for the serializable FarmBean; if it is missing, setUpData shows a data
     * error alert.
     */
    public static String DATA_FARM = "dataFarm";//农场对象

    private RelativeLayout farmorder_buycount_minLayout;//最小认购面积布局
    private ImageView farmorder_image;//农场图片
    private TextView farmorder_text1, farmorder_text2, farmorder_buycount, farmorder_buycount_min;//标题1,2,认购额,最小认购
    private TextView farmorder_countTextView, farmorder_tips;//面积文本框
    private SBSTextView farmorder_text3, farmorder_total, farmorder_orderTotal, farmorder_balance;//单价,总额,订单总额,余额
    private TextView farmorder_xieyitext, farmorder_xiaojiCount;//协议文本,小计数量
    private SBSTextView farmorder_xiaojiAmount;
    private CountEdittext farmorder_count;
    /**
     * Kept as a field so setUpData can call it directly after presetting the count, which
     * refreshes the totals without user input.
     */
    private CountEdittext.CountValueChangeListener countValueChangeListener;//面积变化时重算合计
    private Button farmorder_submit, farmorder_rechargeBtn;//确认订单提交按钮
    private LinearLayout farmorder_xieyiLayout;
    private CheckBox farmorder_xieyi;
    private String farmType;//农场类型：self_management 或托管
    private FarmBean farmBean;//农场对象
    /**
     * Both are decimal strings for DecimalUtil. balance stays null until getBalance succeeds, and
     * until then the listener leaves the button visibility unchanged. acreage comes from the bean
     * for self_management and from the editor otherwise.
     */
    private String balance, acreage;//我的余额，购买面积
    private int buyCountType = 0;//购买数量类型


    @Override
    protected void setUpView() {
        baseToobarTitle.setText("确认订单");
        farmorder_rechargeBtn = (Button) findViewById(R.id.farmorder_rechargeBtn);
        farmorder_submit = (Button) findViewById(R.id.farmorder_submit);
        farmorder_tips = (TextView) findViewById(R.id.farmorder_tips);
        farmorder_buycount_minLayout = (RelativeLayout) findViewById(R.id.farmorder_buycount_minLayout);
        farmorder_buycount_min = (TextView) findViewById(R.id.farmorder_buycount_min);
        farmorder_xieyitext = (TextView) findViewById(R.id.farmorder_xieyitext);
        farmorder_total = (SBSTextView) findViewById(R.id.farmorder_total);
        farmorder_xiaojiCount = (TextView) findViewById(R.id.farmorder_xiaojiCount);
        farmorder_xiaojiAmount = (SBSTextView) findViewById(R.id.farmorder_xiaojiAmount);
        farmorder_xieyiLayout = (LinearLayout) findViewById(R.id.farmorder_xieyiLayout);
        farmorder_xieyi = (CheckBox) findViewById(R.id.farmorder_xieyi);
        // The submit button is enabled only while the agreement box is checked, so an order can't
        // be placed without accepting it.
        farmorder_xieyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    farmorder_submit.setEnabled(true);
                } else {
                    farmorder_submit.setEnabled(false);
                }
            }
        });
        findViewById(R.id.farmorder_xieyitext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the agreement that matches the farm type in WebActivity. Both branches
                // pass the farm id as "fi" and the stored token as "t" in the query string.
                if (farmType.equals("self_management")) {
                    Intent intent = new Intent(FarmOrderActivity.this, WebActivity.class);
                    intent.putExtra(WebActivity.INTENT_URL, HttpConstant.LICENCE5 + "?fi=" + farmBean.id + "&t=" + SPManageUtil.getData(FarmOrderActivity.this, SPManageUtil.SP_KEY_TOKEN, ""));
                    intent.putExtra(WebActivity.INTENT_TITLE, "共享民宿共享三方协议");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FarmOrderActivity.this, WebActivity.class);
                    intent.putExtra(WebActivity.INTENT_URL, HttpConstant.LICENCE4 + "?fi=" + farmBean.id + "&t=" + SPManageUtil.getData(FarmOrderActivity.this, SPManageUtil.SP_KEY_TOKEN, ""));
                    intent.putExtra(WebActivity.INTENT_TITLE, "共享农场共享三方协议");
                    startActivity(intent);
                }
            }
        });

        farmorder_count = (CountEdittext) findViewById(R.id.farmorder_counEdittext);
        farmorder_count.setEditCountStatus(false);
        // Registered together with the fragment manager. The value argument is ignored, and the
        // current text is read back from the editor instead.
        farmorder_count.setFragmentManager(getSupportFragmentManager(), countValueChangeListener = new CountEdittext.CountValueChangeListener() {
            @Override
            public void valueChange(String value) {
                // Returns early when the bean is missing, since the price and unit below come from
                // it.
                if (farmorder_count.getText() == null || farmBean == null) {
                    return;
                }
                acreage = farmorder_count.getText();
                // Total is acreage times unit price; for example, acreage "2" at a unit price of
                // "30" gives "60". It is shown in the order total, subtotal and bottom total.
                String total = DecimalUtil.mul(acreage, farmBean.getUnivalent());
                farmorder_orderTotal.setTextUnit(total);
                farmorder_xiaojiCount.setText("共" + acreage + farmBean.getUnit() + "，小计：");
                farmorder_xiaojiAmount.setTextUnit(total);
                // With a balance of "50" and a total of "60", compareTo is negative, so recharge
                // is shown and submit is hidden. A balance of "60" or more shows submit instead.
                if (balance != null) {
                    if (DecimalUtil.compareTo(balance, total) >= 0) {
                        farmorder_submit.setVisibility(View.VISIBLE);
                        farmorder_rechargeBtn.setVisibility(View.GONE);
                    } else {
                        farmorder_rechargeBtn.setVisibility(View.VISIBLE);
                        farmorder_submit.setVisibility(View.GONE);
                    }
                }

                farmorder_total.setTextUnit(total);
            }
        });

        farmorder_countTextView = (TextView) findViewById(R.id.farmorder_countTextView);
        farmorder_orderTotal = (SBSTextView) findViewById(R.id.farmorder_orderTotal);
        farmorder_text1 = (TextView) findViewById(R.id.farmorder_text1);
        farmorder_text2 = (TextView) findViewById(R.id.farmorder_text2);
        farmorder_text3 = (SBSTextView) findViewById(R.id.farmorder_text3);
        farmorder_balance = (SBSTextView) findViewById(R.id.farmorder_balance);

        farmorder_image = (ImageView) findViewById(R.id.farmorder_image);
        farmorder_buycount = (TextView) findViewById(R.id.farmorder_buycount);
        findViewById(R.id.farmorder_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects a zero or negative amount before any request is made.
                if (DecimalUtil.compareTo(acreage, "0") <= 0) {
                    showAlertView("提示", "购买面积必须大于0");
                    return;
                }
                // Only the hosting type enforces the minimum; for example, a minimum of "10" with
                // an acreage of "5" is refused with an alert.
                if (farmType.equals(Constant.HOSTING) && DecimalUtil.compareTo(acreage, farmBean.getMinimum_count()) < 0) {
                    showAlertView("提示", "购买面积必须大于最小认购面积");
                    return;
                }
                submitData();
            }
        });
        farmorder_rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startRechargeActivity(FarmOrderActivity.this);
            }
        });
    }

    @Override
    protected void setUpData() {
        // Reads the type, bean and count type from the Intent; buyCountType defaults to 0 when
        // absent.
        farmType = getIntent().getStringExtra(INTENT_TYPE);
        farmBean = (FarmBean) getIntent().getSerializableExtra(DATA_FARM);
        buyCountType = getIntent().getIntExtra(INTENT_TYPE1, 0);
        if (farmBean != null) {
            farmorder_count.setArithmeticMultiples(farmBean.getGuaranteed_count());
            farmorder_text1.setText(farmBean.name);
            farmorder_text3.setTextUnit(farmBean.getUnivalent(), farmBean.getUnit());
            farmorder_buycount.setText(farmBean.getOverage() + farmBean.getUnit());
            GlideUtils.loadImage(FarmOrderActivity.this, farmBean.cover, farmorder_image);
            farmorder_count.setUnitText(farmBean.getUnit());
            // A homestay has a fixed area from the bean. The count editor and minimum row are
            // hidden, and the totals are computed once here because the listener never fires.
            if (farmType.equals("self_management")) {
                farmorder_xieyitext.setText("《共享民宿共享三方协议》");
                findViewById(R.id.farmorder_buycount_layout).setVisibility(View.GONE);
                acreage = farmBean.getAcreage();
                farmorder_count.setVisibility(View.GONE);
                farmorder_countTextView.setText(acreage + farmBean.getUnit());
                farmorder_buycount_minLayout.setVisibility(View.GONE);

                String total = DecimalUtil.mul(acreage, farmBean.getUnivalent());
                farmorder_orderTotal.setTextUnit(total);
                farmorder_total.setTextUnit(total);
                farmorder_xiaojiCount.setText("共" + acreage + farmBean.getUnit() + "，小计：");
                farmorder_xiaojiAmount.setTextUnit(total);
            } else {
                // In the farm branch, the harvest-month tip is shown, and the editor is limited to
                // between the bean's minimum count and its remaining amount.
                farmorder_text2.setText("种养品种：" + farmBean.breed);
                farmorder_tips.setVisibility(View.VISIBLE);
                String text = "温馨提示：\n" + "此商品为预售，收获日期" + farmBean.receipt_date + "月，" +
                    "农场" + farmBean.receipt_date + "月收获完作物后一个月内完成配送，届时需要您在我的-库存中申请提货，送货上门需要支付运费。";
                farmorder_tips.setText(text);

                farmorder_xieyitext.setText("《共享农场共享三方协议》");
                farmorder_buycount_minLayout.setVisibility(View.VISIBLE);
                farmorder_buycount_min.setText(farmBean.getMinimum_count() + farmBean.getUnit());
                // The amount defaults to the whole remaining amount until the editor or the
                // calculator preset changes it.
                acreage = farmBean.getOverage();
                farmorder_count.setMinCount(farmBean.getMinimum_count());
                farmorder_count.setMaxCount(farmBean.getOverage());
                if (buyCountType == 1) {//计算器带来的面积
                    farmorder_count.setDefaultCount(farmBean.getAcreage());
                    // Called directly with the preset so the totals and button choice reflect it
                    // at once.
                    countValueChangeListener.valueChange(farmBean.getAcreage());
                }
            }
        } else {
            showAlertView("提示", "数据错误");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume so the balance, for example after returning from recharge, is
        // current for the next total comparison.
        getBalance();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmorder;
    }

    /**
     * Posts {"count": acreage} as JSON to the invest URL for this farm, tagged with this activity.
     */
    private void submitData() {
        Map<String, String> params = new HashMap<>();
        params.put("count", acreage);


        ((PostRequest) ((PostRequest) OkGo.<BaseResponse<FarmBean>>post(HttpConstant.getUrl(HttpConstant.farmInvest(farmBean.id))).
                upJson(new Gson().toJson(params))).tag(this)).execute(new DialogJsonCallBack<BaseResponse<FarmBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<FarmBean>> response) {
                // The response item carries the order number (nid) that the checkout screen needs.
                FarmBean farmBean1 = response.body().item;
                if (farmBean1 != null) {
                    // The amount paid at checkout is recomputed locally from acreage and unit
                    // price, not taken from the response. This screen closes after handing off.
                    CheckstandActivity.startMyActivity(FarmOrderActivity.this, DecimalUtil.mul(acreage, farmBean.getUnivalent()), farmBean1.nid);
                    finish();
                } else {
                    // With no order item returned, the alert closes the screen on dismiss rather
                    // than leaving a stale order open.
                    showAlertView("提示", "服务器返回订单号失败，请联系客服", new OnDismissListener() {
                        @Override
                        public void onDismiss(Object o) {
                            finish();
                        }
                    });
                }
            }
        });
    }

    //获取余额
    private void getBalance() {
        OkGo.<BaseResponse<BalanceBean>>get(HttpConstant.getUrl("/api/v1/users/balance")).execute(new DialogJsonCallBack<BaseResponse<BalanceBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<BalanceBean>> response) {
                // Stores the balance for the listener's comparison and shows it.
                balance = response.body().item.getBalance();
                farmorder_balance.setTextUnit(balance);
            }
        });
    }
}
