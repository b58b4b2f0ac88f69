/*
 * Keeps the signed-in session's access and refresh tokens in shared preferences and reads claims
 * out of the access token's middle segment. It also renews the pair against the authorize server.
 * Refresh requests go through onRefreshToken, where an atomic flag lets only the first caller
 * start startPublish. Later callers share the same PublishSubject until handleRefreshTokenResult
 * clears the flag and pushes the mapped result into it. Successful results go through
 * saveParseResult, which stores both tokens and an expiry time in seconds that isTokenExpires
 * later compares with the current time. pUid, uid and entId cache claims and are cleared whenever
 * the token changes.
 */
package com.brivatia.sunlogin.util;

import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.RefreshTokenResult;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;

import app.util.TokenManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.nohttp.rxjava.Subscribe;

/**
 * @Description: 刷新令牌
 */
public class RefreshTokenUtils {
    private static final String TAG = "RefreshTokenUtils";
    /**
     * Lazily filled caches of token claims; empty means "read again from the stored access token".
     */
    private String pUid, uid, entId;
    /**
     * True while a refresh request is in flight; set by onRefreshToken and cleared in
     * handleRefreshTokenResult and mapRefreshToken.
     */
    private final AtomicBoolean mRefreshing = new AtomicBoolean(false);
    /**
     * Shared by every caller of one refresh round; replaced only when a new round starts.
     */
    private PublishSubject<String> publishSubject;

    private RefreshTokenUtils() {
    }

    /**
     * Holder idiom: the instance is created on first getInstance call, with class loading giving
     * thread-safe initialization.
     */
    private static class Holder {
        private static final RefreshTokenUtils INSTANCE = new RefreshTokenUtils();
    }

    public static RefreshTokenUtils getInstance() {
        return RefreshTokenUtils.Holder.INSTANCE;
    }

    public boolean isTokenExpires() {
        // The stored value is in seconds, so it is scaled to milliseconds; a missing key gives
        // -1000, which always counts as expired.
        long refreshExpires = SPUtils.getLong("refresh_expires_data", -1, UIUtils.getContext()) * 1000;
        long diff = refreshExpires - DateUtils.getSystemCurrentGMTTimeMillis();
        // Treats the token as expired 10 s early, e.g. 8000 ms left returns true.
        return diff <= 1000 * 10;
    }

    public void setAccessToken(String token) {
        // Clearing the caches forces getPUid, getUID and getEntID to read claims from the new
        // token.
        pUid = "";
        uid = "";
        entId = "";
        // TokenManager reads the same stored token, so storing it there also clears its cached
        // claims.
        TokenManager.getInstance().saveAccessToken(token);
        // Enterprise mode follows whether the new token carries a "pouid" ext claim.
        EnterpriseFunctionUtils.setEnterprise(isEntAccount());
    }

    public String getAccessToken() {
        return SPUtils.getString("access_token", "", ContextHolder.getContext());
    }

    public String getAccessTokenLoginUrl() {
        return getTokenInfo(getAccessToken(), "ser");
    }

    public String getRefreshTokenUrl() {
        String entServer = getAccessTokenLoginUrl();
        // Uses the "ser" claim of the access token as host and falls back to the standard API host
        // when it is absent.
        String server = TextUtils.isEmpty(entServer) ? "api-std.sunlogin.brivatia.com" : entServer;
        return "https://" + server + "/authorize/refreshing";
    }

    public boolean checkAccessTokenValid(String token) {
        // Here the argument is a JSON response body, not a bare token; the access token is pulled
        // out of it first.
        String accessToken = JSONUtils.parseJsonString(token, "access_token");
        String ser = getTokenInfo(accessToken, "ser");
        // A token is accepted only if it names a server and that server is not the auth-v2 host.
        return !TextUtils.isEmpty(ser) && !ser.contains("auth-v2.brivatia.com");
    }

    public boolean checkAccessTokenValid() {
        String ser = getAccessTokenLoginUrl();
        return !TextUtils.isEmpty(ser) && !ser.contains("auth-v2.brivatia.com");
    }

    public void setRefreshToken(String refreshToken) {
        SPUtils.putString("refresh_token", refreshToken, ContextHolder.getContext());
    }

    public String getRefreshToken() {
        return SPUtils.getString("refresh_token", "", ContextHolder.getContext());
    }

    public boolean haveRefreshToken() {
        // Both tokens must be stored; either one empty gives false.
        return !(TextUtils.isEmpty(getAccessToken()) || TextUtils.isEmpty(getRefreshToken()));
    }

    public void clearAccessToken() {
        pUid = "";
        uid = "";
        entId = "";
        SPUtils.remove("access_token", ContextHolder.getContext());
        SPUtils.remove("refresh_token", ContextHolder.getContext());
    }

