/*
 * Stand-in for the ShareSDK OnekeyShare panel: there is no share platform here, so show()
 * opens no panel and only tells the user (a Toast) that sharing is not available.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {
    private String text;
    private String imageUrl;
    private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;

    public OnekeyShare() {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void show(Context context) {
        Toast.makeText(context, "分享服务不可用（share service not available here）", Toast.LENGTH_SHORT).show();
    }
}
