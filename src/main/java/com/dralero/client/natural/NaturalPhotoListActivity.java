/*
 * Shows a two-column, pull-to-refresh and load-more grid of photos that belong to one item, whose
 * id arrives in the launching Intent. Each refresh or load calls getPhotosData, which requests one
 * page of 10 and either replaces or extends both the activity's own list and the adapter's data.
 * PhotosAdapter binds each cell from that shared list, lets the user like a photo once, and opens
 * PicDialogActivity with the whole list when a cell is tapped. The toolbar title is rewritten
 * after each successful page with the server's total count.
 */
package com.dralero.client.natural;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.UIutils;
import com.dralero.client.view.GridDividerItemDecoration;
import com.dralero.client.view.PicDialogActivity;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自然
 * 景点图库
 */

public class NaturalPhotoListActivity extends BaseActivity {
    private PhotosAdapter photosAdapter;
    /**
     * Kept beside the adapter's data: bindData reads each clicked item from here by position, the
     * like callback updates entries here, and the whole list is sent to the photo viewer.
     */
    private List<NaturalPhotosBean> naturalPhotosBeans;
    private String id;
    /**
     * Screen metrics, read in bindData to size every image from the screen width.
     */
    private DisplayMetrics dm;
    private SmartRefreshLayout naturalphotolist_smartRefreshLayout;
    private RecyclerView naturalphotolist_photoList;
    /**
     * Starts at 0; the first refresh sets it to 1 before any request is sent.
     */
    private int page;
    /**
     * Intent extra key for the id that becomes part of the request path.
     */
    public static String INTENT_DATA = "intentData";
    @Override
    protected void setUpView() {
        baseToobar_more.setVisibility(View.GONE);
        dm = getResources().getDisplayMetrics();
        naturalphotolist_smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.naturalphotolist_smartRefreshLayout);
        naturalphotolist_smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getPhotosData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getPhotosData(false);
            }
        });
        naturalphotolist_photoList = (RecyclerView) findViewById(R.id.naturalphotolist_photoList);

        photosAdapter = new PhotosAdapter(this);
        naturalPhotosBeans = new ArrayList<>();

        // Two columns split by a 10dp divider in the background colour.
        naturalphotolist_photoList.setLayoutManager(new GridLayoutManager(this, 2));
        naturalphotolist_photoList.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(this, 10), ContextCompat.getColor(this, R.color.background_color)));
        naturalphotolist_photoList.setAdapter(photosAdapter);
    }

    @Override
    protected void setUpData() {
        id = getIntent().getStringExtra(INTENT_DATA);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is always reloaded from page 1 and the
        // id from setUpData must already be set.
        naturalphotolist_smartRefreshLayout.autoRefresh();
    }
    /**
     * A load moves to the next page and a refresh resets to page 1; the same isLoad flag later
     * decides which indicator to close and whether to append or replace data.
     */
    private void getPhotosData(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }
        // The id is placed in the path and the page and page size of 10 in the query, so page 3
        // asks for items 21 to 30.
        OkGo.<BaseResponse<NaturalPhotosBean>>get(HttpConstant.getUrl(HttpConstant.LEISURES_MERCHANT + id + "/comments?page=" + page + "&per=10")).execute(new NoDialogJsonCallBack<BaseResponse<NaturalPhotosBean>>(this) {

            @Override
            public void onFinish() {
                // Runs after success or failure, so the matching spinner always stops.
                super.onFinish();
                if (isLoad) {
                    naturalphotolist_smartRefreshLayout.finishLoadMore();
                } else {
                    naturalphotolist_smartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(Response<BaseResponse<NaturalPhotosBean>> response) {
                super.onError(response);
                if (isLoad) {
                    // Undoes the increment so the next load asks for the same page again; with
                    // page at 2, a failed load returns it to 1 and the retry requests page 2.
                    page--;
                }
            }

            @Override
            public void onSuccess(Response<BaseResponse<NaturalPhotosBean>> response) {
                if (isLoad) {
                    // A load appends the new page both to this list and to the adapter so
                    // positions stay aligned.
                    naturalPhotosBeans.addAll(response.body().items);
                    photosAdapter.addMoreData(response.body().items);
                } else {
                    naturalPhotosBeans.clear();
                    // A refresh replaces the list with the response's own list, which then also
                    // serves as the viewer's list.
                    naturalPhotosBeans = response.body().items;
                    photosAdapter.setData(response.body().items);
                }
                // Title shows the server's total count, not the number loaded so far.
                baseToobarTitle.setText("所有网友相片（" + response.body().meta.total + "）");
            }
        });
    }

    class PhotosAdapter extends BaseRecyclerViewAdapter<NaturalPhotosBean> {
        private Context context;
        public PhotosAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, final int pos, NaturalPhotosBean naturalPhotosBean) {
            // Taken from the activity's list by position, so the click handler acts on that list
            // entry rather than the adapter's argument.
            final NaturalPhotosBean item = naturalPhotosBeans.get(pos);
            ImageView imageView = holder.findViewById(R.id.naturalphotos_image);
            // Height is half the screen width divided by 1.8; on a 1080-pixel-wide screen 1080 / 2
            // = 540, and 540 / 1.8 = 300 pixels.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (dm.widthPixels / 2 / 1.8)));
            GlideUtils.loadImage(context, naturalPhotosBean.url, imageView);
            holder.setText(R.id.naturalphotos_title, naturalPhotosBean.name);
            holder.setText(R.id.naturalphotos_heartcount, naturalPhotosBean.count + "");
            ImageView heartImageView = holder.findViewById(R.id.naturalphotos_heart);
            heartImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A photo already liked, or one of the user's own, sends nothing; own photos
                    // only show a message.
                    if (!item.collected) {
                        if (!item.is_self) {
                            OkGo.<BaseResponse>post(HttpConstant.getUrl(HttpConstant.leisurePicturesCollect(item.id))).tag(NaturalPhotoListActivity.this).execute(new DialogJsonCallBack<BaseResponse>(NaturalPhotoListActivity.this) {
                                @Override
                                public void onSuccess(Response<BaseResponse> response) {
                                    // On success the entry is marked liked and its count rises by
                                    // one, then only that cell is rebound, which switches its
                                    // heart to the red icon.
                                    naturalPhotosBeans.get(pos).collected = true;
                                    naturalPhotosBeans.get(pos).count = naturalPhotosBeans.get(pos).count + 1;
                                    photosAdapter.notifyItemChanged(pos);
                                }
                            });
                        } else {
                            new AppMsgUtils(NaturalPhotoListActivity.this).show("不能给自己的图片点赞");
                        }
                    }
                }
            });
            // Both branches are needed because recycled cells keep the previous row's icon.
            if (naturalPhotosBean.collected) {
                heartImageView.setBackgroundResource(R.mipmap.icon_redheart);
            } else {
                heartImageView.setBackgroundResource(R.mipmap.icon_heart);
            }
        }

        @Override
        protected void onItemClickListener(View view, int pos, NaturalPhotosBean naturalPhotosBean) {
            Intent intent = new Intent(context, PicDialogActivity.class);
            // The activity's list and the tapped position let the viewer open at the chosen photo.
            intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) naturalPhotosBeans);
            intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, pos);
            intent.putExtra(PicDialogActivity.INTENT_TYPE, 1);
            startActivity(intent);
        }

        @Override
        protected int inflaterItemLayout(int i) {
            return R.layout.adapter_naturalphotos_list_grid;
        }
    }

    View.OnClickListener checkboxClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };
    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_naturalphotolist;
    }
}
