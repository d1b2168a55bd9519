/*
 * RecyclerView adapter that makes a list of strings look endless. It reports Integer.MAX_VALUE
 * items whenever data is non-empty and maps each position back onto the list with modulo. Each row
 * is a single-line, end-ellipsized TextView built in code.
 */
package com.dralero.client.view.autopoll;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动公告的适配器：每行一条文字，数据首尾相接无限循环。
 */
public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.TextHolder> {
    private Context context;
    private List<String> data;

    public AutoPollAdapter(Context context, List<String> data) {
        this.context = context;
        // A null list is replaced by an empty one, which reports zero items; any other list is
        // kept as given, not copied.
        this.data = data == null ? new ArrayList<String>() : data;
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // 6dp of padding on every side, 18px at density 3.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TextHolder(textView);
    }

    /**
     * position % size wraps the huge position range onto the data: with 3 strings, position 7
     * shows index 1. Binding only happens when getItemCount is nonzero, so the modulo never
     * divides by zero.
     */
    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        ((TextView) holder.itemView).setText(data.get(position % data.size()));
    }

    /**
     * Because the caller's list is held directly, a list that goes from empty to filled reports
     * items again only on the next count query.
     */
    @Override
    public int getItemCount() {
        // 有数据时无限循环
        return data.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        TextHolder(TextView itemView) {
            super(itemView);
        }
    }
}
