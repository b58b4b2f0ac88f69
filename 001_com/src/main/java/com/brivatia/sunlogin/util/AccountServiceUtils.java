/*
 * Fetches the logged-in user's service features from the server and keeps them in a static cache.
 * It uses them to pick which remote desktop screen to open. parseAccountServiceInfo both builds
 * the result and stores it, so each successful fetch refreshes the cache. A failed background
 * fetch resets the cache to null. startRemoteDesktop uses the cached value when present. Otherwise
 * it fetches first, and if that fails it opens the screens without game keyboard support.
 */
package com.brivatia.sunlogin.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivatia.nohttp.rxjava.DefaultSuccessConsumer;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.AccountFeatureInfo;
import com.brivatia.sunlogin.bean.AccountServiceInfo;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.remotedesktop.RemoteDesktopEnjoyUIView;
import com.brivatia.sunlogin.ui.remotedesktop.RemoteDesktopUIView;
import com.brivatia.sunlogin.ui.remotekvmdesktop.RemoteKvmDesktopEnjoyUIView;
import com.brivatia.sunlogin.ui.remotekvmdesktop.RemoteKvmDesktopUIView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brivatia.nohttp.rxjava.Subscribe;

/**
 * 服务：拿到服务信息，判断准入
 */
public class AccountServiceUtils {
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    private static volatile AccountServiceUtils mInstance;
    /**
     * Shared static cache; null means nothing has been fetched yet or the last background fetch
     * failed.
     */
    public static AccountServiceInfo mAccountServiceInfo;

    private static final String ACCOUNT = "account"; // 账号
    private static final String FEATURE = "features"; // 服务列表
    private static final String PART_SKEY = "partskey"; // 服务KEY

    public static AccountServiceUtils getInstance() {
        if (mInstance == null) {
            synchronized (AccountServiceUtils.class) {
                if (mInstance == null) {
                    mInstance = new AccountServiceUtils();
                }
            }
        }
        return mInstance;
    }

    public void requestAccountServiceInfo() {
        // Returns without a request when no user id is stored, for example after
        // AppHelper.clearCache sets it to null.
        String userId = StoreManager.getUserId();

        // 服务信息只有在登录态获取
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // parseAccountServiceInfo writes the cache inside map, so the success consumer has nothing
        // left to do; a parse or network error clears the cache.
        RequestServerUtils.getAccountServiceInfo(userId)
                .map(this::parseAccountServiceInfo)
                .compose(Subscribe.switchSchedulers())
                .subscribe(new DefaultSuccessConsumer(),
                        throwable -> setAccountServiceInfo(null));
    }

    /**
     * 根据远程服务支持情况开启对应远程界面
     *
     * @param uiView         远程UI
     * @param bundle         传给远程界面的参数
     * @param isMonitor      是否是电脑集控
     * @param isMonitorProxy 是否是门店集控代理
     * @param isAddToStack   添加到栈
     */
    public void startRemoteDesktop(FragmentUI uiView, Bundle bundle, boolean isMonitor, boolean isMonitorProxy, boolean isAddToStack) {
        // A cached value is used as is, with no new fetch, until requestAccountServiceInfo or a
        // failure replaces it.
        if (mAccountServiceInfo != null) {
            startSpecificRemoteDesktop(mAccountServiceInfo, isMonitor, isMonitorProxy, uiView, bundle, isAddToStack);
        } else {
            String userId = StoreManager.getUserId();
            // This fetch also fills the cache through parseAccountServiceInfo, so later calls skip
            // the network.
            RequestServerUtils.getAccountServiceInfo(userId)
                    .map(this::parseAccountServiceInfo)
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(
                            accountServiceInfo -> startSpecificRemoteDesktop(
                                    accountServiceInfo, isMonitor, isMonitorProxy, uiView, bundle, isAddToStack),
                            // 开启远程，不能通过服务接口拿到服务信息，默认开启不带游戏键鼠的界面
                            throwable -> startSpecificRemoteDesktop(
                                    null, isMonitor, isMonitorProxy, uiView, bundle, isAddToStack));
        }
    }

