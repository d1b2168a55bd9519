/*
 * Publishes a paid task from a form. The form holds a name, a deadline, a standard, a reward
 * amount, a description, a farm or planting target and a category. It can also take an optional
 * number of jinji days, whose fee is shown as the day count times 100. setUpView wires the widgets
 * and attaches a watcher that rebuilds the day choices whenever the deadline text changes. The
 * default date written at the end of setUpView fires that watcher once. setUpData fills the three
 * fixed categories and a farm list that starts with a blank FarmTask entry, with the server's
 * items appended after it. Submitting validates the name and amount, then asks for a payment
 * password, and posts form parameters only after the dialog reports success.
 */
package com.dralero.client.myrural;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.TimeUtils;
import com.dralero.client.view.dropdown.DropBean;
import com.dralero.client.view.dropdown.DropDownButton;
import com.dralero.client.view.pay.OnlyPayPassDialog;
import com.dralero.client.view.timeselect.TimeSelector;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PublishTaskActivity extends BaseActivity {
    private EditText publishtask_name;
    private TextView publishtask_time;
    private EditText publishtask_standard;
    private EditText publishtask_amount;
    private EditText publishtask_desc;
    /**
     * The three dropdowns hold the farm target, the task category and the jinji day count.
     */
    private DropDownButton publishtask_farm, publishtask_taskType, publishtask_jinjidays;
    private CheckBox publishtask_jinji;
    /**
     * taskList backs the category dropdown; farmList backs the farm dropdown, with its placeholder
     * kept at index 0.
     */
    private List<DropBean> taskList, farmList;
    private LinearLayout publishtask_jinjiDayLayout, publishtask_jinjiAmountLayout;
    private TextView publishtask_jinjiAmount, publishtask_jinjiTip;
    private List<DropBean> jinjiDayList;

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("发布新任务");
        publishtask_name = (EditText) findViewById(R.id.publishtask_name);
        publishtask_time = (TextView) findViewById(R.id.publishtask_time);
        publishtask_standard = (EditText) findViewById(R.id.publishtask_standard);
        publishtask_amount = (EditText) findViewById(R.id.publishtask_amount);
        publishtask_desc = (EditText) findViewById(R.id.publishtask_desc);
        publishtask_farm = (DropDownButton) findViewById(R.id.publishtask_farm);
        publishtask_taskType = (DropDownButton) findViewById(R.id.publishtask_taskType);
        publishtask_jinji = (CheckBox) findViewById(R.id.publishtask_jinji);
        publishtask_jinjiDayLayout = (LinearLayout) findViewById(R.id.publishtask_jinjiDayLayout);
        publishtask_jinjidays = (DropDownButton) findViewById(R.id.publishtask_jinjidays);
        // Created here because the deadline watcher clears and refills this list, and it first
        // fires from setText later in this same method.
        jinjiDayList = new ArrayList<>();

        publishtask_jinjidays.setOnDropItemSelectListener(new DropDownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int i) {
                // Recomputes the fee when a new day count is picked; for example, 3 days gives
                // DecimalUtil.mul("3", "100").
                publishtask_jinjiAmount.setText(DecimalUtil.mul(publishtask_jinjidays.getSelectData().getTaskDay()+"","100"));
            }
        });
        // Found before the deadline default is set below, so the watcher's first run can write the
        // fee into it.
        publishtask_jinjiAmount = (TextView) findViewById(R.id.publishtask_jinjiAmount);
        publishtask_jinjiAmountLayout = (LinearLayout)findViewById(R.id.publishtask_jinjiAmountLayout);
        publishtask_jinjiTip = (TextView) findViewById(R.id.publishtask_jinjiTip);
        // The checkbox only shows or hides the day selector, tip and fee; submitData reads
        // isChecked to decide whether days are sent.
        publishtask_jinji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    publishtask_jinjiDayLayout.setVisibility(View.VISIBLE);
                    publishtask_jinjiTip.setVisibility(View.VISIBLE);
                    publishtask_jinjiAmountLayout.setVisibility(View.VISIBLE);
                } else {
                    publishtask_jinjiDayLayout.setVisibility(View.GONE);
                    publishtask_jinjiAmountLayout.setVisibility(View.GONE);
                    publishtask_jinjiTip.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.publishtask_subBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment dialog opens only after validation passes. submitData runs from its
                // success callback with the entered password, so nothing is posted unless the
                // dialog reports success.
                if (checkElement()) {
                    OnlyPayPassDialog onlyPayPassDialog = new OnlyPayPassDialog();
                    onlyPayPassDialog.show(getSupportFragmentManager(), "TaskPayDailog");
                    onlyPayPassDialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                        @Override
                        public void paySuccess(String payPass) {
                            submitData(payPass);
                        }
                    });
                }
            }
        });
        publishtask_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The list is rebuilt from scratch each time, so its options always match the
                // current deadline.
                jinjiDayList.clear();
                // The gap in days between now and the chosen date is parsed as an int. The loop
                // then makes options 1 through gap+1, so a gap of 2 gives 1, 2 and 3, and a
                // deadline of today (gap 0) gives the single option 1.
                int dateGap = Integer.parseInt(TimeUtils.getDateGapCount(new Date(), TimeUtils.ConverToDate(editable.toString())));
                for (int j = 0; j <= dateGap; j++) {
                    DropBean jinjiDay = new DropBean();
                    jinjiDay.setName(""+(j+1));
                    jinjiDay.setTaskDay(j+1);
                    jinjiDayList.add(jinjiDay);
                }
                // Resets the selection to the first option (one day) and recomputes the fee to
                // match it.
                publishtask_jinjidays.setData(jinjiDayList, 0);
                //计算紧急费用
                publishtask_jinjiAmount.setText(DecimalUtil.mul(""+publishtask_jinjidays.getSelectData().getTaskDay(),"100"));
            }
        });
        Date today = new Date();
        // The selector's range runs from now to the date returned by dateAddOneM. Both ends are
        // computed once here, so the range stays fixed while the screen is open.
        final String publishTime = TimeUtils.DateToString(today, TimeUtils.DATEFORMATE_YYYYMMDDHHMM);
        final String endTime = TimeUtils.DateToString(TimeUtils.dateAddOneM(), TimeUtils.DATEFORMATE_YYYYMMDDHHMM);
        // Writing today's date fires the watcher above, which builds the initial day list and fee.
        publishtask_time.setText(TimeUtils.DateToString(today, TimeUtils.DATEFORMATE_YYYYMMDD));
        findViewById(R.id.publishtask_timeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeSelector timeSelector = new TimeSelector(PublishTaskActivity.this, null, publishTime, endTime);
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.show(publishtask_time);
            }
        });
    }

    @Override
    protected void setUpData() {
        // Three fixed categories; each display name is shown, and its type string is sent as
        // "sort".
        taskList = new ArrayList<>();
        DropBean drop1 = new DropBean();
        drop1.setName("参与类");
        drop1.setType("participate");

        DropBean drop2 = new DropBean();
        drop2.setName("推广类");
        drop2.setType("promotion");

        DropBean drop3 = new DropBean();
        drop3.setName("技术类");
        drop3.setType("technique");

        taskList.add(drop1);
        taskList.add(drop2);
        taskList.add(drop3);
        publishtask_taskType.setData(taskList, 0);

        // The placeholder has an empty name and type FarmTask. Being first, it is the default
        // selection, and its type and id are what get sent if the user picks no farm.
        farmList = new ArrayList<>();
        DropBean drop = new DropBean();
        drop.setName("");
        drop.setType("FarmTask");
        farmList.add(drop);
        getFarmData();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_publishtask;
    }

    /**
     * Only the name and the amount are required. The standard and description may be empty, and
     * the deadline always has its default.
     */
    private boolean checkElement() {
        if (getValue(publishtask_name).equals("")) {
            showAlertView("提示", "请填写任务名称");
            return false;
        }
        if (getValue(publishtask_amount).equals("")) {
            showAlertView("提示", "请填写任务奖励");
            return false;
        }

        return true;
    }

    /**
     * 得到农场种值信息
     */
    private void getFarmData() {
        OkGo.<BaseResponse<DropBean>>get(HttpConstant.getUrl(HttpConstant.TASKS + "/farms_and_plantings_list"))
                .execute(new NoDialogJsonCallBack<BaseResponse<DropBean>>(PublishTaskActivity.this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<DropBean>> response) {
                        // Server items are appended after the placeholder, so it stays first and
                        // the dropdown again selects index 0.
                        farmList.addAll(response.body().items);
                        publishtask_farm.setData(farmList, 0);
                    }
                });
    }

    private void submitData(String payPass) {
        // top_days stays 0 when the box is unchecked; otherwise it is the selected day count, e.g.
        // 3.
        int top_days = 0;
        if (publishtask_jinji.isChecked()) {
            top_days = publishtask_jinjidays.getSelectData().getTaskDay();
        }
        // Sent as form parameters rather than JSON. type and pid come from the selected farm
        // entry, and "sort" carries the category's type.
        PostRequest<BaseResponse> postRequest = OkGo.<BaseResponse>post(HttpConstant.getUrl(HttpConstant.TASKS))
                .params("top_days", top_days)
                .params("paypass", payPass)
                .params("type", publishtask_farm.getSelectData().getType())
                .params("name", getValue(publishtask_name))
                .params("pid", publishtask_farm.getSelectData().getId())
                .params("expired", getValue(publishtask_time))
                .params("standard", getValue(publishtask_standard))
                .params("amount", getValue(publishtask_amount))
                .params("desc", getValue(publishtask_desc))
                .params("sort", publishtask_taskType.getSelectData().getType());

        postRequest.tag(this).execute(new DialogJsonCallBack<BaseResponse>(PublishTaskActivity.this) {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                // finish waits for the success alert to be dismissed.
                showAlertView("提示", "发布成功", new OnDismissListener() {
                    @Override
                    public void onDismiss(Object object) {
                        finish();
                    }
                });
            }
        });
    }
}
