// Stand-in for the Tencent GDT/YLH ad SDK (com.qq.e, not served here): the bidding reports of a loaded ad.
package com.qq.e.comm.pi;

import java.util.Map;

public interface IBidding {

    int getECPM();

    void sendWinNotification(int price);

    void sendWinNotification(Map<String, Object> map);

    void sendLossNotification(int price, int reason, String adnId);

    void sendLossNotification(Map<String, Object> map);
}
