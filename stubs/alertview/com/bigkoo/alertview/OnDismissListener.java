// Replacement for com.bigkoo.alertview (AlertView): called with the AlertView once its dialog is gone.
package com.bigkoo.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
