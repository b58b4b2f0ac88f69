// Stand-in for ShareSDK (cn.sharesdk, not served here): the SinaWeibo share target (see Platform: nothing is shared).
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
