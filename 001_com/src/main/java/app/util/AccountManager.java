/*
 * Keeps two shared, static snapshots of the account's feature keys and answers whether a given
 * feature is currently granted. The first snapshot comes from the static-page response and the
 * second from the combined-status response. Each refresh method clears its snapshot, starts an
 * asynchronous fetch, and lets the parse method store the result; a failed fetch leaves the
 * snapshot null. The check methods reuse a cached snapshot or fetch one when it is null, and
 * checkFeatureWithFallback consults the login snapshot before the service snapshot. startPage uses
 * the game-keyboard feature and the kvm/open flags to choose which of four remote desktop
 * fragments to open.
 */
package app.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.AccountFeatureInfo;
import com.brivatia.sunlogin.bean.AccountServiceInfo;

import java.util.ArrayList;
import java.util.List;

import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.kvm2.KvmDesktopFragment;
import app.kvm2.RemoteDesktopKvmFragment;
import app.parser.JsonRequests;
import io.reactivex.Flowable;
import remotedesktop.RemoteDesktopFragment3;
import remotedesktop.RemoteDesktopFragment4;
import rx.support.LogValueConsumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理
 */
public class AccountManager {

    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_FEATURES = "features";
    /**
     * "partskey" names the feature key inside login-response feature items, while KEY_PARTS_KEY
     * ("parts_key") is the name used inside combined-status feature objects; the two spellings are
     * read from different responses and are not interchangeable.
     */
    public static final String KEY_PART_S_KEY = "partskey";
    public static final String KEY_PARTS_KEY = "parts_key";
    public static final String KEY_EXPIRE_TIME = "expire_time";

    /**
     * Combined-status keys: "svcs" is an array of service items, and each item's "features" object
     * may hold camera, cmd or ssh entries that carry a parts_key.
     */
    public static final String KEY_SERVICES = "svcs";
    public static final String KEY_CAMERA = "camera";
    public static final String KEY_CMD = "cmd";
    public static final String KEY_SSH = "ssh";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile AccountManager instance = null;
    /**
     * 登录接口服务项信息
     */
    public static AccountServiceInfo loginInfo;

    /**
     * 套餐服务项信息
     */
    public static AccountServiceInfo serviceInfo;

    /**
     * Returns null before the first successful load, after a failed load, and while a refresh is
     * in flight, because refreshLoginInfo clears the field before it requests.
     */
    public static AccountServiceInfo getLoginInfo() {
        return loginInfo;
    }

    public static void setLoginInfo(AccountServiceInfo loginInfo) {
        AccountManager.loginInfo = loginInfo;
    }

