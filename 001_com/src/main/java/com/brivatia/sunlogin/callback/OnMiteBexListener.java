package com.brivatia.sunlogin.callback;

/**
 * Callback receiving an IP and a token through getMiteBex.
 */
public interface OnMiteBexListener {
    void getMiteBex(String ip, String token);
}
