/*
 * Stand-in for the ShareSDK sharing service: the QQ platform, known only by its NAME;
 * sharing to it reports an error (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
