// Stand-in for ShareSDK (cn.sharesdk, not served here): the QQ share target (see Platform: nothing is shared).
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
