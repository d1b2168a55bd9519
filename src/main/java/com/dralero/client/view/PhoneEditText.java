/*
 * EditText that groups typed characters as 3-4-4, for example 138 1234 5678, by rewriting its own
 * text on each change, and returns the text without spaces through getPhoneText. The formatting
 * runs in the onTextChanged override, which TextView calls on every edit; init and the other two
 * watcher methods are empty.
 */
package com.dralero.client.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类似手机号.3-4-4分割器
 */
@SuppressLint("AppCompatCustomView")
public class PhoneEditText extends EditText implements TextWatcher {


    public PhoneEditText(Context context) {
        super(context);
        init(context);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        if(s == null ||s.length() ==0){
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // Spaces are kept only at indices 3 and 8; every other space is dropped. Whenever the
            // rebuilt text reaches length 4 or 9, a space goes in before the last character.
            // Example: 1381 becomes 138 1. For input that is already formatted, the space at index
            // 3 lands at length 4 and is left as is.
            if (i != 3 && i != 8 && (s.charAt(i) == ' ')) {
                continue;
            } else {
                sb.append(s.charAt(i));
                if (sb.length() == 4 || sb.length() == 9) {
                    if(sb.charAt(sb.length()-1)==' ')
                        continue;
                    sb.insert(sb.length() - 1, ' ');

                }
            }
        }

        // setText re-enters this method, but formatted text rebuilds to itself, so the equality
        // check ends the recursion. Text made only of spaces is never written back.
        if (!TextUtils.isEmpty(sb.toString().trim()) && !sb.toString().equals(s.toString())) {
            setText(sb.toString());
            // Moves the caret to the end, since setText would otherwise reset its position.
            setSelection(sb.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public String getPhoneText() {
        // Example: 138 1234 5678 comes back as 13812345678.
        return replaceBlank(getText().toString());
    }

    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // The pattern matches any run of whitespace, so replaceAll removes every space, tab
            // and line break; null input yields an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
}
