/*
 * Lists child areas by name and hands back the one the user taps. The tapped bean is stamped with
 * the sender value given at construction and posted on the default EventBus, then the owning
 * activity is closed.
 */
package com.dralero.client.rurallease.pos;

import android.view.View;
import android.widget.TextView;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;

import org.greenrobot.eventbus.EventBus;

public class AreaChildsAdapter extends BaseRecyclerViewAdapter<AreaBean> {
    private AreaActivity context;
    private int sender;

    public AreaChildsAdapter(AreaActivity context, int sender) {
        super(context);
        this.context = context;
        this.sender = sender;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, AreaBean data) {
        TextView childadapter_name = holder.findViewById(R.id.area_childadapter_name);
        childadapter_name.setText(data.name);
    }

    @Override
    protected void onItemClickListener(View view, int pos, AreaBean data) {
        // The same bean object is stamped and posted, so a subscriber can check sender to tell
        // which screen asked for the pick.
        data.sender = sender;
        EventBus.getDefault().post(data);
        if (context != null) context.finish();
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.area_adapter_areaitem;
    }

}
