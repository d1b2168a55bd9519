/*
 * Stand-in for the ShareSDK sharing service: the Wechat platform, known only by its NAME;
 * sharing to it reports an error (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
