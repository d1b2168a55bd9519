/*
 * Screen for posting a review with an integer star rating, text, an anonymous flag and up to five
 * photos, sent as a multipart POST to a URL passed in the Intent. setUpView wires the views and
 * two publish triggers to subData, and setUpData reads the Intent extras and seeds the photo grid
 * with a single add tile. Tapping that tile asks for storage permission and opens the picker with
 * request code 107. onActivityResult rebuilds the grid from the picker result, keeping the tile
 * last. photolist, selectPhotoLise and photoAdapter are the state shared by all of these steps.
 */
package com.dralero.client.sharedmarket;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.sharedmarket.bean.SelectPhotoBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.RuntimeRationale;
import com.dralero.client.view.GridDividerItemDecoration;
import com.dralero.client.view.StarBar;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Function:发布评价
 */
public class PublishEvaulateActivity extends BaseActivity {
    private StarBar publushEvaulate_star;//星级
    private ImageView publushEvaulate_image;//头像
    private EditText publushEvaulate_content;//内容
    private RecyclerView publishEvaulate_recyclerView;//图片列表
    private CheckBox publushEvaulate_nameless;//是否是匿名
    /**
     * Endpoint the review is posted to, read from INTENT_URL in setUpData and used by subData.
     */
    private String url;
    /**
     * Used both as the picker's selection limit and as the grid index at which the add tile is
     * hidden.
     */
    private int photoMaxCount=5;//图片最大数量
    /**
     * Grid model holding the chosen photos followed by the "+" add tile, which always stays the
     * last entry.
     */
    private List<SelectPhotoBean> photolist;
    private PhotoAdapter photoAdapter;
    /**
     * Latest picker result, handed back to selectionMedia so earlier picks show as already
     * selected; it stays null until the first successful pick.
     */
    private List<LocalMedia> selectPhotoLise;
    private String imagepatch;//头像图片地址
    /**
     * Extra keys; setUpData reads the post URL and the avatar image path under the first two.
     */
    public static String INTENT_URL = "intentUrl";
    public static String INTENT_IMAGE = "intentImage";
    public static String INTENT_DATA = "intentData";

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_publishevaulate;
    }

    /**
     * The toolbar text and the bottom button both call subData, so either one publishes.
     */
    @Override
    protected void setUpView() {
        baseToobarTitle.setText("我要评价");
        baseToobar_more.setVisibility(View.GONE);
        toobar_managementTV.setText("发布");
        toobar_managementTV.setVisibility(View.VISIBLE);
        toobar_managementTV.setTextColor(ContextCompat.getColor(this,R.color.textOrg));
        toobar_managementTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subData();
            }
        });
        publushEvaulate_star = findViewById(R.id.publushEvaulate_star);
        publushEvaulate_image = findViewById(R.id.publushEvaulate_image);
        publushEvaulate_star.setIntegerMark(true);//整型评分
        publushEvaulate_content = findViewById(R.id.publushEvaulate_content);
        publishEvaulate_recyclerView = findViewById(R.id.publishEvaulate_recyclerView);
        publushEvaulate_nameless = findViewById(R.id.publushEvaulate_nameless);
        photoAdapter = new PhotoAdapter(this);
        publishEvaulate_recyclerView.addItemDecoration(new GridDividerItemDecoration(5, ContextCompat.getColor(this, R.color.background_color)));
        // Three columns, so five photos plus the add tile fill two rows.
        publishEvaulate_recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        publishEvaulate_recyclerView.setAdapter(photoAdapter);
        findViewById(R.id.publishEvaulate_subBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subData();
            }
        });
    }

    /**
     * photoAdapter must already be built by setUpView, because setData is called on it here.
     */
    @Override
    protected void setUpData() {
        url = getIntent().getStringExtra(INTENT_URL);
        imagepatch = getIntent().getStringExtra(INTENT_IMAGE);
        photolist = new ArrayList<>();
        // The "+" entry with position -1 is the add tile: bindData recognises it by pic, and
        // subData skips it by position.
        photolist.add(new SelectPhotoBean("+", "", -1));
        photoAdapter.setData(photolist);
        GlideUtils.loadImage(this,imagepatch,publushEvaulate_image);
    }

    /**
     * Grid adapter for the photo cells; it reads and changes the activity's photolist and
     * selectPhotoLise directly.
     */
    private class PhotoAdapter extends BaseRecyclerViewAdapter<SelectPhotoBean> {
        private Context context;
        public PhotoAdapter(Context context) {
            super(context);
            this.context=context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_publishevaulate_photo;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, SelectPhotoBean data) {
            ImageView publishEvaulate_photoDel = (ImageView) holder.findViewById(R.id.publishEvaulate_photoDel);
            // The bound position is stored on the delete icon so that its click handler knows
            // which index to remove.
            publishEvaulate_photoDel.setTag(position);
            ImageView publishEvaulate_photo = (ImageView) holder.findViewById(R.id.publishEvaulate_photo);
            // The add tile shows the add icon and no delete icon, while real photos load their
            // file path through Glide.
            if (data.pic.equals("+")) {
                publishEvaulate_photoDel.setVisibility(View.GONE);
                publishEvaulate_photo.setImageResource(R.mipmap.icon_add);
            } else {
                publishEvaulate_photoDel.setVisibility(View.VISIBLE);
                GlideUtils.loadImage(context, data.pic, publishEvaulate_photo);
            }
            publishEvaulate_photoDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tagged index is dropped from the activity list, the adapter's data and
                    // the picker selection, so that all three stay in step.
                    photolist.remove((int)view.getTag());
                    photoAdapter.getRealDatas().remove((int)view.getTag());
                    photoAdapter.notifyDataSetChanged();
                    selectPhotoLise.remove((int)view.getTag());
                }
            });
            // With five photos (indexes 0 to 4) the add tile sits at index 5 and its image is
            // hidden, so no more can be added.
            if (position == photoMaxCount) {
                publishEvaulate_photo.setVisibility(View.GONE);
            } else {
                publishEvaulate_photo.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onItemClickListener(View v, int position, SelectPhotoBean data) {
            // Only the last item, the add tile, reacts, and only while it is below the limit; e.g.
            // with 3 photos the tile is at 3, size is 4, 3 == 3 and 3 < 5, so the picker opens.
            if (position == photolist.size()-1 && position<photoMaxCount) {
            // Storage permission is requested first, with RuntimeRationale as the rationale, and
            // the picker opens only in the granted branch.
            AndPermission.with(PublishEvaulateActivity.this)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .rationale(new RuntimeRationale())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Multi-select gallery with camera and compression on, capped at
                            // photoMaxCount in total; the result returns to onActivityResult under
                            // code 107.
                            PictureSelector.create(PublishEvaulateActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .imageSpanCount(4)
                                    .selectionMode(2)// 多选
                                    .maxSelectNum(photoMaxCount)
                                    .previewImage(false)
                                    .previewVideo(false)
                                    .enablePreviewAudio(false) // 是否播放音频
                                    .isCamera(true)
                                    .imageFormat(".png")// 拍照保存图片格式后缀
                                    .isZoomAnim(true) // 图片列表点击 缩放效果
                                    .sizeMultiplier(0.5f) // glide 加载图片大小 0~1之间
                                    .enableCrop(false)// 是否裁剪
                                    .compress(true)// 是否压缩
                                    .hideBottomControls(true)// 是否隐藏uCrop工具栏
                                    .isGif(false)// 是否显示gif图片
                                    .compressSavePath(Constant.IMAGE_PATH)//压缩图片保存地址
                                    .selectionMedia(selectPhotoLise)// 是否传入已选图片
                                    .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                                    .minimumCompressSize(100)// 小于多少kb的图片不压缩
                                    .synOrAsy(true)//同步true或异步false 压缩
                                    .isDragFrame(false)// 是否可拖动裁剪框(固定)
                                    .forResult(107);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(@NonNull List<String> permissions) {
                            // Shows the number of denied permissions.
                            new AppMsgUtils(PublishEvaulateActivity.this).showInfo(permissions.size() + "");
                        }
                    })
                    .start();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 107:
                // A cancelled picker leaves the grid and selectPhotoLise unchanged.
                if(resultCode == RESULT_OK) {
                    // 图片选择结果回调
                    selectPhotoLise = PictureSelector.obtainMultipleResult(data);
                    // 使用压缩后的路径 media.getCompressPath()
                    // The grid is rebuilt from the picker result, keeping only the add tile.
                    photolist.subList(0, photolist.size()-1).clear();
                    // The result holds the whole selection, including the picks passed in through
                    // selectionMedia, so rebuilding avoids listing the same photo twice.
                    for (int i = 0; i < selectPhotoLise.size(); i++) {
                        LocalMedia media=selectPhotoLise.get(i);
                        // Every picked item is inserted just before the add tile.
                        {
                            // Uses the compressed path because compression is enabled; inserting
                            // at size-1 keeps the tile last, e.g. [+] becomes [a,+] and then
                            // [a,b,+].
                            photolist.add(photolist.size()-1,new SelectPhotoBean(media.getCompressPath(),"",media.position));
                        }
                    }
                    // Hands the rebuilt list back to the adapter so the grid redraws.
                    photoAdapter.setData(photolist);
                }
                break;
        }
    }
    /**
     * Collects every grid file except the add tile and posts it with the text, the star score and
     * the anonymous flag as one multipart request.
     */
    private void subData(){
        List<File> files =new ArrayList<>();
        for (SelectPhotoBean bean:photolist) {
            // Position -1 marks the add tile, whose pic "+" is not a file.
            if(bean.position!=-1){
                files.add(new File(bean.pic));
            }
        }
        // tag(this) lets OkGo cancel this request by the activity's tag.
        OkGo.<BaseResponse>post(url)
                .params("content",getValue(publushEvaulate_content))
                .params("score",publushEvaulate_star.getStarMark())
                .params("nameless",publushEvaulate_nameless.isChecked())
                .addFileParams("files[]",files)
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // The screen closes only after the user dismisses the success alert.
                        showAlertView("提示", "发布成功", new OnDismissListener() {
                                    @Override
                                    public void onDismiss(Object o) {
                                        finish();
                                    }
                                }
                        );
                    }
                });
    }
    }
