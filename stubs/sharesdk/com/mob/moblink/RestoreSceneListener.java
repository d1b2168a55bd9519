/*
 * Stand-in for MobLink scene restore: the listener type the app implements; nothing here
 * ever calls it.
 */
package com.mob.moblink;

import android.app.Activity;

public interface RestoreSceneListener {
    Class<? extends Activity> willRestoreScene(Scene scene);

    void completeRestore(Scene scene);

    void notFoundScene(Scene scene);
}
