// Stand-in for the Baidu Mobads SDK (com.baidu.mobads, not served here): banner events of the older API.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {

    void onAdReady(AdView adView);

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdFailed(String reason);

    void onAdSwitch();

    void onVideoStart();

    void onVideoFinish();

    void onVideoClickAd();

    void onVideoClickClose();

    void onVideoClickReplay();

    void onVideoError();
}
