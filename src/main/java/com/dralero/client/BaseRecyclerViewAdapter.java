/*
 * Keeps rows in one internal list that setData replaces and addMoreData extends, each followed by
 * a full refresh. onCreateViewHolder inflates the subclass's row layout, and onBindViewHolder
 * hands each row to bindData and attaches a click listener that forwards to onItemClickListener.
 */
package com.dralero.client;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：子类给出行布局、绑定数据和行点击。数据保存在内部列表里，getRealDatas 返回的就是它。
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<T> datas = new ArrayList<>();

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * 替换全部数据并刷新
     */
    public void setData(List<T> list) {
        datas.clear();
        // A null list still clears and refreshes, so setData(null) empties the view.
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加一页数据并刷新
     */
    public void addMoreData(List<T> list) {
        // A null or empty page changes nothing and skips the refresh.
        if (list != null && list.size() > 0) {
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 适配器内部的数据列表（不是副本），改动后需自行 notify
     */
    public List<T> getRealDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(inflaterItemLayout(viewType), parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.setViewTyep(viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        bindData(holder, position, datas.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is looked up when tapped rather than captured at bind time, because rows
                // can shift after binding. NO_POSITION during a layout change is ignored, as is an
                // index past the end of the list after removals.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && pos < datas.size()) {
                    onItemClickListener(v, pos, datas.get(pos));
                }
            }
        });
    }

    /**
     * @return 行布局 R.layout.xxx
     */
    protected abstract int inflaterItemLayout(int viewType);

    protected abstract void bindData(BaseViewHolder holder, int position, T item);

    protected abstract void onItemClickListener(View itemView, int position, T item);
}
