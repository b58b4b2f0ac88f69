// Stand-in for ShareSDK (cn.sharesdk, not served here): the Wechat share target (see Platform: nothing is shared).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
