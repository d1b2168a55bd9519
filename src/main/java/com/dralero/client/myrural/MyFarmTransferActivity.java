/*
 * Shows the details of one farm order being transferred and submits the transfer. setUpData reads
 * the order and a type string from the launching intent, then builds parallel label and value
 * lists that MyFarmAdapter renders row by row. It also shows the payout, which is the order total
 * less a 1% fee. As the seller types a discount percentage, the watcher recomputes the payout as
 * total minus 1% minus that percentage. The submit button opens a pay-password dialog, and only
 * after it reports a password is the discount posted with it to the order's transfer endpoint.
 */
package com.dralero.client.myrural;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.myrural.bean.MyFarmBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.view.NoScrollListView;
import com.dralero.client.view.pay.OnlyPayPassDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyFarmTransferActivity extends BaseActivity implements View.OnClickListener {
    private String id;
    private MyFarmBean farmBean;
    /**
     * Intent extra keys under which the launching screen must pass the MyFarmBean and the type
     * string read in setUpData.
     */
    public static String INTENT_DATA = "intentDsta";
    public static String INTENT_TYPE = "intentType";
    private String intentType;
    private EditText myfarmtransfer_ratio;
    private TextView myfarmtransfer_value02;
    private NoScrollListView myfarmtransfer_recyclerview;
    private Button myfarmtransfer_sbumit;
    private MyFarmAdapter myFarmAdapter;

    /**
     * title and value are parallel lists: the adapter is given title but reads value at the same
     * position, so both must be filled to equal length before setData is called.
     */
    List<String> title = new ArrayList<>();
    List<String> value = new ArrayList<>();

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_myfarmtransfer;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("农场转让");
        myfarmtransfer_ratio = (EditText) findViewById(R.id.myfarmtransfer_ratio);
        myfarmtransfer_value02 = (TextView) findViewById(R.id.myfarmtransfer_value02);
        myfarmtransfer_recyclerview = (NoScrollListView) findViewById(R.id.myfarmtransfer_recyclerview);
        myfarmtransfer_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        myFarmAdapter = new MyFarmAdapter(this);
        myfarmtransfer_recyclerview.setAdapter(myFarmAdapter);
        myfarmtransfer_ratio.addTextChangedListener(inputWatch());

        myfarmtransfer_sbumit = (Button) findViewById(R.id.myfarmtransfer_sbumit);
        myfarmtransfer_sbumit.setOnClickListener(this);
    }

    @Override
    protected void setUpData() {
        intentType = getIntent().getStringExtra(INTENT_TYPE);
        farmBean = (MyFarmBean) getIntent().getSerializableExtra(INTENT_DATA);
        // HOSTING shows eight rows and hides the submit button, so that type is view-only, while
        // "self_management" shows five rows and keeps it; any other type leaves both lists empty.
        if (intentType.equals(Constant.HOSTING)) {
            myfarmtransfer_sbumit.setVisibility(View.GONE);
            title.add("农场名称：");
            title.add("转让面积：");
            title.add("转让单价：");
            title.add("使用期限：");
            title.add("预计产量：");
            title.add("市场售价：");
            title.add("累计奖励收入：");
            title.add("转让手续费：");
        } else if (intentType.equals("self_management")) {
            title.add("农场名称：");
            title.add("转让面积：");
            title.add("转让单价：");
            title.add("使用期限：");
            title.add("转让手续费：");
        }
        // Values are appended in exactly the order of the labels above, since rows pair them only
        // by index.
        if (null != farmBean) {
            if (intentType.equals(Constant.HOSTING)) {
                value.add(farmBean.name);
                value.add(farmBean.getCount() + farmBean.getUnit());
                value.add(farmBean.getUnivalent() + Constant.getUnitMoneyMu(farmBean.getUnit()));
                value.add(farmBean.start_date + " 至 " + farmBean.end_date);
                value.add(farmBean.guaranteed_count + "斤");
                value.add(farmBean.getGuaranteed_price() + " 元/斤");
                value.add(farmBean.has_repay);
                value.add(farmBean.getTransfer_fees() + " 元");
                myFarmAdapter.setData(title);
            } else if (intentType.equals("self_management")) {
                value.add(farmBean.name);
                value.add(farmBean.getCount() + farmBean.getUnit());
                value.add(farmBean.getUnivalent() + Constant.getUnitMoneyMu(farmBean.getUnit()));
                value.add(farmBean.start_date + " 至 " + farmBean.end_date);
                value.add(farmBean.getTransfer_fees() + " 元");
                myFarmAdapter.setData(title);
            }
        } else {
            // Without an order nothing can be shown, so the alert closes the activity on dismiss,
            // and the return skips the payout calculation below, which dereferences farmBean.
            showAlertView("提示", "数据错误，请重试！", new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    finish();
                }
            });
            return;
        }

        // Total price minus the 1% transfer fee
        String value = DecimalUtil.mul(farmBean.getCount(), farmBean.getUnivalent());
        // Example: a count of 5 at unit price 200 gives 1000, the fee is 10, and the screen shows
        // "990 元".
        String unit = DecimalUtil.mul(value, "0.01");
        value = DecimalUtil.sub(value, unit);
        myfarmtransfer_value02.setText(value + " 元");
    }


    class MyFarmAdapter extends BaseRecyclerViewAdapter<String> {

        public MyFarmAdapter(Context ct) {
            super(ct);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_selfmanagedetaiitem;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String s) {
            holder.setText(R.id.selfmanagedetailitem_title, s);
            // A row whose value is an empty string shows the image instead of value text.
            if (value.get(position).equals("")) {
                holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.VISIBLE);
            } else {
                holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.GONE);
                holder.setText(R.id.selfmanagedetailitem_value, value.get(position));
            }
        }

        @Override
        protected void onItemClickListener(View v, int position, String s) {
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myfarmtransfer_sbumit:
                // submitData runs only inside the dialog's success callback, so no request is sent
                // unless a password is entered there.
                OnlyPayPassDialog dialog = new OnlyPayPassDialog();
                dialog.show(getSupportFragmentManager(), "farmPayDailog");
                dialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                    @Override
                    public void paySuccess(String pass) {
                        submitData(pass);
                    }
                });
                break;
        }
    }

    private void submitData(String pass) {
        // The entered percentage is sent as a fraction
        String ratio = getValue(myfarmtransfer_ratio);
        // An empty field is allowed and means no discount; otherwise only the whole numbers 0 to
        // 10 pass, so "05", "11" or "2.5" are rejected before any request.
        if (!ratio.equals("") && !Pattern.compile("^(10|[0-9])$").matcher(ratio).find()) {
            showAlertView("提示","请输入范围在0-10之间的整数");
            return;
        }
        // Example: an entry of "5" is divided by 100 to 0.05 and then formatted by
        // StringUtil.formatTo; an empty field sends "0.00".
        String discount = getValue(myfarmtransfer_ratio).equals("")?"0.00":(StringUtil.formatTo(DecimalUtil.div(getValue(myfarmtransfer_ratio), "100")));
        // The order's id is the path segment, so the transfer applies to the order that opened
        // this screen.
        String url = "/api/v1/farm_orders/" + farmBean.id + "/farm_transfers";
        OkGo.<BaseResponse>post(HttpConstant.getUrl(url))
                .tag(this)
                .params("discount", discount)
                .params("paypass", pass)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // The screen closes only after the success alert is dismissed.
                        showAlertView("提示", "转让成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                    }
                });
    }

    public TextWatcher inputWatch() {
        return new TextWatcher() {
            // Holds the last text of 10 or more seen before an edit, used to roll the field back
            // when a third character is typed.
            private String outStr = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String inputstr = charSequence.toString();
                // Only two-character text worth 10 or more is remembered, which within the allowed
                // range is just "10"; typing a digit after it can then be undone.
                if (inputstr.length() == 2) {
                    int text1 = Integer.parseInt(inputstr);
                    if (text1 >= 10) {
                        outStr = inputstr;
                        return;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String inputstr = charSequence.toString();
                // count here is the order's total price, not its area.
                String count = DecimalUtil.mul(farmBean.getCount(), farmBean.getUnivalent());
                String unit = "0";
                if (!TextUtils.isEmpty(inputstr)) {
                    Pattern pattern = Pattern.compile("^(10|[0-9])$");
                    Matcher matcher = pattern.matcher(inputstr);
                    if (matcher.find() || "".equals(inputstr)) {
                        // The percentage discount is taken from the total: with a total of 1000
                        // and input "3", unit becomes 30.
                        unit = DecimalUtil.mul(count, DecimalUtil.div(inputstr, "100"));
                    } else {
                        // Only text longer than two characters is rolled back; an invalid
                        // two-character entry such as "11" stays in the field with the alert, and
                        // unit stays "0", so the payout reflects only the 1% fee.
                        if (inputstr.length() > 2) {
                            // Calling setText from inside onTextChanged fires this watcher again
                            // with the restored text, which recomputes the payout for it.
                            myfarmtransfer_ratio.setText(outStr);
                            // Puts the cursor after the restored text.
                            myfarmtransfer_ratio.setSelection(outStr.length());
                        }
                        showAlertView("提示","请输入范围在0-10之间的整数");
                    }
                }
                // The fixed 1% fee is always deducted, whether or not a discount is entered.
                String unit1 = DecimalUtil.mul(count, "0.01");

                // Continuing the example, 1000 − (10 + 30) shows "960 元"; with an empty field it
                // shows "990 元", matching setUpData.
                myfarmtransfer_value02.setText(DecimalUtil.sub(count, DecimalUtil.add(unit1, unit)) + " 元");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String inputstr = editable.toString();
                if (TextUtils.isEmpty(inputstr)) {
                    return;
                }
            }
        };
    }
}
