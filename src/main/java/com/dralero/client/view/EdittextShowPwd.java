/*
 * A password field with a check box that toggles whether the typed text is masked. Only the
 * constructor that takes attributes inflates the layout and wires the toggle. Built with just a
 * context, the field and check box stay null, and getEdittext returns null.
 */
package com.dralero.client.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dralero.client.R;

public class EdittextShowPwd extends FrameLayout {

    private EditText edittext;
    private CheckBox eyeimage;
    private Context context;
    private View line;

    public EdittextShowPwd(Context context) {
        super(context);
        this.context = context;
    }

    public EdittextShowPwd(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = View.inflate(context, R.layout.edittextshowpwd, this);
        edittext = (EditText) view.findViewById(R.id.edittextshowpwd_edittext);
        eyeimage = (CheckBox) view.findViewById(R.id.edittextshowpwd_eye);
        // When checked, the text is shown as typed; when unchecked, each character is masked.
        // Before the first toggle, the masking comes from the layout.
        eyeimage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    public EditText getEdittext() {
        return edittext;

    }

    /**
     * Returns an empty string instead of null, so callers can use the result directly.
     */
    public String getTextContent() {
        return edittext.getText() != null ? edittext.getText().toString() : "";
    }


}
