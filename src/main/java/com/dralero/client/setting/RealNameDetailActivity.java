/*
 * Collects a real-name verification request: the user types a name and ID number and can pick
 * front and back ID photos. Each photo row asks for storage permission and opens a single-image
 * picker without cropping. onActivityResult stores the chosen path in path1 or path2 by request
 * code and shows it in the matching preview. The submit button runs checkElement and then
 * submitData, which POSTs the name and ID number, copies the name into the cached user and closes
 * the screen after the success dialog. reduceImage and getRealPathFromUri turn a content Uri into
 * a file path and a compressed copy.
 */
package com.dralero.client.setting;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.myrural.bean.UserInfoBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.RuntimeRationale;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.List;

import net.bither.util.NativeUtil;

public class RealNameDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Previews for the front and back ID photos, filled from path1 and path2.
     */
    private ImageView realnamedetail_image01, realnamedetail_image02;
    private EditText realnamedetail_name, realnamedetail_ID;
    /**
     * Path of the front photo, set on a 101 result; the compressed copy is preferred.
     */
    String path1;
    /**
     * Path of the back photo, set on a 102 result and chosen the same way as path1.
     */
    String path2;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_realnamedetail;
    }

    @Override
    protected void setUpView() {
        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("实名认证");

        realnamedetail_image01 = findViewById(R.id.realnamedetail_image01);
        realnamedetail_image02 = findViewById(R.id.realnamedetail_image02);
        realnamedetail_name = findViewById(R.id.realnamedetail_name);
        realnamedetail_ID = findViewById(R.id.realnamedetail_ID);

        // The two photo rows and the submit button share this activity as listener.
        findViewById(R.id.realnamedetail_layout01).setOnClickListener(this);
        findViewById(R.id.realnamedetail_layout02).setOnClickListener(this);
        findViewById(R.id.realnamedetail_subBtn).setOnClickListener(this);

    }

    /**
     * Nothing is fetched; the form starts empty.
     */
    @Override
    protected void setUpData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.realnamedetail_layout01://正面
                // Storage must be granted before the picker opens; on denial only the number of
                // denied permissions is shown.
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .rationale(new RuntimeRationale())
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // Crop is off here, unlike the avatar picker, so the full photo is
                                // kept; request code 101 marks the front side.
                                PictureSelector.create(RealNameDetailActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .imageSpanCount(4)
                                        .selectionMode(PictureConfig.SINGLE)
                                        .previewImage(false)
                                        .previewVideo(false)
                                        .enablePreviewAudio(false)
                                        .isCamera(true)
                                        .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                                        .enableCrop(false)// 是否裁剪 true or false
                                        .compress(true)
                                        .hideBottomControls(true)
                                        .isGif(false)
                                        .compressSavePath(Constant.IMAGE_PATH)
                                        .previewEggs(true)
                                        .minimumCompressSize(100)
                                        .synOrAsy(true)
                                        .isDragFrame(false)
                                        .forResult(101);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(@NonNull List<String> data) {
                                new AppMsgUtils(RealNameDetailActivity.this).showInfo(data.size() + "");
                            }
                        })
                        .start();
                break;
            case R.id.realnamedetail_layout02://反面
                // Same flow as the front row; only the request code, 102, differs, and it decides
                // which field and preview receive the image.
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .rationale(new RuntimeRationale())
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                PictureSelector.create(RealNameDetailActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .imageSpanCount(4)
                                        .selectionMode(PictureConfig.SINGLE)
                                        .previewImage(false)
                                        .previewVideo(false)
                                        .enablePreviewAudio(false)
                                        .isCamera(true)
                                        .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                                        .enableCrop(false)// 是否裁剪 true or false
                                        .compress(true)
                                        .hideBottomControls(true)
                                        .isGif(false)
                                        .compressSavePath(Constant.IMAGE_PATH)
                                        .previewEggs(true)
                                        .minimumCompressSize(100)
                                        .synOrAsy(true)
                                        .isDragFrame(false)
                                        .forResult(102);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(@NonNull List<String> data) {
                                new AppMsgUtils(RealNameDetailActivity.this).showInfo(data.size() + "");
                            }
                        })
                        .start();

                break;
            case R.id.realnamedetail_subBtn:
                // checkElement looks only at the name and ID fields before submission goes ahead.
                if (checkElement()) {
                    submitData();
                }
                break;
        }
    }


    /**
     * 处理结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Two separate ifs rather than else-if: each request code updates only its own path and
        // preview.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // Single selection, so the first entry is the chosen image.
                LocalMedia selectedImagePath = PictureSelector.obtainMultipleResult(result).get(0);
                // When the picker did not compress the image, its original path is used instead.
                if (selectedImagePath.isCompressed()) {
                    path1 = selectedImagePath.getCompressPath();
                } else {
                    path1 = selectedImagePath.getPath();
                }
                // Loading the path into the preview is the only visible sign that this side has
                // been chosen.
                GlideUtils.loadImage(this, path1, realnamedetail_image01);
            }
        }
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                LocalMedia selectedImagePath = PictureSelector.obtainMultipleResult(result).get(0);
                if (selectedImagePath.isCompressed()) {
                    path2 = selectedImagePath.getCompressPath();
                } else {
                    path2 = selectedImagePath.getPath();
                }
                GlideUtils.loadImage(this, path2, realnamedetail_image02);
            }
        }
    }

    /**
     * Resolves the Uri to a file path, makes sure Constant.IMAGE_PATH exists, and has
     * NativeUtil.compressBitmap write to a path built from the source name, e.g. a source named
     * id.jpg gives IMAGE_PATH + "id.jpg_smail.jpg"; that path is returned.
     */
    private String reduceImage(Uri uri) {
        String path = getRealPathFromUri(uri);
        File file = new File(path);
        File imgFile = new File(Constant.IMAGE_PATH);
        // mkdirs creates any missing parent directories so the compressed file can be written.
        if (!imgFile.exists()) {
            imgFile.mkdirs();
        }
        String savePath = Constant.IMAGE_PATH + file.getName() + "_smail.jpg";
        NativeUtil.compressBitmap(path, savePath);
        return savePath;
    }

    /**
     * Checks the name before the ID; the first empty field shows its prompt and returns, so at
     * most one message appears per tap.
     */
    private boolean checkElement() {
        if (TextUtils.isEmpty(getValue(realnamedetail_name))) {
            new AppMsgUtils(this).show("请填写姓名");
            return false;
        }
        if (TextUtils.isEmpty(getValue(realnamedetail_ID))) {
            new AppMsgUtils(this).show("请填写身份证号");
            return false;
        }
        return true;
    }

    /**
     * 提交数据
     */
    private void submitData() {
        // Sends only the name and ID number as form fields; the request is tagged with this
        // activity.
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/users/verify"))
                .tag(this)
                .params("name", getValue(realnamedetail_name))
                .params("nid", getValue(realnamedetail_ID))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // Only the cached copy's realname changes; if no user is cached, nothing
                        // is written but the dialog still shows.
                        UserInfoBean userInfoBean = SPManageUtil.getUser(RealNameDetailActivity.this, SPManageUtil.SP_NAME_USERDATA, SPManageUtil.SP_KEY_USERBEAN);
                        if (userInfoBean != null) {
                            userInfoBean.realname = getValue(realnamedetail_name);
                            // A failure while saving is logged and swallowed so the success dialog
                            // and finish still happen.
                            try {
                                SPManageUtil.saveUser(RealNameDetailActivity.this, SPManageUtil.SP_NAME_USERDATA, SPManageUtil.SP_KEY_USERBEAN, userInfoBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // finish runs on dismissal, so the user sees the confirmation before
                        // returning to the status screen, which refetches in onResume.
                        showAlertView("提示", "提交成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * Queries the MediaStore DATA column for the Uri and returns the first row's value as a file
     * path.
     */
    private String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // moveToFirst places the cursor on the first matching row so getString can read the
            // path from it.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


}
