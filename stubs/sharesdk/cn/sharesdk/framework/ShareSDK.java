/*
 * Stand-in for the ShareSDK sharing service: getPlatform hands out a platform object by name
 * (Wechat, WechatMoments, QQ); sharing through it always reports an error.
 */
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        if (QQ.NAME.equals(name)) {
            return new QQ();
        }
        return new Platform(name);
    }
}
