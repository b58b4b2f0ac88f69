// Stand-in for the Tencent GDT/YLH ad SDK (com.qq.e, not served here): the events of a bound native ad; none is ever loaded here.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
