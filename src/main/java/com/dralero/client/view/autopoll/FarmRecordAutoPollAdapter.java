/*
 * Feeds farm sharing records to an auto-scrolling list as a practically endless sequence. The item
 * count is Integer.MAX_VALUE, and each adapter position wraps onto the real list by modulo. Each
 * row shows a circular avatar, an HTML-styled line of text and an alternating background.
 */
package com.dralero.client.view.autopoll;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.bean.FarmRecordBean;
import com.dralero.client.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 农场详情里滚动的共享记录：头像 + "某人 于 时间，共享 x平米"，数据首尾相接无限循环。
 * 行布局与农场记录列表相同（farmdetail_record_list_item）。
 */
public class FarmRecordAutoPollAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private List<FarmRecordBean> data;

    public FarmRecordAutoPollAdapter(Context context, List<FarmRecordBean> data) {
        this.context = context;
        // The caller's list itself is kept. A null list becomes an empty one, so the count and the
        // modulo below stay defined.
        this.data = data == null ? new ArrayList<FarmRecordBean>() : data;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.farmdetail_record_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // E.g. with 3 records, position 7 maps to record 1. An empty list never reaches this line
        // because getItemCount then returns 0.
        int realPosition = position % data.size();
        FarmRecordBean bean = data.get(realPosition);
        GlideUtils.loadCircleImage(context, bean.avatar, (ImageView) holder.findViewById(R.id.farmdetailRecordItem_image));
        // 用户名转义后再拼入 HTML
        String name = bean.name == null ? "" : TextUtils.htmlEncode(bean.name);
        ((TextView) holder.findViewById(R.id.farmdetailRecordItem_text)).setText(Html.fromHtml(name + " 于 " + bean.created_at
                + "，共享 <font color=\"#ff5000\">" + bean.getAcreage() + "</font>平米"));
        // Stripes follow the adapter position, not the record. With an odd record count the same
        // record changes colour on each loop, e.g. with 3 records position 0 is white and position
        // 3 is gray, and both show record 0.
        if (position % 2 != 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.listviewItembg_gray));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return data.isEmpty() ? 0 : Integer.MAX_VALUE;
    }
}
