/*
 * Shows contract images in a two-column grid, with the image URLs taken from the string ArrayList
 * passed under INTENT_DATA. setUpView only finds the RecyclerView; setUpData reads the list and
 * hands it to the adapter. Tapping any cell opens the full-screen image viewer with the whole
 * list, starting at that cell's index.
 */
package com.dralero.client.farms;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.view.PicDialogActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 合同列表
 */
public class ContractsActivity extends BaseActivity {


    /**
     * Extra key for the list of image URLs, which must be stored as a string ArrayList.
     */
    public static String INTENT_DATA = "intentData";

    private RecyclerView contracts_recyclerView;
    private MyImageAdapter myImageAdapter;
    /**
     * Kept in a field so the item click can pass the full list to the viewer.
     */
    private List<String> contractsData;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_contracts;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("合同列表");
        contracts_recyclerView = (RecyclerView) findViewById(R.id.contracts_recyclerView);
    }

    @Override
    protected void setUpData() {
        contractsData = getIntent().getStringArrayListExtra(INTENT_DATA);
        // The grid has two columns, so a list of five images fills three rows and leaves the last
        // row half empty.
        contracts_recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        myImageAdapter = new MyImageAdapter(this);
        contracts_recyclerView.setAdapter(myImageAdapter);
        myImageAdapter.setData(contractsData);
    }


    /**
     * 合同图片列表
     */
    class MyImageAdapter extends BaseRecyclerViewAdapter<String> {

        private Context context;

        public MyImageAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder baseViewHolder, int i, String itemDetails) {
            ImageView contracts_image = (ImageView) baseViewHolder.findViewById(R.id.contracts_image);
            // Each cell loads its URL straight into the row's ImageView through GlideUtils.
            GlideUtils.loadImage(context, itemDetails, contracts_image);
        }

        @Override
        protected int inflaterItemLayout(int i) {
            return R.layout.adapter_contracts_item;
        }

        @Override
        protected void onItemClickListener(View v, int position, String itemDetails) {
            Intent go = new Intent(context, PicDialogActivity.class);
            // The list is cast to Serializable for the extra and paired with the tapped position,
            // so the viewer opens on that image.
            go.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) contractsData);
            go.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
            startActivity(go);
        }
    }

}
