/*
 * Stand-in for MobLink scene restore: keeps the app's scene listener; no scene ever arrives
 * here, so it is never called.
 */
package com.mob.moblink;

public class MobLink {
    private static RestoreSceneListener restoreSceneListener;

    public static void setRestoreSceneListener(RestoreSceneListener listener) {
        restoreSceneListener = listener;
    }
}
