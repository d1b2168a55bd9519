// Replacement for net.bither.util (bither NativeUtil): compresses a picture file into a JPEG file with
// Bitmap.compress (no native code).
package net.bither.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads only the bounds first, so the sampled decode never loads the full-size picture; a failed
 * read, decode or write returns without throwing.
 */
public class NativeUtil {

    /** 读 curFilePath 的图片，长边缩到 1280 像素以内，以 JPEG 质量 50 写到 targetFilePath */
    public static void compressBitmap(String curFilePath, String targetFilePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(curFilePath, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(curFilePath, options);
        if (bitmap == null) {
            return;
        }
        try (OutputStream os = new FileOutputStream(targetFilePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 用自己的流解码(不用 decodeFile) */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }
}