    public static void setServiceInfo(AccountServiceInfo serviceInfo) {
        AccountManager.serviceInfo = serviceInfo;
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 刷新套餐数据
     */
    public void refresh() {
        // Both calls only start asynchronous requests, so this returns at once and the two
        // snapshots may be filled in either order.
        refreshLoginInfo();
        refreshServiceInfo();
    }

    /**
     * 刷新登录服务信息；未登录时仅清除登录服务信息。
     */
    public final void refreshLoginInfo() {
        // Clearing first means callers during the fetch see null, and checkLoginFeature fetches
        // its own copy instead of using stale data; with no token the snapshot simply stays null.
        setLoginInfo(null);
        if (TextUtils.isEmpty(SessionState.getToken())) {
            return;
        }
        // parseLoginInfo caches the result itself inside map, so the success consumer only logs
        // the value and the error consumer resets the cache.
        SunloginApi.fetchStaticPage(SessionState.getToken())
                .map(this::parseLoginInfo)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(new LogValueConsumer<>(), AccountManager::clearLoginInfo);
    }

    /**
     * Supplying an error consumer keeps RxJava from raising OnErrorNotImplementedException; the
     * throwable is dropped and the login snapshot stays empty.
     */
    private static void clearLoginInfo(Throwable throwable) throws Exception {
        setLoginInfo(null);
    }

    /**
     * Parses {account, features:[{partskey}]} and caches the result. For example,
     * {"account":"a","features":[{"partskey":"SL-CMD"}]} yields one feature with key SL-CMD. A
     * missing or empty features array leaves features unset, which hasFeature treats as no
     * features. A JSONException propagates, so the calling stream errors.
     */
    public final AccountServiceInfo parseLoginInfo(String json) throws JSONException {
        AccountServiceInfo loginInfo = new AccountServiceInfo();
        JSONObject jsonLoginInfo = new JSONObject(json);
        loginInfo.setAccount(JsonRequests.getStringValue(jsonLoginInfo, KEY_ACCOUNT));

        JSONArray featuresArray = JsonRequests.getJsonArray(jsonLoginInfo, KEY_FEATURES);
        if (featuresArray != null && featuresArray.length() > 0) {
            List<AccountFeatureInfo> features = new ArrayList<>();
            for (int i = 0; i < featuresArray.length(); i++) {
                // getJSONObject throws on a non-object item and fails the whole parse, whereas
                // parseServiceInfo skips such items with optJSONObject.
                JSONObject featuresJsonObject = featuresArray.getJSONObject(i);
                AccountFeatureInfo featureInfo = new AccountFeatureInfo();
                featureInfo.setPartSKey(JsonRequests.getStringValue(featuresJsonObject, KEY_PART_S_KEY));
                features.add(featureInfo);
            }
            loginInfo.setFeatures(features);
        }
        // Because the cache is written here, every path that maps through parseLoginInfo
        // (refreshLoginInfo, openPage, checkLoginFeature) updates the shared loginInfo.
        setLoginInfo(loginInfo);
        return loginInfo;
    }

    public final void refreshServiceInfo() {
        // Unlike refreshLoginInfo, this does not check for a token before requesting.
        setServiceInfo(null);
        SunloginApi.fetchCombinedStatus().map(this::parseServiceInfo)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(new LogValueConsumer<>(), AccountManager::clearServiceInfo);
    }

    private static void clearServiceInfo(Throwable throwable) throws Exception {
        setServiceInfo(null);

    }

    /**
     * True only when the features object exists and has at least one of the camera, cmd or ssh
     * keys; parseServiceInfo skips services without one.
     */
    public final boolean hasDeviceFeature(JSONObject featuresObject) {
        return featuresObject != null && (featuresObject.has(KEY_CAMERA)
                || featuresObject.has(KEY_CMD) || featuresObject.has(KEY_SSH));
    }

    /**
     * Builds the service snapshot, with the account field set to the session token. Each svcs item
     * that has a camera, cmd or ssh feature becomes one AccountFeatureInfo holding the item's
     * expire_time and that feature's parts_key. This method never throws: parse errors are logged,
     * and a value is still cached and returned.
     */
    public final AccountServiceInfo parseServiceInfo(String json) {
        AccountServiceInfo result = new AccountServiceInfo();
        result.setAccount(SessionState.getToken());
        List<AccountFeatureInfo> featureList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray svcsArray = JsonRequests.getJsonArray(jsonObject, KEY_SERVICES);
            // The null test sits in the loop condition, so a missing "svcs" array gives zero
            // iterations and an empty feature list.
            for (int i = 0; svcsArray != null && i < svcsArray.length(); i++) {
                JSONObject svcsItem = svcsArray.optJSONObject(i);
                if (svcsItem == null) {
                    continue;
                }

                //保存到好用列表
                JSONObject features = JsonRequests.parseJsonObject(svcsItem.toString(), KEY_FEATURES);
                if (hasDeviceFeature(features)) {
                    AccountFeatureInfo featureInfo = new AccountFeatureInfo();
                    long expire_time = JsonRequests.getLongValue(svcsItem, KEY_EXPIRE_TIME);
                    featureInfo.setExpire_time(expire_time);

                    // Only one parts_key is taken per service, in the order camera, cmd, ssh. For
                    // example, a service with both camera and ssh records only camera's key.
                    if (features.has(KEY_CAMERA)) {
                        JSONObject camera = JsonRequests.parseJsonObject(features.toString(), KEY_CAMERA);
                        String partKey = JsonRequests.getStringValue(camera, KEY_PARTS_KEY);
                        featureInfo.setPartSKey(partKey);
                    } else if (features.has(KEY_CMD)) {
                        JSONObject cmd = JsonRequests.parseJsonObject(features.toString(), KEY_CMD);
                        String partKey = JsonRequests.getStringValue(cmd, KEY_PARTS_KEY);
                        featureInfo.setPartSKey(partKey);
                    } else {
                        JSONObject ssh = JsonRequests.parseJsonObject(features.toString(), KEY_SSH);
                        String partKey = JsonRequests.getStringValue(ssh, KEY_PARTS_KEY);
                        featureInfo.setPartSKey(partKey);
                    }
                    featureList.add(featureInfo);
                }
            }
            // If a JSONException occurs, this line is skipped, so features collected before the
            // error are discarded and hasFeature then returns false for this snapshot.
            result.setFeatures(featureList);
        } catch (JSONException e) {
            AppLog.info(AppLog.tag, "parseValidList JSONException: " + e.getMessage());
        }
        // The result is stored even after a parse failure, so checkServiceFeature will not refetch
        // until refreshServiceInfo clears the cache.
        setServiceInfo(result);
        return result;
    }

