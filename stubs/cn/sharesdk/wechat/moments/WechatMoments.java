// Stand-in for ShareSDK (cn.sharesdk, not served here): the WechatMoments share target (see Platform: nothing is shared).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
