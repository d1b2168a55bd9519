/*
 * Lets the user pick images, write a comment for each one and post them all in one request to a
 * URL passed in the intent. photolist holds the picked images followed by one placeholder entry,
 * whose pic is "+" and whose position is -1; the adapter draws that entry as an add tile. Each
 * picker result rebuilds photolist in the picker's order, reusing entries that match by picker
 * position, and puts the placeholder back last. Publishing turns each non-placeholder entry into a
 * file and its comment, sent in the same order, and closes the screen once the success dialog is
 * dismissed.
 */
package com.dralero.client.sharedmarket;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.sharedmarket.bean.SelectPhotoBean;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.LogUtil;
import com.dralero.client.utils.RuntimeRationale;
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
 * 图片评价页
 */

public class PhotoEvaulateActivity extends BaseActivity {

    /**
     * Intent extra key for the URL the images are posted to. setUpData reads it.
     */
    public static String INTENT_URL = "intentUrl";

    private LinearLayout photoevaulate_layout;
    private RecyclerView photoevaulate_recyclerview;

    /**
     * Picked images in picker order, with the placeholder always kept as the last entry. A size of
     * 1 therefore means no image has been picked yet.
     */
    private List<SelectPhotoBean> photolist;
    private PhotoAdapter photoAdapter;

    /**
     * The latest picker result. The add tile passes it back through selectionMedia so that the
     * picker reopens with the same images already selected.
     */
    private List<LocalMedia> selectPhotoLise;

    private String url;

    /**
     * Caps how many images the add tile's picker allows. It is also the row index at which
     * bindData hides the image, so with nine photos the placeholder at index 9 shows no add icon.
     */
    private int photoMaxCount = 9;//最多选取几张照片

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_photoevaulate;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("评价");
        baseToobar_more.setVisibility(View.GONE);

        photoevaulate_layout = findViewById(R.id.photoevaulate_layout);