    /**
     * Opens the page at once when login info is cached; otherwise it fetches the info first. If
     * the fetch fails, startPage still runs with null, which selects a non-game-keyboard page
     * unless a trial is active.
     */
    public void openPage(BaseFragment fragment, Bundle arguments, boolean kvm, boolean open, boolean useHistory) {
        AccountServiceInfo loginInfo = getLoginInfo();
        if (loginInfo != null) {
            startPage(loginInfo, kvm, open, fragment, arguments, useHistory);
        } else {
            SunloginApi.fetchStaticPage(SessionState.getToken())
                    .map(this::parseLoginInfo)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(loginInfo2 -> startPage(loginInfo2, kvm, open, fragment, arguments, useHistory),
                            throwable -> startPage(null, kvm, open, fragment, arguments, useHistory));
        }
    }

    /**
     * Chooses among four fragments. When the game-keyboard feature (from loginInfo2) or a trial is
     * present, kvm or open gives KvmDesktopFragment and otherwise RemoteDesktopFragment4. Without
     * either, kvm or open gives RemoteDesktopKvmFragment and otherwise RemoteDesktopFragment3. For
     * example, null info, no trial, kvm=false, open=true gives RemoteDesktopKvmFragment.
     */
    public final void startPage(AccountServiceInfo loginInfo2, boolean kvm, boolean open, BaseFragment fragment, Bundle arguments, boolean useHistory) {
        if (isGameKeyboardEnabled(loginInfo2) || SessionState.hasGameKeyboardTrial()) {
            if (kvm || open) {
                fragment.startFragment(KvmDesktopFragment.class, arguments, useHistory);
            } else {
                fragment.startFragment(RemoteDesktopFragment4.class, arguments, useHistory);
            }
        } else if (kvm || open) {
            fragment.startFragment(RemoteDesktopKvmFragment.class, arguments, useHistory);
        } else {
            fragment.startFragment(RemoteDesktopFragment3.class, arguments, useHistory);
        }
    }

