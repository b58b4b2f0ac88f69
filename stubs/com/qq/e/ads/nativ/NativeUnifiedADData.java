// Stand-in for the Tencent GDT/YLH ad SDK (com.qq.e, not served here): a loaded native ad; none is ever loaded here.
package com.qq.e.ads.nativ;

import com.qq.e.comm.pi.IBidding;

public interface NativeUnifiedADData extends IBidding {

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    int getAdPatternType();

    boolean isAppAd();

    void destroy();
}