        toobar_publishTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the placeholder is present, so there is nothing to publish.
                if (photolist.size() <= 1)
                    new AppMsgUtils(PhotoEvaulateActivity.this).show("请选择图片");
                else
                    subData();
            }
        });

        photoevaulate_recyclerview = findViewById(R.id.photoevaulate_recyclerview);
        photoevaulate_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        photoAdapter = new PhotoAdapter(this);
        photoevaulate_recyclerview.setAdapter(photoAdapter);

        // Upload button shown before anything is picked. onActivityResult hides its layout after
        // the first result.
        findViewById(R.id.photoevaulate_uploadPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(PhotoEvaulateActivity.this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .rationale(new RuntimeRationale())
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // Compression is switched on because onActivityResult reads each
                                // image's compressed path. The result returns to onActivityResult
                                // under request code 109.
                                PictureSelector.create(PhotoEvaulateActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .imageSpanCount(4)
                                        .selectionMode(2)
                                        .previewImage(false)
                                        .previewVideo(false)
                                        .enablePreviewAudio(false)
                                        .isCamera(true)
                                        .imageFormat(".png")
                                        .isZoomAnim(true)
                                        .sizeMultiplier(0.5f)
                                        .enableCrop(false)
                                        .compress(true)
                                        .hideBottomControls(true)
                                        .isGif(true)
                                        .previewEggs(true)
                                        .minimumCompressSize(100)
                                        .synOrAsy(true)
                                        .isDragFrame(false)
                                        .forResult(109);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(@NonNull List<String> permissions) {
                                new AppMsgUtils(PhotoEvaulateActivity.this).showInfo("" + permissions.size());
                            }
                        })
                        .start();
            }
        });
    }

    @Override
    protected void setUpData() {
        url = getIntent().getStringExtra(INTENT_URL);

        photolist = new ArrayList<>();
        // The "+" pic makes bindData draw the add tile, and the -1 position makes both the merge
        // and subData skip this entry.
        photolist.add(new SelectPhotoBean("+", "", -1));
        photoAdapter.setData(photolist);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker's request code changes the list, so a cancelled picker
        // leaves the current photos and comments as they are.
        if (requestCode == 109) {
            if (resultCode == RESULT_OK) {
                selectPhotoLise = PictureSelector.obtainMultipleResult(data);

                // The copy is needed because photolist is cleared before the old entries are
                // searched for matches.
                List<SelectPhotoBean> kept = new ArrayList<>(photolist);
                photolist.clear();
                for (int i = 0; i < selectPhotoLise.size(); i++) {
                    LocalMedia localMedia = selectPhotoLise.get(i);
                    // The list is rebuilt in the picker's order. A picked item whose position
                    // matches an entry already listed keeps that entry and its comment. The
                    // placeholder is added back last.
                    SelectPhotoBean bean = null;
                    for (SelectPhotoBean old : kept)
                        if (old.position != -1 && old.position == localMedia.position)
                            bean = old;
                    photolist.add(bean != null ? bean : new SelectPhotoBean(localMedia.getCompressPath(),
                            "", localMedia.position));
                }
                // The last entry of the old list is the placeholder, so it goes back to the end.
                photolist.add(kept.get(kept.size() - 1));
                // Once photos are present, the upload button gives way to the publish action in
                // the toolbar.
                photoevaulate_layout.setVisibility(View.GONE);
                toobar_publishTV.setVisibility(View.VISIBLE);
                photoAdapter.setData(photolist);
            }
        }
    }


    private String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void reduceImage(List<LocalMedia> photodatelist) {
    }

    /**
     * Binds each photolist entry to a row showing the image, a delete button and a comment field,
     * or to the add tile for the placeholder.
     */
    private class PhotoAdapter extends BaseRecyclerViewAdapter<SelectPhotoBean> {
        private Context context;

        public PhotoAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int ViewType) {
            return R.layout.adapter_photoevaulate_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, final int position, SelectPhotoBean data) {

            ImageView photoEvaulate_photo = holder.findViewById(R.id.photoEvaulate_photo);
            ImageView photoEvaulate_photoDel = holder.findViewById(R.id.photoEvaulate_photoDel);
            // The tag holds the position from the latest bind, which the delete listener reads
            // when the button is tapped.
            photoEvaulate_photoDel.setTag(position);
            final EditText photoEvaulate_content = holder.findViewById(R.id.photoEvaulate_content);
            // The watcher reads the bean from this tag rather than capturing data, so typed text
            // goes to whichever bean the row is bound to at that moment.
            photoEvaulate_content.setTag(data);

            if (data.pic.equals("+")) {
                photoEvaulate_photo.setImageResource(R.mipmap.icon_add);
                photoEvaulate_content.setVisibility(View.GONE);
                // A recycled photo row keeps its delete action; the add tile has nothing to delete.
                photoEvaulate_photoDel.setOnClickListener(null);
            } else {
                photoEvaulate_content.setVisibility(View.VISIBLE);
                GlideUtils.loadImage(context, data.pic, photoEvaulate_photo);
                photoEvaulate_photo.setBackgroundResource(R.color.transparent);
                // This restores the comment stored on the bean, so a row keeps its text after
                // scrolling or after a rebuild that reused the entry.
                photoEvaulate_content.setText(data.content);
                LogUtil.d("22",position+"-----"+data.content);
                photoEvaulate_content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        SelectPhotoBean tag = (SelectPhotoBean) photoEvaulate_content.getTag();
                        tag.content = s.toString();
                    }
                });

                photoEvaulate_photoDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photolist.remove(((int) v.getTag()));
                        photoAdapter.getRealDatas().remove(((int) v.getTag()));
                        photoAdapter.notifyDataSetChanged();

                        selectPhotoLise.remove(((int) v.getTag()));
                    }
                });
            }

            // This hides the image only at index photoMaxCount, which can only be the placeholder
            // once the list is full.
            if (position == photoMaxCount)
                photoEvaulate_photo.setVisibility(View.GONE);
            else
                photoEvaulate_photo.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onItemClickListener(View view, int position, SelectPhotoBean data) {
            //添加照片
            if (position == photolist.size() - 1 && position < photoMaxCount) {
                AndPermission.with(PhotoEvaulateActivity.this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .rationale(new RuntimeRationale())
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                PictureSelector.create(PhotoEvaulateActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .imageSpanCount(4)
                                        .selectionMode(2)
                                        .maxSelectNum(photoMaxCount)
                                        .previewImage(false)
                                        .previewVideo(false)
                                        .enablePreviewAudio(false)
                                        .isCamera(true)
                                        .imageFormat(".png")
                                        .isZoomAnim(true)
                                        .sizeMultiplier(0.5f)
                                        .enableCrop(false)
                                        .compress(true)
                                        .hideBottomControls(true)
                                        .isGif(true)
                                        .selectionMedia(selectPhotoLise)
                                        .previewEggs(true)
                                        .minimumCompressSize(100)
                                        .synOrAsy(true)
                                        .isDragFrame(false)
                                        .forResult(109);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(@NonNull List<String> permissions) {
                                new AppMsgUtils(PhotoEvaulateActivity.this).showInfo("" + permissions.size());
                            }
                        })
                        .start();
            }
        }
    }

    /**
     * Builds two lists that match by index, so the comment at index i belongs to the file at index
     * i. The placeholder is skipped, and a photo left without a comment sends an empty string.
     */
    private void subData() {
        List<File> fileList = new ArrayList<>();
        List<String> content = new ArrayList<>();

        for (SelectPhotoBean photoBean : photolist) {
            if (photoBean.position != -1) {
                fileList.add(new File(photoBean.pic));
                content.add(photoBean.content);
            }
        }

        // The comments go as repeated comments[] URL parameters and the images as files[] file
        // parts, both in photolist order. The request is tagged with this activity.
        OkGo.<BaseResponse>post(url)
                .addUrlParams("comments[]", content)
                .addFileParams("files[]", fileList)
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // The screen closes only after the user dismisses the success dialog.
                        showAlertView("提示", "发布成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                    }
                });
    }
}
