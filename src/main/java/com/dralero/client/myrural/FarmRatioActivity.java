/*
 * Lets the user split a farm order's guaranteed output between cash and produce with a seek bar,
 * then submits the cash part. setUpData reads the order from the launching intent and computes
 * maxCash. The seek bar listener uses both values to show the cash share, scaled by 100 minus the
 * progress, and the produce share, scaled by the progress. Submitting posts the displayed cash to
 * the order's adjustment endpoint and closes the screen once the success alert is dismissed.
 */
package com.dralero.client.myrural;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.myrural.bean.MyFarmBean;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.StringUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

/**
 * description ： 调整比例
 */

public class FarmRatioActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the caller puts a serializable MyFarmBean for setUpData to
     * read.
     */
    public static String INTENT_DATA = "intentData";
    private TextView farmratio_case, farmratio_product, farmratio_name, farmratio_minOutput, farmratio_area;
    private SeekBar farmratio_ratio;
    private MyFarmBean farmBean;
    /**
     * Decimal string: the guaranteed count times the guaranteed price, which is the cash value
     * when all output is taken as cash.
     */
    private String maxCash;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmratio;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("调整比例");
        farmratio_case = (TextView) findViewById(R.id.farmratio_case);

        farmratio_product = (TextView) findViewById(R.id.farmratio_product);

        farmratio_name = (TextView) findViewById(R.id.farmratio_name);

        farmratio_minOutput = (TextView) findViewById(R.id.farmratio_minOutput);

        farmratio_area = (TextView) findViewById(R.id.farmratio_area);

        farmratio_ratio = (SeekBar) findViewById(R.id.farmratio_ratio);
        farmratio_ratio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is read as a share of 100. At 30, cash uses "70" divided by "100" to
                // two places and produce uses "30" divided by "100", so the two ratios always add
                // up to the whole. Both lines rely on farmBean and maxCash, which are set in
                // setUpData.
                farmratio_case.setText(StringUtil.formatTo(DecimalUtil.mul(maxCash, DecimalUtil.div((100 - progress) + "", "100", 2))) + " 元");
                farmratio_product.setText(StringUtil.formatToNum(DecimalUtil.mul(farmBean.self_guaranteed_count, DecimalUtil.div("" + progress, "100", 2))) + "斤");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.farmratio_subBtn).setOnClickListener(this);

    }

    @Override
    protected void setUpData() {

        farmBean = (MyFarmBean) getIntent().getSerializableExtra(INTENT_DATA);

        maxCash = DecimalUtil.mul(farmBean.self_guaranteed_count, farmBean.getGuaranteed_price());

        // The initial text matches progress 0: the whole value as cash and no produce.
        farmratio_case.setText(maxCash + " 元");
        farmratio_product.setText("0斤");
        farmratio_name.setText(farmBean.name);
        farmratio_minOutput.setText(farmBean.self_guaranteed_count + "斤");
        farmratio_area.setText(farmBean.getCount() + "平米");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.farmratio_subBtn) {
            submitData();
        }
    }


    /**
     * Sends the cash value taken from the cash TextView. The request is tagged with this activity
     * so OkGo can find it by owner for cancellation.
     */
    private void submitData() {
        ((PostRequest<BaseResponse>) OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/farm_orders/" + farmBean.id + "/adjustment"))
                .params("cash", getValue(farmratio_case))
                .tag(this))
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        showAlertView("提示", "调整成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                    }
                });
    }

}
