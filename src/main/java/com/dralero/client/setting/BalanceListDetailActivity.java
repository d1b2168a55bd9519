/*
 * Shows one account-log entry. setUpData reads the entry id from the launching intent and fetches
 * /api/v1/account_logs/{id}. On success, the callback fills the text views that setUpView looked
 * up, hides the pay-way and order-number rows when those fields are null, and picks the icon from
 * type_id. The views must be found before the response arrives, because the callback writes
 * straight into them.
 */
package com.dralero.client.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.setting.bean.BalanceDetailBean;
import com.dralero.client.utils.StringUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class BalanceListDetailActivity extends BaseActivity {

    /**
     * Key under which the caller passes the log entry's id as a String extra. setUpData reads it
     * back with getStringExtra.
     */
    public static String INTENT_DATA = "intentData";

    private TextView balancedetail_type;
    private TextView balancedetail_amountTitle;
    private TextView balancedetail_amount;
    private TextView balancedetail_payType;
    private TextView balancedetail_status;
    private TextView balancedetail_time;
    private ImageView balancedetail_image;
    private TextView balancedetail_NO;

    /**
     * These two rows are hidden as a whole, label included, when their value is absent. Hiding
     * only the value would leave an empty labelled line.
     */
    private RelativeLayout balancedetail_NoLayout;
    private RelativeLayout balancedetail_payTypeLayout;


    /**
     * Holds the last fetched entry. It is assigned only in onSuccess, so it stays null until a
     * response has been parsed.
     */
    private BalanceDetailBean balanceDetailBean;

    /**
     * Path segment of the detail request, appended as-is to the URL in getNetData.
     */
    private String id;

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("账单详情");
        baseToobar_more.setVisibility(View.GONE);

        balancedetail_type=findViewById(R.id.balancedetail_type);
        balancedetail_amountTitle=findViewById(R.id.balancedetail_amountTitle);
        balancedetail_amount=findViewById(R.id.balancedetail_amount);
        balancedetail_payType=findViewById(R.id.balancedetail_payType);
        balancedetail_status=findViewById(R.id.balancedetail_status);
        balancedetail_time=findViewById(R.id.balancedetail_time);
        balancedetail_image=findViewById(R.id.balancedetail_image);
        balancedetail_NO=findViewById(R.id.balancedetail_NO);

        balancedetail_NoLayout=findViewById(R.id.balancedetail_NoLayout);
        balancedetail_payTypeLayout=findViewById(R.id.balancedetail_payTypeLayout);
    }

    @Override
    protected void setUpData() {
        id = getIntent().getStringExtra(INTENT_DATA);
        getNetData();
    }

    private void getNetData() {
        // The id is concatenated onto the path before HttpConstant.getUrl builds the full address.
        // For example, id "42" becomes "/api/v1/account_logs/42".
        OkGo.<BaseResponse<BalanceDetailBean>>get(HttpConstant.getUrl("/api/v1/account_logs/" + id))
                .execute(new NoDialogJsonCallBack<BaseResponse<BalanceDetailBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<BalanceDetailBean>> response) {
                        balanceDetailBean = response.body().item;
                        balancedetail_type.setText(balanceDetailBean.remark);
                        // The amount text comes from the bean's getAmount method rather than a raw
                        // field, so any formatting lives in the bean.
                        balancedetail_amount.setText(balanceDetailBean.getAmount());
                        balancedetail_status.setText(balanceDetailBean.status);
                        balancedetail_time.setText(balanceDetailBean.created_at);
                        // A null way hides the pay-type row. Any non-null value, even an empty
                        // string, is shown.
                        if (balanceDetailBean.way==null){
                            balancedetail_payTypeLayout.setVisibility(View.GONE);
                        }else {
                            balancedetail_payType.setText(balanceDetailBean.way);
                        }

                        // The order-number row follows the same rule: it is hidden only when
                        // order_id is null.
                        if (balanceDetailBean.order_id==null){
                            balancedetail_NoLayout.setVisibility(View.GONE);
                        }else {
                            balancedetail_NO.setText(balanceDetailBean.order_id);
                        }

                        // StringUtil maps type_id to an icon and applies it to the image view
                        // directly.
                        StringUtil.getBalanceIcon(balanceDetailBean.type_id,balancedetail_image);

                    }
                });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_balancedetail;
    }
}
