// Stand-in for ShareSDK (cn.sharesdk, not served here): the QZone share target (see Platform: nothing is shared).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
