/*
 * Receives MobLink scene-restore callbacks: willRestoreScene logs the scene path under the
 * "sampleclient" tag and returns null for the activity, and the other two callbacks have empty
 * bodies.
 */
package com.dralero.client.view;

import android.app.Activity;

import com.dralero.client.utils.LogUtil;
import com.mob.moblink.RestoreSceneListener;
import com.mob.moblink.Scene;

/**
 * MobLink 场景还原回调，仅打印场景路径，不返回要启动的页面
 */
public class SceneListener implements RestoreSceneListener {

    @Override
    public Class<? extends Activity> willRestoreScene(final Scene scene) {
        LogUtil.d("sampleclient", "scene=" + scene.path);
        return null;
    }

    @Override
    public void completeRestore(Scene scene) {

    }

    @Override
    public void notFoundScene(Scene scene) {
    }
}
