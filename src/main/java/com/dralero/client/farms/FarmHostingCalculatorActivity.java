/*
 * Estimates the returns on a hosting share in a farm, then starts an order for it. Each time the
 * screen resumes, it fetches the farm's calculation parameters from the server, shows them, and
 * keeps them as decimal strings in fields. As the user types, the two text inputs store the area
 * and the sales count in fields. The calculate button combines these fields with decimal string
 * arithmetic to show the input, payback, profit, annualised rate, rebate total and commission
 * total. The submit button fits the area into the farm's limits and passes the farm data on to
 * FarmOrderActivity.
 */
package com.dralero.client.farms;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.farms.bean.FarmHostingCalculatorBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.utils.TimeUtils;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class FarmHostingCalculatorActivity extends BaseActivity {

    private TextView farmhostcalculator_unit;
    private TextView farmhostcalculator_time;
    private TextView farmhostcalculator_dayTotal;
    private TextView farmhostcalculator_expectedCount;
    private TextView farmhostcalculator_averageUnit;
    private TextView farmhostcalculator_brokerage;
    private TextView farmhostcalculator_rebate;
    private TextView farmhostcalculator_totalInput;
    private TextView farmhostcalculator_profit;
    private TextView farmhostcalculator_payback;
    /**
     * Extra key for the farm ID, which goes into the parameter request path.
     */
    public static String INTENT_DATA = "intentData";
    /**
     * Extra key for the serialized FarmBean that is later forwarded to the order screen.
     */
    public static String INTENT_FARMDATA = "intentFarmData";
    private String farmID;
    /**
     * Holds the last calculation parameters received from the server and stays null until the
     * first request succeeds.
     */
    private FarmHostingCalculatorBean farmHostingCalculatorBean;
    private EditText farmhostcalculator_area;
    private EditText farmhostcalculator_count;
    /**
     * Area and sales count hold the raw input text; they are null until the user types and may be
     * empty after the input is cleared.
     */
    private String area;             //面积
    private String salesCount;       //销售数量
    /**
     * These six values are copied from the server response in initData, so they stay null until a
     * request succeeds.
     */
    private String univalent;        //单价
    private String dayCount;         //有效总天数
    private String guaranteedCount;  //担保产量
    private String guaranteedPrice;  //担保价格
    private String promotionCommission; //推广佣金
    private String consignmentRebate;   //返利比例
    /**
     * Farm passed in by the caller; submit writes the chosen acreage into it before forwarding it.
     */
    private FarmBean farmBean;

    private TextView farmhostcalculator_apr;
    private TextView farmhostcalculator_yongjinzonge;
    private TextView farmhostcalculator_tichengzonge;

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("托管共享测算器");
        farmhostcalculator_unit = (TextView) findViewById(R.id.farmhostcalculator_unit);
        farmhostcalculator_time = (TextView) findViewById(R.id.farmhostcalculator_time);
        farmhostcalculator_dayTotal = (TextView) findViewById(R.id.farmhostcalculator_dayTotal);
        farmhostcalculator_expectedCount = (TextView) findViewById(R.id.farmhostcalculator_expectedCount);
        farmhostcalculator_averageUnit = (TextView) findViewById(R.id.farmhostcalculator_averageUnit);
        farmhostcalculator_brokerage = (TextView) findViewById(R.id.farmhostcalculator_brokerage);
        farmhostcalculator_rebate = (TextView) findViewById(R.id.farmhostcalculator_rebate);
        farmhostcalculator_totalInput = (TextView) findViewById(R.id.farmhostcalculator_totalInput);
        farmhostcalculator_profit = (TextView) findViewById(R.id.farmhostcalculator_profit);
        farmhostcalculator_payback = (TextView) findViewById(R.id.farmhostcalculator_payback);
        farmhostcalculator_area = (EditText) findViewById(R.id.farmhostcalculator_area);
        farmhostcalculator_count = (EditText) findViewById(R.id.farmhostcalculator_count);
        farmhostcalculator_apr = (TextView) findViewById(R.id.farmhostcalculator_apr);
        farmhostcalculator_yongjinzonge = (TextView) findViewById(R.id.farmhostcalculator_yongjinzonge);
        farmhostcalculator_tichengzonge = (TextView) findViewById(R.id.farmhostcalculator_tichengzonge);
        //面积
        farmhostcalculator_area.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the latest text is kept and nothing is validated here; the checks happen
                // when a button is clicked.
                area = s.toString();
            }
        });
        //销售数量

        farmhostcalculator_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                salesCount = s.toString();
            }
        });

        findViewById(R.id.farmhostcalculator_button).setOnClickListener(new View.OnClickListener() {
            // First rejects a sales count above the shared yield, which is guaranteed count per
            // square metre times area. For example, 5 × 10 = 50, so 60 is refused while 50 passes,
            // because only a comparison result of 1 blocks.
            @Override
            public void onClick(View v) {
                //判断销售数量
                if (DecimalUtil.compareTo(salesCount, DecimalUtil.mul(guaranteedCount, area)) == 1) {
                    new AppMsgUtils(FarmHostingCalculatorActivity.this).show("销售数量不可以超过共享产量");
                    return;
                }
                //数据计算
                String totalData = DecimalUtil.mul(univalent, area);
                // Total input is unit price times area, e.g. 15 × 10 = 150, and it is also the
                // divisor in the annualised rate below.
                farmhostcalculator_totalInput.setText(totalData + " 元");
                //担保产量回报
                String totalData1 = DecimalUtil.mul(DecimalUtil.mul(guaranteedCount, area), guaranteedPrice);
                //预期返利
                String totalData2 = DecimalUtil.mul(DecimalUtil.mul(salesCount, guaranteedPrice), consignmentRebate);
                //推广佣金
                String totalData3 = DecimalUtil.mul(promotionCommission, area);
                //预期回报
                String totalDataHuIBao = DecimalUtil.add(DecimalUtil.add(totalData1, totalData2), totalData3);
                // Payback sums the guaranteed yield value, the rebate on the sold quantity and the
                // area commission. For example, 5 × 10 × 3 = 150, 40 × 3 × 0.1 = 12 and 2 × 10 =
                // 20 give 182, so profit is 182 − 150 = 32.
                farmhostcalculator_payback.setText(totalDataHuIBao + " 元");
                //利润
                String totalProfit = DecimalUtil.sub(totalDataHuIBao, totalData);
                farmhostcalculator_profit.setText(totalProfit + " 元");
                //预期年化 利润/投资额/有效时间总天数*365
                String ys = DecimalUtil.div(DecimalUtil.div(totalProfit, totalData), dayCount);
                String ys1 = DecimalUtil.mul(ys, "365");
                // The rate is profit per invested yuan per day scaled to a year. With a 365-day
                // term, 32 / 150 / 365 × 365 gives about 0.2133, which is then passed through
                // formatToPercent.
                farmhostcalculator_apr.setText(StringUtil.formatToPercent(ys1));
                //提成总额
                String totalTicheng = DecimalUtil.mul(guaranteedPrice, DecimalUtil.mul(consignmentRebate, salesCount));
                // This is the same product as the expected rebate above, multiplied in a different
                // order, so it gives the same 12 in the example.
                farmhostcalculator_tichengzonge.setText(totalTicheng + " 元");
                //佣金总额
                String totalYongjin = DecimalUtil.mul(promotionCommission, area);
                // This equals the commission term used in the payback, e.g. 2 × 10 = 20.
                farmhostcalculator_yongjinzonge.setText(totalYongjin + " 元");
            }
        });

        findViewById(R.id.farmhostcalculator_submit).setOnClickListener(new View.OnClickListener() {
                    // Checks that the area text is present and positive, then writes an acreage
                    // into farmBean. An area above the remaining overage is capped to the overage,
                    // an area above minimum_quantity is used as typed, and anything else becomes
                    // the minimum. With overage 50 and minimum 5, input 60 gives 50, 20 gives 20,
                    // and 5 or 3 gives 5.
                    @Override
                    public void onClick(View v) {
                        //检查面积
                        if (area == null || area.equals("")) {
                            showAlertView("提示", "请输入共享面积");
                            return;
                        } else if (DecimalUtil.compareTo(area, "0") <= 0) {
                            showAlertView("提示", "共享面积必须大于0");
                            return;
                        } else if (DecimalUtil.compareTo(area, farmBean.getOverage()) > 0) {
                            farmBean.setAcreage(farmBean.getOverage());
                        } else if (DecimalUtil.compareTo(area, farmBean.minimum_quantity) > 0) {
                            farmBean.setAcreage(area);
                        } else {
                            farmBean.setAcreage(farmBean.minimum_quantity);
                        }
                        Intent intent = new Intent(FarmHostingCalculatorActivity.this, FarmOrderActivity.class);
                        // The order screen receives the hosting type, the flag 1 and the farmBean
                        // whose acreage was set just above.
                        intent.putExtra(FarmOrderActivity.INTENT_TYPE, Constant.HOSTING);
                        intent.putExtra(FarmOrderActivity.INTENT_TYPE1, 1);
                        intent.putExtra(FarmOrderActivity.DATA_FARM, farmBean);
                        startActivity(intent);
                    }
                }
        );

    }

    @Override
    protected void setUpData() {
        // This only reads the extras; the request that uses farmID is made in onResume.
        farmID = getIntent().getStringExtra(INTENT_DATA);
        farmBean = (FarmBean) getIntent().getSerializableExtra(INTENT_FARMDATA);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmhostcalculator;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so both the shown labels and the fields used by the calculate
        // button are refreshed from the server.
        getNetData();
    }

    private void initData() {
        // If no item came back, nothing is shown or stored, and earlier values stay in place.
        if (farmHostingCalculatorBean == null) return;
        farmhostcalculator_unit.setText(farmHostingCalculatorBean.getUnivalent() + " 元/平米");
        univalent = farmHostingCalculatorBean.getUnivalent();

        farmhostcalculator_time.setText(farmHostingCalculatorBean.start_date + " 至 " + farmHostingCalculatorBean.end_date);
        // The day count is the gap between the parsed start and end dates as computed by
        // TimeUtils, and it is the divisor for the annualised rate.
        dayCount = TimeUtils.getDateGapCount(TimeUtils.ConverToDate(farmHostingCalculatorBean.start_date),
                TimeUtils.ConverToDate(farmHostingCalculatorBean.end_date));
        farmhostcalculator_dayTotal.setText(dayCount + "天");
        farmhostcalculator_expectedCount.setText(farmHostingCalculatorBean.getGuaranteed_count() + "斤/平米");
        guaranteedCount = farmHostingCalculatorBean.getGuaranteed_count();
        farmhostcalculator_averageUnit.setText(farmHostingCalculatorBean.getGuaranteed_price() + " 元/斤");
        guaranteedPrice = farmHostingCalculatorBean.getGuaranteed_price();
        farmhostcalculator_brokerage.setText(farmHostingCalculatorBean.getPromotion_commission() + " 元/平米");
        promotionCommission = farmHostingCalculatorBean.getPromotion_commission();
        // The rebate ratio is kept raw for the arithmetic but is displayed through
        // formatToPercent.
        farmhostcalculator_rebate.setText(StringUtil.formatToPercent(farmHostingCalculatorBean.getConsignment_rebate()));
        consignmentRebate = farmHostingCalculatorBean.getConsignment_rebate();
    }

    private void getNetData() {
        // Sends a GET to the farm's calculate_params path; on success the response item replaces
        // the stored bean and initData refreshes the labels and fields.
        OkGo.get(HttpConstant.getUrl("/api/v1/farms/" + farmID + "/calculate_params")).execute(new DialogJsonCallBack<BaseResponse<FarmHostingCalculatorBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<FarmHostingCalculatorBean>> response) {
                farmHostingCalculatorBean = response.body().item;
                initData();
            }
        });
    }

}
