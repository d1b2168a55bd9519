// Replacement for com.bigkoo.alertview (AlertView): button callback; position -1 is cancel, 0.. the other buttons in order.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