    /**
     * synchronized together with compareAndSet makes sure a single request starts per round, even
     * if several callers race here.
     */
    public synchronized Flowable<String> onRefreshToken() {
        if (mRefreshing.compareAndSet(false, true)) {
            LogUtil.i(TAG, "没有请求，发起Token请求操作");
            publishSubject = PublishSubject.create();
            startPublish();
        } else {
            LogUtil.i(TAG, "已有请求，等待Token请求结果");
        }
        // BUFFER keeps emissions for slow subscribers instead of failing with a backpressure
        // error.
        return publishSubject.toFlowable(BackpressureStrategy.BUFFER);
    }

    public boolean isRefreshToken() {
        return mRefreshing.get();
    }

    public String getPUid() {
        if (!TextUtils.isEmpty(pUid)) {
            return pUid;
        }
        // Enterprise parent id comes from the token's "ext" object; an empty result is re-read on
        // each call.
        pUid = getTokenExtInfo(getAccessToken(), "pouid");
        return pUid;
    }

    public boolean isEntAccount() {
        return !TextUtils.isEmpty(getPUid());
    }

    public String getUID() {
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }
        uid = getTokenInfo(getAccessToken(), "uid");
        return uid;
    }

    public String getEntID() {
        if (!TextUtils.isEmpty(entId)) {
            return entId;
        }
        entId = getTokenExtInfo(getAccessToken(), "entid");
        return entId;
    }

    public String getNS() {
        return getTokenInfo(getAccessToken(), "ns");
    }

    private void startPublish() {
        RequestServerUtils.refreshToken(getRefreshTokenUrl(), getRefreshToken())
                .map((Function<String, RefreshTokenResult>) s -> {
                    RefreshTokenResult refreshTokenResult = new RefreshTokenResult();
                    String accessToken = JSONUtils.parseJsonString(s, "access_token");
                    String refreshToken = JSONUtils.parseJsonString(s, "refresh_token");
                    boolean isSuccess = !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken);
                    refreshTokenResult.setAccessToken(accessToken);
                    refreshTokenResult.setRefreshToken(refreshToken);
                    refreshTokenResult.setSuccess(isSuccess);
                    return refreshTokenResult;
                })
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    // If the round is still open, subscribers are notified; if the flag was
                    // already cleared, a successful result is only stored.
                    if (getInstance().isRefreshToken()) {
                        getInstance().handleRefreshTokenResult(result);
                    } else {
                        if (result.isSuccess()) {
                            getInstance().saveParseResult(result.getAccessToken(), result.getRefreshToken());
                        }
                    }
                    SunloginApplication context = ContextHolder.getContext();
                    // The account manager entry is refreshed with the newly stored token pair, but
                    // only when a user name is known.
                    if (result.isSuccess() && context != null && context.getAccountManager() != null && !TextUtils.isEmpty(context.getUserName())) {
                        context.getAccountManager().updateAccountToken(context.getUserName(),
                                getInstance().generationTokenInfo());
                    }
                }, throwable -> {
                    // Non-API failures get -1, which mapRefreshToken turns into the 134225930
                    // error rather than 401.
                    int errorCode = -1;
                    if (throwable instanceof ApiException) {
                        errorCode = ((ApiException) throwable).getErrorCode();
                    }
                    RefreshTokenResult refreshTokenResult = new RefreshTokenResult();
                    refreshTokenResult.setSuccess(false);
                    refreshTokenResult.setErrorCode(errorCode);
                    handleRefreshTokenResult(refreshTokenResult);
                });
    }

    public void handleRefreshTokenResult(RefreshTokenResult result) {
        LogUtil.i(TAG, "handleRefreshTokenResult>>>");
        // The subject is captured before the flag is cleared, so a new round started right after
        // cannot divert this result away from its waiting subscribers.
        PublishSubject<String> subject = publishSubject;
        mRefreshing.set(false);
        Flowable.just(result)
                .flatMap(this::mapRefreshToken)
                .toObservable()
                .subscribe(subject);
    }

    public Flowable<String> mapRefreshToken(RefreshTokenResult result) {
        return Flowable.create(emitter -> {
            if (!emitter.isCancelled()) {
                mRefreshing.set(false);
                // Only a 401 from the server is passed on as 401; every other failure becomes
                // error code 134225930.
                if (!result.isSuccess() || TextUtils.isEmpty(result.getAccessToken()) || TextUtils.isEmpty(result.getRefreshToken())) {
                    if (result.getErrorCode() == 401) {
                        emitter.onError(new ApiException(401, "REFRESH_TOKEN_ERROR"));
                    } else {
                        emitter.onError(new ApiException(134225930, "REFRESH_TOKEN_ERROR"));
                    }
                } else {
                    // Tokens are saved before emitting, so subscribers that read getAccessToken
                    // see the new value.
                    saveParseResult(result.getAccessToken(), result.getRefreshToken());
                    emitter.onNext(result.getAccessToken());
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<String> mapRefreshToken(String s) {
        return Flowable.create(emitter -> {
            if (!emitter.isCancelled()) {
                // Emits the access token and completes; an empty token becomes a 401 error.
                String token = parseTokenResult(s);
                if (!TextUtils.isEmpty(token)) {
                    emitter.onNext(token);
                    emitter.onComplete();
                } else {
                    emitter.onError(new ApiException(401, "REFRESH_TOKEN_ERROR"));
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    public String mapWeChatInfo(String s) {
        // The request flag is set even when the response is empty, in which case the name is left
        // unchanged and "" is returned.
        WeChatUtils.setRequestWeChatInfo(true);
        if (!TextUtils.isEmpty(s)) {
            String nick = JSONUtils.parseJsonString(s, "nick");
            WeChatUtils.setWeChatName(nick);
            return nick;
        }
        return "";
    }

    private String parseTokenResult(String s) {
        String accessToken = JSONUtils.parseJsonString(s, "access_token");
        String refreshToken = JSONUtils.parseJsonString(s, "refresh_token");
        String nick = JSONUtils.parseJSONSecondInfo(s, "external", "nick");
        // Tokens and nick are saved only when both tokens exist, yet the access token is returned
        // whenever present, so a response lacking a refresh token still emits a token.
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
            saveParseResult(accessToken, refreshToken);
            WeChatUtils.setWeChatName(nick);
        }
        return accessToken;
    }

    public String generationTokenInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", getAccessToken());
            jsonObject.put("refresh_token", getRefreshToken());
            return jsonObject.toString();
        } catch (JSONException e) {
            // Returns "" instead of throwing when the JSON cannot be built.
            return "";
        }
    }

    public void saveParseResult(String accessToken, String refreshToken) {
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
            RefreshTokenUtils.this.setAccessToken(accessToken);
            RefreshTokenUtils.this.setRefreshToken(refreshToken);
            // "exp" and "isa" are read as integer seconds; the result is what isTokenExpires
            // compares against.
            int exp = getTokenIntInfo(accessToken, "exp");
            int isa = getTokenIntInfo(accessToken, "isa");
            int expireTime = getExpireTime(isa, exp);
            SPUtils.putLong("refresh_expires_data", expireTime, UIUtils.getContext());
        }
    }

    private int getExpireTime(int issuedTime, int effectiveTime) {
        int currentTime = (int) (DateUtils.getSystemCurrentGMTTimeMillis() / 1000);
        int expireTime;
        // Corrects for device clock skew. With isa 1000 and exp 4600, a current time of 1010 is
        // within 30 s, so 4600 is kept. A current time of 2000 gives 2000+4600-1000 = 5600, the
        // same lifetime measured on the local clock.
        if (currentTime < issuedTime || currentTime - issuedTime > 30) {
            expireTime = currentTime + effectiveTime - issuedTime;
        } else {
            expireTime = effectiveTime;
        }
        return expireTime;
    }

    public String getTokenInfo(String token, String key) {
        String info = getTokenInfo(token);
        if (!TextUtils.isEmpty(info)) {
            // Returns "" when the token has no decodable payload.
            return JSONUtils.parseJsonString(info, key);
        }
        return "";
    }

    public String getTokenExtInfo(String token, String key) {
        String info = getTokenInfo(token);
        if (!TextUtils.isEmpty(info)) {
            // Reads the key from the nested "ext" object of the payload.
            return JSONUtils.parseJSONSecondInfo(info, "ext", key);
        }
        return "";
    }

    public String getTokenInfo(String token) {
        if (!TextUtils.isEmpty(token) && token.length() > 0 && token.contains(".")) {
            // Passes the text from the first dot through the last dot to Base64.safeDecode and
            // reads the result as UTF-8 JSON.
            byte[] decodeBytes = Base64.safeDecode(token.substring(token.indexOf("."), token.lastIndexOf(".") + 1), 0);
            return new String(decodeBytes, StandardCharsets.UTF_8);
        }
        return "";
    }

    public int getTokenIntInfo(String token, String key) {
        String info = getTokenInfo(token);
        if (!TextUtils.isEmpty(info)) {
            return JSONUtils.parseJsonInt(info, key);
        }
        // -1 signals a token without a readable payload.
        return -1;

    }
}
