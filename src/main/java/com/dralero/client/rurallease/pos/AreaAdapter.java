/*
 * Shows one row per area group: the group's name plus a nested list of its child areas. The child
 * list is handled by AreaChildsAdapter, which gets the same activity and sender value. Choosing an
 * area happens in that child adapter; a tap on the group row itself does nothing.
 */
package com.dralero.client.rurallease.pos;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.view.NoScrollListView;

public class AreaAdapter extends BaseRecyclerViewAdapter<AreaBean> {
    private AreaActivity context;
    private int sender;

    public AreaAdapter(AreaActivity context, int sender) {
        super(context);
        this.context = context;
        this.sender = sender;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, AreaBean data) {
        NoScrollListView adapter_RV = holder.findViewById(R.id.area_adapter_RV);
        adapter_RV.setLayoutManager(new LinearLayoutManager(context));
        // A new layout manager and child adapter are made on every bind, so a recycled row never
        // shows the previous group's children.
        AreaChildsAdapter adapter = new AreaChildsAdapter(context, sender);
        adapter_RV.setAdapter(adapter);
        adapter.setData(data.childs);
        TextView adapter_name = holder.findViewById(R.id.area_adapter_name);
        adapter_name.setText(data.name);
    }

    @Override
    protected void onItemClickListener(View view, int pos, AreaBean data) {

    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.area_adapter_item;
    }

}
