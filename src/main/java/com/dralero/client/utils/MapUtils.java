/*
 * Hands a geo: URI to whichever installed app handles it, or shows a toast when none does.
 */
package com.dralero.client.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 导航：把目的地坐标交给手机上的地图应用
 */
public class MapUtils {
    private Activity activity;

    public MapUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开地图应用导航到 (lat, lng)；没有地图应用时提示
     */
    public void openMapNavi(double lat, double lng) {
        // For lat 1.5 and lng 2.25 the URI is geo:1.5,2.25?q=1.5,2.25.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
        // Checking for a handler first avoids the ActivityNotFoundException that startActivity
        // throws when none exists.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "未找到地图应用", Toast.LENGTH_SHORT).show();
        }
    }
}