    /**
     * Four-way choice: game keyboard support picks the Enjoy variant, and isMonitor or
     * isMonitorProxy picks the KVM variant. For example, support plus isMonitorProxy=true opens
     * RemoteKvmDesktopEnjoyUIView, and a null info with both flags false opens
     * RemoteDesktopUIView.
     */
    private void startSpecificRemoteDesktop(AccountServiceInfo accountServiceInfo, boolean isMonitor, boolean isMonitorProxy, FragmentUI uiView, Bundle bundle, boolean isAddToStack) {
        if (isSupportGameKeyBoard(accountServiceInfo)) {
            // 支持游戏键鼠
            if (isMonitor || isMonitorProxy) {
                // 集控
                uiView.startFragment(RemoteKvmDesktopEnjoyUIView.class, bundle, isAddToStack);
            } else {
                // 远程
                uiView.startFragment(RemoteDesktopEnjoyUIView.class, bundle, isAddToStack);
            }
        } else {
            if (isMonitor || isMonitorProxy) {
                uiView.startFragment(RemoteKvmDesktopUIView.class, bundle, isAddToStack);
            } else {
                uiView.startFragment(RemoteDesktopUIView.class, bundle, isAddToStack);
            }
        }
    }

    /**
     * 判断是否支持游戏键鼠
     */
    private boolean isSupportGameKeyBoard(AccountServiceInfo serviceInfo) {
        // A null info, or a missing or empty feature list, counts as unsupported; this is what
        // happens on the fetch-failure path.
        if (serviceInfo == null
                || serviceInfo.getFeatures() == null
                || serviceInfo.getFeatures().size() <= 0) {
            return false;
        }
        List<AccountFeatureInfo> list = serviceInfo.getFeatures();
        for (int i = 0; i < list.size(); i++) {
            AccountFeatureInfo info = list.get(i);
            // Matches the part key case-insensitively against the keyboard feature key and stops
            // at the first match; null entries are skipped.
            if (info != null
                    && !TextUtils.isEmpty(info.getPartSKey())
                    && "SL-GAME-KEYBOARD".equalsIgnoreCase(info.getPartSKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Malformed JSON throws JSONException, which reaches the subscriber's error handler. When the
     * features array is missing or empty, setFeatures is never called.
     */
    private AccountServiceInfo parseAccountServiceInfo(String response) throws JSONException {
        AccountServiceInfo accountServiceInfo = new AccountServiceInfo();
        JSONObject jsonObject = new JSONObject(response);
        accountServiceInfo.setAccount(JSONUtils.parseJsonString(jsonObject, ACCOUNT));
        JSONArray jsonArray = JSONUtils.parseJsonArray(jsonObject, FEATURE);
        if (jsonArray != null && jsonArray.length() > 0) {
            List<AccountFeatureInfo> featureList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not a JSON object throws here and fails the whole parse.
                JSONObject subJsonObject = jsonArray.getJSONObject(i);
                AccountFeatureInfo featureInfo = new AccountFeatureInfo();
                featureInfo.setPartSKey(JSONUtils.parseJsonString(subJsonObject, PART_SKEY));
                featureList.add(featureInfo);
            }
            accountServiceInfo.setFeatures(featureList);
        }
        // Side effect that stores the result in the static cache before it is returned downstream.
        setAccountServiceInfo(accountServiceInfo);
        return accountServiceInfo;
    }


    public static AccountServiceInfo getAccountServiceInfo() {
        return mAccountServiceInfo;
    }

    public static void setAccountServiceInfo(AccountServiceInfo accountServiceInfo) {
        AccountServiceUtils.mAccountServiceInfo = accountServiceInfo;
    }
}
