/*
 * Lists yearly rows, each with year, breed, yield and unit price, taken from a FarmBean passed
 * serialized under INTENT_DATA. setUpView sets the title and a vertical linear layout. setUpData
 * then attaches the adapter and fills it from the bean's yearly_datas.
 */
package com.dralero.client.farms;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.farms.bean.YearlyBean;

public class YearlyDataActivity extends BaseActivity {

    public static String INTENT_DATA = "intentData";
    private FarmBean farmBean;

    private RecyclerView yearlydata_recyclerview;

    private YearlyDataAdapter yearlyDataAdapter;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_yearlydata;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("历年产量/售价");
        yearlydata_recyclerview = findViewById(R.id.yearlydata_recyclerview);
        yearlydata_recyclerview.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void setUpData() {
        // When the extra is missing this yields null, and the adapter is attached but left empty.
        farmBean = (FarmBean) getIntent().getSerializableExtra(INTENT_DATA);

        yearlyDataAdapter = new YearlyDataAdapter(this);
        yearlydata_recyclerview.setAdapter(yearlyDataAdapter);
        if (farmBean != null) {
            yearlyDataAdapter.setData(farmBean.yearly_datas);
        }
    }

    class YearlyDataAdapter extends BaseRecyclerViewAdapter<YearlyBean> {
        private Context context;

        public YearlyDataAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, YearlyBean data) {
            // Stripes the rows: even positions such as 0 and 2 get white, odd ones such as 1 get
            // the background colour. The colour is set on every bind, so a recycled row always
            // takes the shade of its new position.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color));
            }
            holder.setText(R.id.product_text01, data.year);
            holder.setText(R.id.product_text02, data.breed);
            holder.setText(R.id.product_text03, data.getYield());
            holder.setText(R.id.product_text04, data.getUnivalent());
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_index_products_item;
        }

        /**
         * Rows do nothing when tapped.
         */
        @Override
        protected void onItemClickListener(View v, int position, YearlyBean data) {

        }
    }
}
