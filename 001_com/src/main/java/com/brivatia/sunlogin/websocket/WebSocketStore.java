/*
 * Keeps the websocket client id and secret and the per-account wss login details for the whole
 * process, both in memory and through SPUtils so they survive restarts. Client credentials use
 * fixed keys, while wss login info and its request time use keys ending in the current account.
 * setCurrentAccount must therefore run before saveWssInfo or getLocalWssLoginInfo do anything.
 * isReUsingWss decides whether cached wss info can be reused: all its fields must be set and its
 * TTL, counted from requestWssTime, must have more than 30 seconds left.
 */
package com.brivatia.sunlogin.websocket;

import android.text.TextUtils;

import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.ui.configHost.ConfigHostUI;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.websocket.bean.ClientInfo;
import com.brivatia.sunlogin.websocket.bean.WssLoginInfo;

import java.util.HashMap;

public class WebSocketStore {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private volatile static WebSocketStore mInstance;
    private String currentAccount;
    private ClientInfo currentClientInfo;
    private WssLoginInfo wssLoginInfo;

    /**
     * Set true only when the wss info was loaded from local storage; parseWssLoginInfo resets it
     * to false when fresh info arrives.
     */
    private boolean isUseCacheWss;

    /**
     * Time in milliseconds when the wss info was obtained; the TTL check counts from here, and
     * setCurrentAccount resets it to zero.
     */
    private long requestWssTime;

    /**
     * 客户端预留30s，如果超过这个时间点重新请求wss重新连接
     */
    private static final long REQUEST_TIME_OUT = 30 * 1000;
    private String sessionId;

    private WebSocketStore() {
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids locking once the instance
     * exists, and the second check stops two racing threads from each creating one.
     */
    public static WebSocketStore getInstance() {
        if (mInstance == null) {
            synchronized (WebSocketStore.class) {
                if (mInstance == null) {
                    mInstance = new WebSocketStore();
                }
            }
        }
        return mInstance;
    }

    /**
     * 解析clientId 和 secret
     *
     * @param stringStringHashMap
     * @return
     */
    public ClientInfo parseClientId(HashMap<String, String> stringStringHashMap) {
        if (stringStringHashMap != null) {
            String clientId = stringStringHashMap.get("client_id");
            String secret = stringStringHashMap.get("secret");
            // Both values are required; otherwise null is returned and the credentials already
            // cached are left untouched.
            if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(secret)) {
                saveClientInfo(clientId, secret);
                return getClientInfo();
            }
        }
        return null;
    }

    public ClientInfo getClientInfo() {
        // Loaded lazily from preferences; missing keys give empty strings, so the result is never
        // null but can hold empty fields.
        if (currentClientInfo == null) {
            String localClientID = SPUtils.getString("client_id", "", ContextHolder.getContext());
            String secret = SPUtils.getString("secret", "", ContextHolder.getContext());
            currentClientInfo = new ClientInfo(localClientID, secret);
        }
        return currentClientInfo;
    }

    public boolean isRequestClientId() {
        if (currentClientInfo == null) {
            getClientInfo();
        }
        // True when either field is empty, meaning new credentials must be requested.
        return currentClientInfo == null ||
                TextUtils.isEmpty(currentClientInfo.getClientId()) ||
                TextUtils.isEmpty(currentClientInfo.getSecret());
    }


    /**
     * 必须在配置页面的时候调用这个方法，将最新的client存放内存中，其他界面调用不会保存
     *
     * @param currentClientInfo
     */
    public void setCurrentClientInfo(ClientInfo currentClientInfo, FragmentUI fragmentUI) {
        if (fragmentUI == null) {
            return;
        }
        FragmentUI currentFragment = fragmentUI.getLocalManager().getCurrentUI();
        //如果当前界面不是配置界面，那么不需要保存到内存中，预防获取到旧账号的问题
        if (currentFragment != fragmentUI || currentFragment.getClass() != ConfigHostUI.class) {
            return;
        }
        this.currentClientInfo = currentClientInfo;
    }

