// Replacement for com.luck.picture.lib (PictureSelector): starts the system picker (see PictureSelectionModel)
// and turns its answer (file: or content: uris in the result Intent) into LocalMedia: content is copied to a
// file, then cropped to the requested ratio (centre) and compressed with Bitmap.compress as the request asked.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** 最近一次 forResult 的设置 */
    static PictureSelectionModel pending;
    private static Context appContext;
    /** 每张新选的图片一个编号 */
    private static int nextPosition;
    private static int fileCount;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /**
     * mimeType is ignored in this stub, and forResult always asks for images, unlike
     * PictureSelector, which opens the gallery for the given media type.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    /** 读取选择结果；多选时先放之前已选的 */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Reads the uris from the Intent's clip data or data uri, and takes its options from the
        // last forResult, unlike PictureSelector, which returns the list that its own screen put
        // into the result Intent. Without a prior forResult, a default multiple-select model with
        // a limit of 9 is used.
        PictureSelectionModel model = pending != null ? pending : new PictureSelectionModel(null);
        List<LocalMedia> result = new ArrayList<>();
        boolean single = model.selectionMode == PictureConfig.SINGLE;
        if (!single) {
            result.addAll(model.selectionMedia);
        }
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        for (Uri uri : uris) {
            if ((single && !result.isEmpty()) || (!single && result.size() >= model.maxSelectNum)) {
                break;
            }
            String path = toFile(uri, model);
            if (path == null) {
                continue;
            }
            LocalMedia media = new LocalMedia(path);
            media.position = nextPosition++;
            String base = path;
            if (model.enableCrop) {
                media.setCutPath(crop(path, model));
                media.setCut(true);
                base = media.getCutPath();
            }
            if (model.compress) {
                boolean small = new File(base).length() < model.minimumCompressSize * 1024L;
                media.setCompressPath(small ? base : compress(base, model));
                media.setCompressed(true);
            }
            result.add(media);
        }
        return result;
    }

    private static File outFile(PictureSelectionModel model, String prefix) {
        File dir = model.compressSavePath != null ? new File(model.compressSavePath) : appContext.getCacheDir();
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + "_" + (fileCount++) + ".jpg");
    }

    /** file: 直接用路径，其它(content:)复制成文件 */
    private static String toFile(Uri uri, PictureSelectionModel model) {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        File out = outFile(model, "pick_");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 按比例从中间裁剪；没有比例或读不出图时用原图 */
    private static String crop(String path, PictureSelectionModel model) {
        // Cuts the largest centred area of the requested ratio with no user step, unlike
        // PictureSelector, which opens a crop screen. For example, 4000×3000 at 1:1 gives
        // 3000×3000 starting at x 500, y 0.
        Bitmap src = decode(path, null);
        if (src == null || model.aspectRatioX <= 0 || model.aspectRatioY <= 0) {
            return path;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int cw = w;
        int ch = w * model.aspectRatioY / model.aspectRatioX;
        if (ch > h) {
            ch = h;
            cw = h * model.aspectRatioX / model.aspectRatioY;
        }
        Bitmap cut = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
        String saved = save(cut, outFile(model, "crop_"), 90);
        return saved != null ? saved : path;
    }

    /** 长边不超过 1280 像素，JPEG 质量 80；失败时用原图 */
    private static String compress(String path, PictureSelectionModel model) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return path;
        }
        String saved = save(bitmap, outFile(model, "compress_"), 80);
        return saved != null ? saved : path;
    }

    /** 用自己的流解码(不用 decodeFile) */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }

    private static String save(Bitmap bitmap, File file, int quality) {
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
