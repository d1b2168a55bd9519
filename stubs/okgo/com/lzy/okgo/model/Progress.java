package com.lzy.okgo.model;

import java.io.Serializable;

/**
 * Replacement for OkGo (com.lzy.okgo.model.Progress): download progress, fraction 0..1.
 */
public class Progress implements Serializable {
    public float fraction;
    public long currentSize;
    /** -1 when the server gives no length */
    public long totalSize = -1;

    public Progress copy() {
        Progress progress = new Progress();
        progress.fraction = fraction;
        progress.currentSize = currentSize;
        progress.totalSize = totalSize;
        return progress;
    }
}
