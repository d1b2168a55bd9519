/*
 * Shows the signed-in user's profile and sends taps to the screens that edit it. Each onResume
 * calls getData, which GETs the account info, stores the result in myInfoBean and calls setUpData
 * to fill the text views and portrait, so edits made on child screens appear on return. Tapping
 * the portrait row asks for storage permission and opens a single-image picker with a square,
 * circular crop. onActivityResult hands the cropped file to submitAvatar, which PUTs it and
 * refetches the profile once the success dialog is dismissed. myInfoBean stays null until the
 * first fetch succeeds.
 */
package com.dralero.client.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.myrural.bean.MyInfoBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.RuntimeRationale;
import com.dralero.client.view.CircleImageView;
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
import java.io.IOException;
import java.util.List;

/**
 * Profile screen; onClick handles the five tappable rows and reads myInfoBean in four of them, so
 * those rows depend on a completed fetch.
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView myinfo_portrait;
    private TextView myinfo_vipName, myinfo_nickName, myinfo_leve, myinfo_phone, myinfo_realName, myinfo_home;
    /**
     * Initialized while the activity object is constructed, so getPhotoFile runs at that point and
     * creates avatar.jpg under Constant.IMAGE_PATH; the Uri serves as the crop output target in
     * cropRawPhoto.
     */
    private Uri avatarPath = Uri.fromFile(getPhotoFile());

    /**
     * Latest account info from the server: null until getData first succeeds, then replaced on
     * every later success.
     */
    private MyInfoBean myInfoBean;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_myinfo;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("我的信息");

        myinfo_vipName = findViewById(R.id.myinfo_vipName);
        myinfo_nickName = findViewById(R.id.myinfo_nickName);
        myinfo_leve = findViewById(R.id.myinfo_leve);
        myinfo_phone = findViewById(R.id.myinfo_phone);
        myinfo_realName = findViewById(R.id.myinfo_realName);
        myinfo_home = findViewById(R.id.myinfo_home);
        myinfo_portrait = findViewById(R.id.myinfo_portrait);

        // Only these five rows get this activity as listener; onClick switches on their ids.
        findViewById(R.id.myinfo_layout01).setOnClickListener(this);
        findViewById(R.id.myinfo_layout03).setOnClickListener(this);
        findViewById(R.id.myinfo_layout04).setOnClickListener(this);
        findViewById(R.id.myinfo_layout06).setOnClickListener(this);
        findViewById(R.id.myinfo_layout07).setOnClickListener(this);

    }

    @Override
    protected void setUpData() {
        // Skips filling while no fetch has succeeded; once data is present, grade.level, the
        // ID-card certification and family_info_complete are read without checks, so the response
        // must carry them.
        if (myInfoBean != null) {
            GlideUtils.loadImage(this, myInfoBean.avatar, myinfo_portrait);
            myinfo_vipName.setText(myInfoBean.name);
            myinfo_nickName.setText(myInfoBean.nickname);
            myinfo_leve.setText(myInfoBean.grade.level.name);
            myinfo_phone.setText(myInfoBean.phone);
            // The real-name row shows the server-supplied text of the ID-card certification, not
            // its numeric status.
            myinfo_realName.setText(myInfoBean.getId_card_certification().text);
            myinfo_home.setText(myInfoBean.family_info_complete.text);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume refreshes the rows after returning from the nickname, level,
        // real-name or family-info screens.
        getData();
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per tap; branches whose condition fails simply drop it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.myinfo_layout01://头像
                // Storage permission is requested first; the picker opens only in onGranted, and
                // on denial a message with the number of denied permissions is shown.
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .rationale(new RuntimeRationale())
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // Single image, camera allowed, 1:1 crop with a circular mask,
                                // compression into Constant.IMAGE_PATH; request code 103 ties the
                                // result to the avatar branch of onActivityResult.
                                PictureSelector.create(MyInfoActivity.this)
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
                                        .enableCrop(true)// 是否裁剪 true or false
                                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                        .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                                        .circleDimmedLayer(true)// 是否圆形裁剪
                                        .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                                        .compress(true)
                                        .hideBottomControls(true)
                                        .isGif(false)
                                        .compressSavePath(Constant.IMAGE_PATH)
                                        .previewEggs(true)
                                        .minimumCompressSize(100)
                                        .synOrAsy(true)
                                        .isDragFrame(false)
                                        .forResult(103);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(@NonNull List<String> data) {
                                new AppMsgUtils(MyInfoActivity.this).showInfo(data.size() + "");
                            }
                        })
                        .start();
                break;
            case R.id.myinfo_layout03://昵称
                // The nickname editor opens only while no nickname is set; once one exists,
                // tapping the row does nothing.
                if (myInfoBean.nickname == null || myInfoBean.nickname.equals("")) {
                    intent.setClass(MyInfoActivity.this, ModNickNameActivity.class);
                    intent.putExtra("intentData", getValue(myinfo_nickName));
                    startActivity(intent);
                }
                break;
            case R.id.myinfo_layout04://等级
                intent.setClass(this, AccountLeveActivity.class);
                // The whole MyInfoBean is passed, so the level screen needs no fetch of its own;
                // putExtra requires it to be Serializable or Parcelable.
                intent.putExtra(AccountLeveActivity.INTENT_DATA, myInfoBean);
                startActivity(intent);
                break;
            case R.id.myinfo_layout06://实名认证
                // Opens the real-name screen when ID verification is not started (-1) or was
                // rejected (2), or when the bank card is not certified; with ID pending (0) or
                // verified (1) and a certified card, the tap is ignored.
                if (myInfoBean.getId_card_certification().status == -1 || myInfoBean.getId_card_certification().status == 2 || myInfoBean.bank_card_certification.status == false) {
                    intent.setClass(this, RealNameActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.myinfo_layout07://家庭信息完善度
                intent.setClass(this, ModHomeActivity.class);
                // Same full-bean hand-off as the level row, under the "intentData" key.
                intent.putExtra("intentData", myInfoBean);
                startActivity(intent);
                break;
        }
    }


    /**
     * 处理结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only the avatar picker result (103) is handled; other request codes get just the
        // base-class call above.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                // Single-selection mode means the list holds one item, so index 0 is the chosen
                // image.
                LocalMedia selectedImagePath = PictureSelector.obtainMultipleResult(result).get(0);
                // Crop is enabled, so the cropped file is what gets uploaded; a result without a
                // crop is ignored.
                if (selectedImagePath.isCut()) {
                    submitAvatar(selectedImagePath.getCutPath());
                }
            }
        }
    }

    /**
     * 提交头像
     */
    private void submitAvatar(String path) {
        File file = new File(path);
        // Passing a File as a param makes OkGo send a multipart PUT with the image under "avatar".
        OkGo.<BaseResponse>put(HttpConstant.getUrl("/api/v1/users/avatar"))
                .params("avatar", file)
                .execute(new DialogJsonCallBack<BaseResponse>(MyInfoActivity.this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // The profile is refetched only after the user dismisses the dialog, so
                        // the new portrait URL comes from the server rather than the local file.
                        showAlertView("提示", "修改成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                getData();
                            }
                        });
                    }
                });
    }

    /**
     * 创建一个头像文件
     */
    private File getPhotoFile() {
        // Fixed name, so every call points at the same avatar.jpg; createNewFile leaves an
        // existing file alone, and an IOException is only logged, so the File is returned either
        // way.
        File file = new File(Constant.IMAGE_PATH + "avatar.jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * 获取我的信息
     */
    private void getData() {
        // Same endpoint RealNameActivity fetches; the callback stores the item and redraws in one
        // step.
        OkGo.<BaseResponse<MyInfoBean>>get(HttpConstant.getUrl("/api/v1/account/info"))
                .tag(1)
                .execute(new DialogJsonCallBack<BaseResponse<MyInfoBean>>(MyInfoActivity.this, 1) {
                    @Override
                    public void onSuccess(Response<BaseResponse<MyInfoBean>> response) {
                        // The item is taken as is; if it is null, myInfoBean becomes null and
                        // setUpData updates nothing.
                        myInfoBean = response.body().item;
                        setUpData();
                    }
                });
    }


    /**
     * Builds a system crop Intent for the given image, asking for a 1:1, 200×200 JPEG written to
     * avatarPath instead of returned in the result, and starts it with request code 110.
     */
    public void cropRawPhoto(Uri data) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");

        // From API 24 (N) on, the crop app needs a read grant to open a content Uri passed to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY : 裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // With return-data false the cropped bitmap is not put in the result Intent; EXTRA_OUTPUT
        // below names the file it is written to.
        intent.putExtra("return-data", false);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, avatarPath);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 110);
    }
}
