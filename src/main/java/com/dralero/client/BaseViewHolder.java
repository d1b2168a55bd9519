/*
 * RecyclerView holder that caches child views by id, so repeated binds search the item view only
 * once per id, and that carries an int view type set by the adapter.
 */
package com.dralero.client;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 适配器的ViewHolder，通用
 *
 */

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> viewArray;
    private int viewType;

    public BaseViewHolder(View itemView) {
        super(itemView);
        viewArray = new SparseArray<>();
    }

    /**
     * A found view is cached; a missing id is stored as null, and because get returns null either
     * way it is searched again on the next call. The cast is unchecked, so a wrong target type
     * fails at the caller.
     */
    public <T extends View> T findViewById(@IdRes int viewId) {
        View view = viewArray.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewArray.put(viewId, view);
        }
        return (T) view;
    }

    public Context getContext() {
        return itemView.getContext();
    }


    public TextView getTextView(int viewId) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return (TextView) getView(viewId);
    }

    public void setText(int viewId, String text) {
        getTextView(viewId).setText(text);
    }

    public View getView(int viewId) {
        return findViewById(viewId);
    }

    public void setViewTyep(int viewType) {
        this.viewType = viewType;

    }

    public int getViewType() {
        return viewType;
    }
}