    private void saveClientInfo(String clientId, String secret) {
        if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(secret)) {
            currentClientInfo = new ClientInfo(clientId, secret);
            SPUtils.putString("client_id", clientId, ContextHolder.getContext());
            SPUtils.putString("secret", secret, ContextHolder.getContext());
        }
    }

    /**
     * 解析WssLoginInfo
     *
     * @param wssLoginInfo
     */
    public void parseWssLoginInfo(WssLoginInfo wssLoginInfo) {
        this.isUseCacheWss = false;
        // Fresh server info starts its TTL window now.
        this.requestWssTime = System.currentTimeMillis();
        this.wssLoginInfo = wssLoginInfo;
        saveWssInfo(wssLoginInfo);
    }

    public boolean isUseCacheWss() {
        return isUseCacheWss;
    }

    public void setCurrentAccount(String currentAccount) {
        this.currentAccount = currentAccount;
        // Clearing the wss info makes isReUsingWss reload from the new account's keys.
        this.wssLoginInfo = null;
        this.requestWssTime = 0;
    }

    /**
     * 保存wss信息到本地
     *
     * @param wssInfo
     */
    public void saveWssInfo(WssLoginInfo wssInfo) {
        // Skipped silently when there is no account or any required field is empty.
        if (TextUtils.isEmpty(currentAccount)
                || wssInfo == null
                || TextUtils.isEmpty(wssInfo.getEndpoint())
                || TextUtils.isEmpty(wssInfo.getClientId())
                || TextUtils.isEmpty(wssInfo.getAuth())) {
            return;
        }
        // For account "abc" the keys become "request_time_abc" and "Wss-Login-Info_abc".
        SPUtils.putLong(getKeyAccount("request_time"), requestWssTime, ContextHolder.getContext());
        SPUtils.putParcelable(getKeyAccount("Wss-Login-Info"), wssInfo, ContextHolder.getContext());
    }

    public WssLoginInfo getLocalWssLoginInfo() {
        WssLoginInfo wssLoginInfo = null;
        if (!TextUtils.isEmpty(currentAccount)) {
            wssLoginInfo = (WssLoginInfo) SPUtils.getParcelable(getKeyAccount("Wss-Login-Info"), WssLoginInfo.class, ContextHolder.getContext());
            long requestTime = SPUtils.getLong(getKeyAccount("request_time"), 0, ContextHolder.getContext());
            // An incomplete stored entry is still returned, but it sets neither the cache flag nor
            // the request time.
            if (wssLoginInfo != null
                    && !TextUtils.isEmpty(wssLoginInfo.getClientId())
                    && !TextUtils.isEmpty(wssLoginInfo.getEndpoint())
                    && !TextUtils.isEmpty(wssLoginInfo.getAuth())) {
                isUseCacheWss = true;
                requestWssTime = requestTime;
            }
        }
        return wssLoginInfo;
    }

    private String getKeyAccount(String type) {
        return type + "_" + currentAccount;
    }

    public boolean isReUsingWss() {
        // Storage is read only when nothing is in memory, and the loaded value is kept in the
        // field.
        if (wssLoginInfo == null) {
            wssLoginInfo = getLocalWssLoginInfo();
        }
        return wssLoginInfo != null && !TextUtils.isEmpty(wssLoginInfo.getEndpoint())
                && !TextUtils.isEmpty(wssLoginInfo.getAuth())
                && !TextUtils.isEmpty(wssLoginInfo.getClientId())
                && isValidTTL(wssLoginInfo.getExpireTtl());
    }

    public WssLoginInfo getWssLoginInfo() {
        return wssLoginInfo;
    }

    public void saveSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    private boolean isValidTTL(long localTTl) {
        long currentTimeMillis = System.currentTimeMillis();
        // The TTL is in seconds. With a TTL of 3600 and 3,000,000 ms elapsed, 3,030,000 <
        // 3,600,000, so it is valid. At 3,580,000 ms elapsed, 3,610,000 is not below the limit, so
        // it has expired. A TTL of zero or less is never valid.
        return localTTl > 0 && currentTimeMillis - requestWssTime + REQUEST_TIME_OUT < localTTl * 1000;
    }

}
