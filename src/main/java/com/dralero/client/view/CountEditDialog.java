/*
 * A small modal fragment for typing a count, with minus and plus buttons that step the typed value
 * by one. onCreateDialog reads the starting text from the "countValue" argument, builds the dialog
 * and binds its views, and onClick handles all four buttons. Confirming passes the raw field text
 * to the listener set through setCountResultListener and then dismisses; cancelling dismisses
 * without calling it. The only bound applied here is a floor of zero on the minus button, so the
 * caller has to check the result itself.
 */
package com.dralero.client.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.math.BigDecimal;

import com.dralero.client.R;

public class CountEditDialog extends DialogFragment implements View.OnClickListener {

    private ImageView lessBtn, addBtn;
    private EditText editText;
    private CountResultListener countResultListener;
    public String encodeid;
    /**
     * Shown when no arguments bundle is supplied; when a bundle is present, its "countValue"
     * string replaces this.
     */
    private String countValue = "1";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            countValue = bundle.getString("countValue");
        }
        Dialog dialog = new Dialog(getActivity(), R.style.recharge_share_dialog);
        dialog.setContentView(R.layout.dialog_countedit);
        // Only the cancel and confirm buttons close the dialog, so a stray tap outside cannot drop
        // an edit.
        dialog.setCanceledOnTouchOutside(false);
        initPassView(dialog);
        return dialog;
    }

    private void initPassView(Dialog dialog) {
        lessBtn = dialog.findViewById(R.id.dialogcountedit_less);
        addBtn = dialog.findViewById(R.id.dialogcountedit_add);
        editText = dialog.findViewById(R.id.dialogcountedit_edit);
        editText.setText(countValue);
        dialog.findViewById(R.id.dialogcountedit_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.dialogcountedit_yes).setOnClickListener(this);

        lessBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialogcountedit_cancel:
                dismiss();
                break;
            case R.id.dialogcountedit_yes:
                if (countResultListener != null) {
                    // The text is passed as it stands, not parsed, so an empty field reaches the
                    // listener as an empty string.
                    countResultListener.count(editText.getText().toString());
                }
                dismiss();
                break;
            case R.id.dialogcountedit_less: {
                String countStr = editText.getText().toString();
                // An empty field is reset to "1" rather than stepped, so the parser is never given
                // an empty string.
                if (countStr.equals("")) {
                    editText.setText("1");
                    return;
                }
                // BigDecimal keeps fractional and very large values exact. A field of "3" becomes
                // 2, and "0" would become -1, which the next check turns into 0.
                BigDecimal count = new BigDecimal(countStr).subtract(BigDecimal.ONE);
                if (count.signum() < 0) {
                    editText.setText("0");
                } else {
                    // toPlainString avoids exponent notation, so a value such as 1E+3 is shown as
                    // 1000.
                    editText.setText(count.toPlainString());
                }
                break;
            }
            case R.id.dialogcountedit_add: {
                String countStr = editText.getText().toString();
                if (countStr.equals("")) {
                    editText.setText("1");
                    return;
                }
                // There is no upper bound here: "9" becomes "10", however large the value grows.
                BigDecimal count = new BigDecimal(countStr).add(BigDecimal.ONE);
                editText.setText(count.toPlainString());
                break;
            }
        }
    }

    public void setCountResultListener(CountResultListener countResultListener) {
        this.countResultListener = countResultListener;
    }

    public interface CountResultListener {
        void count(String count);
    }

}
