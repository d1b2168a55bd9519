/*
 * A modal dialog that shows a tip text and an amount taken from the public fields tips and amount.
 * Those fields are read once, when the dialog is created, so they must be set before it is shown.
 * Changes made afterwards do not reach the views. Tapping outside does not close the dialog; the
 * close view does.
 */
package com.dralero.client.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.dralero.client.R;

/**
 * 功能：买方佣金组成
 */

public class FarmDetailCommissionDialog extends DialogFragment implements View.OnClickListener {


    public String tips;
    public String amount;
    private TextView farmdetailcomm_tips;
    private SBSTextView farmdetailcomm_amount;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.recharge_share_dialog);
        dialog.setContentView(R.layout.dialog_farmdetailcommission);
        dialog.setCanceledOnTouchOutside(false);
        initPassView(dialog);
        return dialog;
    }

    private void initPassView(Dialog dialog) {
        farmdetailcomm_tips = (TextView) dialog.findViewById(R.id.farmdetailcomm_tips);
        farmdetailcomm_amount = (SBSTextView) dialog.findViewById(R.id.farmdetailcomm_amount);
        // A null field leaves the text that the layout supplies.
        if (tips != null)
            farmdetailcomm_tips.setText(tips);
        if (amount != null)
            farmdetailcomm_amount.setTextUnit(amount);
        // This fragment handles the close view's click and dismisses itself.
        dialog.findViewById(R.id.farmdetailcomm_close).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.farmdetailcomm_close:
                this.dismiss();
                break;
        }
    }

}