    /**
     * Emits one boolean, taken from the cached login snapshot or from a fresh fetch that also
     * caches it. No scheduler is applied and nothing is subscribed here, and fetch errors reach
     * the caller's subscriber.
     */
    public final Flowable<Boolean> checkLoginFeature(String serviceKey) {
        Flowable<AccountServiceInfo> observable;
        AccountServiceInfo loginInfo = getLoginInfo();
        if (loginInfo == null) {
            observable = SunloginApi.fetchStaticPage(SessionState.getToken()).map(this::parseLoginInfo);
        } else {
            observable = Flowable.just(loginInfo);
        }
        return observable.flatMap(loginServiceInfo -> {
            boolean hasFeature = hasFeature(serviceKey, loginServiceInfo);
            return Flowable.just(hasFeature);
        });
    }

    /**
     * Matches case-insensitively, ignores null entries and blank keys, and requires the entry to
     * be unexpired; the first match returns true. For example, "sl-cmd" matches an unexpired
     * "SL-CMD" entry. featureKey must be non-null whenever a non-blank entry exists.
     */
    public final boolean hasFeature(String featureKey, AccountServiceInfo serviceInfo) {
        if (serviceInfo == null || serviceInfo.getFeatures() == null || serviceInfo.getFeatures().isEmpty()) {
            return false;
        }
        List<AccountFeatureInfo> partsList = serviceInfo.getFeatures();
        for (int i = 0; i < partsList.size(); i++) {
            AccountFeatureInfo partInfo = partsList.get(i);
            if (partInfo != null && !TextUtils.isEmpty(partInfo.getPartSKey())) {
                if (featureKey.equalsIgnoreCase(partInfo.getPartSKey()) && !partInfo.isExpired()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final Flowable<Boolean> checkServiceFeature(String serviceKey) {
        Flowable<AccountServiceInfo> observable;

        // Copying the static field to a local keeps a concurrent clear from turning it null
        // between the check and Flowable.just.
        AccountServiceInfo serviceInfo = AccountManager.serviceInfo;
        if (serviceInfo == null) {
            observable = SunloginApi.fetchCombinedStatus().map(this::parseServiceInfo);
        } else {
            observable = Flowable.just(serviceInfo);
        }
        return observable.flatMap(loginServiceInfo ->
                Flowable.just(hasFeature(serviceKey, loginServiceInfo)));
    }

    /**
     * Checks only the snapshot passed in; startPage passes the login snapshot.
     */
    public boolean isGameKeyboardEnabled(AccountServiceInfo serviceInfo) {
        return hasFeature("SL-GAME-KEYBOARD", serviceInfo);
    }

    /**
     * Synchronous and fetch-free: reads both caches as they stand, so it returns false until at
     * least one snapshot has loaded.
     */
    public boolean isCameraEnabled() {
        return hasFeature("SL-CAMERA", loginInfo) ||
                hasFeature("SL-CAMERA", serviceInfo);
    }

    public boolean isCmdEnabled() {
        return hasFeature("SL-CMD", loginInfo) ||
                hasFeature("SL-CMD", serviceInfo);
    }

    public boolean isSshEnabled() {
        return hasFeature("SL-SSH", loginInfo) ||
                hasFeature("SL-SSH", serviceInfo);
    }

    /**
     * Ids 8, 12 and 13 map to the camera, cmd and ssh keys; any other id emits false without a
     * request.
     */
    public Flowable<Boolean> checkFeatureById(int id) {
        if (8 == id) {
            return checkFeatureWithFallback("SL-CAMERA");
        } else if (12 == id) {
            return checkFeatureWithFallback("SL-CMD");
        } else if (13 == id) {
            return checkFeatureWithFallback("SL-SSH");
        }
        return Flowable.just(false);
    }

    public final Flowable<Boolean> checkFeatureWithFallback(String serviceKey) {
        // The service check, and any fetch it needs, runs only when the login snapshot lacks the
        // feature; an error in the login check ends the stream without trying the service
        // snapshot.
        return checkLoginFeature(serviceKey).flatMap(hasFeature -> {
            if (hasFeature) {
                return Flowable.just(true);
            }
            return checkServiceFeature(serviceKey);
        });
    }
}
