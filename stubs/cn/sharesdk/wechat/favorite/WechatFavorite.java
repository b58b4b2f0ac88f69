// Stand-in for ShareSDK (cn.sharesdk, not served here): the WechatFavorite share target (see Platform: nothing is shared).
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {

    public static final String NAME = "WechatFavorite";

    @Override
    public String getName() {
        return NAME;
    }
}
