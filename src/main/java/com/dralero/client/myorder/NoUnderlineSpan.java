/*
 * Span that turns off underlining for the text it covers by clearing the paint's underline flag.
 */
package com.dralero.client.myorder;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan{

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
