/*
 * Unlike OkGo, which falls back to a default folder and to the Content-Disposition name, this stub
 * needs a non-null destFileDir and names the file only from the url.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Replacement for OkGo (com.lzy.okgo.callback.FileCallback): saves the response body as
 * destDir/fileName and reports downloadProgress on the main thread; the result is the File.
 */
public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String fileName = destFileName;
        if (fileName == null || fileName.isEmpty()) {
            //未指定文件名时用 url 的最后一段
            List<String> segments = response.request().url().pathSegments();
            fileName = segments.isEmpty() ? "download" : segments.get(segments.size() - 1);
        }
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        ResponseBody body = response.body();
        if (body == null) {
            return file;
        }
        final Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        byte[] buffer = new byte[8192];
        int lastPercent = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress.currentSize += len;
                // With no known length, nothing is posted until the final fraction 1.
                if (progress.totalSize > 0) {
                    progress.fraction = progress.currentSize * 1f / progress.totalSize;
                    int percent = (int) (progress.fraction * 100);
                    //每变化 1% 通知一次
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postProgress(progress);
                    }
                }
            }
        }
        if (lastPercent != 100) {
            progress.fraction = 1f;
            postProgress(progress);
        }
        return file;
    }

    private void postProgress(Progress progress) {
        final Progress copy = progress.copy();
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadProgress(copy);
            }
        });
    }
}
