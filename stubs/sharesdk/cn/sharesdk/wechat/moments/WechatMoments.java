/*
 * Stand-in for the ShareSDK sharing service: the WechatMoments platform, known only by its NAME;
 * sharing to it reports an error (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
