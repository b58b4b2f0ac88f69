/*
 * Keeps the signed-in user's access and refresh tokens in key-value preferences, reads claims from
 * the access token's payload, and coordinates refreshing the tokens. One shared instance caches
 * uid, pouid and entid from the current access token, and saveAccessToken and clearTokens reset
 * that cache so later reads decode the new token. Callers that need a fresh token call
 * refreshTokenAsync: the first caller sets the refreshing flag, creates tokenSubject and starts
 * the request, and later callers get the same subject until a result arrives. The network result
 * or error becomes a RefreshTokenResult, is passed through dispatchRefreshResult into the subject,
 * and on success is saved and pushed to the application's cache manager.
 */
package app.util;

import android.util.Base64;

import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.RefreshTokenResult;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import app.device2.FeatureGate;
import app.ixrolin.SessionState;
import app.parser.JsonRequests;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.subjects.PublishSubject;

/**
 * 管理 Access Token 和 Refresh Token 的核心类
 * 负责：Token 存储、过期检测、自动刷新（带并发控制）
 */
public class TokenManager {
    /** 单例（静态内部类实现） */
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, so class initialization builds it lazily
         * and only once; getInstance and handleRefreshResult both reach it through here.
         */
        public static final TokenManager INSTANCE = new TokenManager();

        public static TokenManager get() {
            return INSTANCE;
        }
    }

    public static TokenManager getInstance() {
        return InstanceHolder.get();
    }

    public static final String TAG = "pc";

    /**
     * Lazy caches of claims from the stored access token; an empty value means not read yet, so
     * the matching getter decodes the token again.
     */
    public String uid;
    public String pouid;
    public String entid;

    /**
     * Set from the moment refreshTokenAsync starts a request until a result is dispatched or
     * emitted; compareAndSet on it decides which caller starts the network call.
     */
    public final AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Shared by every caller waiting on the current refresh, and replaced each time a new refresh
     * starts. As a PublishSubject it does not replay, so a subscriber that arrives after the
     * result was emitted does not receive it.
     */
    public PublishSubject<String> tokenSubject;

    public TokenManager() {
    }

    public boolean hasPouid() {
        return !TextUtils.isEmpty(getPouid());
    }

    public boolean hasTokens() {
        // Both tokens must be non-empty; a stored access token alone does not count.
        return !TextUtils.isEmpty(getAccessToken()) && !TextUtils.isEmpty(getRefreshToken());
    }

    public String getAccessToken() {
        return MmkvPreferences.getString2("access_token", "", AppContext.getContext());
    }

    public String getRefreshToken() {
        return MmkvPreferences.getString2("refresh_token", "", AppContext.getContext());
    }

    public void saveTokens(String access, String refresh) {
        // Nothing is stored unless both tokens are present, so a partial pair leaves the previous
        // tokens in place.
        if (!TextUtils.isEmpty(access) && !TextUtils.isEmpty(refresh)) {
            saveAccessToken(access);
            saveRefreshToken(refresh);
            // The expiry saved under refresh_expires_data is worked out from the access token's
            // own claims, in seconds; an undecodable token gives -1 for both.
            int iat = this.getPayloadInt(access, "isa");
            int exp = this.getPayloadInt(access, "exp");
            int expiresDate = this.calcExpiry(iat, exp);
            MmkvPreferences.putLong2("refresh_expires_data", expiresDate, ViewUtils.getContext());
        }
    }

    /** 本地时间与签发时间偏差超过 30 秒时，按本地时间校正过期时间 */
    public final int calcExpiry(int iat, int exp) {
        // Server-adjusted time in seconds. If it falls within 30 seconds after iat, exp is kept;
        // otherwise the lifetime exp - iat is added to now. Example with iat 1000 and exp 4600:
        // now 1010 gives 4600, now 2000 gives 5600, and now 900 (before iat) gives 4500.
        int now = (int) (DateTimeUtils.getAdjustedMillis() / 1000L);
        return now >= iat && now - iat <= 30 ? exp : now + exp - iat;
    }

    public void clearTokens() {
        // The claim caches are reset so getUid, getPouid and getEntid do not return values from
        // the removed token.
        this.uid = "";
        this.pouid = "";
        this.entid = "";
        MmkvPreferences.removeKey("access_token", AppContext.getContext());
        MmkvPreferences.removeKey("refresh_token", AppContext.getContext());
    }

    public void saveAccessToken(String token) {
        // The caches are cleared before the new token is written, so hasPouid below decodes the
        // new token instead of returning a stale pouid.
        this.uid = "";
        this.pouid = "";
        this.entid = "";
        MmkvPreferences.putString2("access_token", token, AppContext.getContext());
        FeatureGate.setPouidAvailable(this.hasPouid());
    }

    public void saveRefreshToken(String token) {
        MmkvPreferences.putString2("refresh_token", token, AppContext.getContext());
    }

    public boolean isRefreshing() {
        return refreshing.get();
    }

    public boolean isRefreshTokenExpired() {
        // The stored value is in seconds, so it is scaled to milliseconds. A missing value
        // defaults to -1 and always counts as expired; otherwise the token counts as expired once
        // 10 seconds or less remain.
        long expiresDate = MmkvPreferences.getLong2("refresh_expires_data", -1L, ViewUtils.getContext()) * 1000L;
        return expiresDate - DateTimeUtils.getAdjustedMillis() <= 10000L;
    }

    public boolean isTokenValid() {
        // Valid only when the ser claim is present and does not contain auth.service.example; an
        // empty or undecodable token fails.
        String server = this.getServer();
        return !TextUtils.isEmpty(server) && !server.contains("auth.service.example");
    }

    public String getServer() {
        return this.getPayloadField(this.getAccessToken(), "ser");
    }

    public boolean isUsableToken(String accessToken) {
        // The argument is a JSON response body, not a raw token: its access_token field is
        // extracted first, then its ser claim is checked the same way as in isTokenValid.
        String server = this.getPayloadField(JsonRequests.getStringFieldFromJson(accessToken, "access_token"), "ser");
        return !TextUtils.isEmpty(server) && !server.contains("auth.service.example");
    }

    public String getNs() {
        return this.getPayloadField(this.getAccessToken(), "ns");
    }

    public String getUid() {
        // Kept after the first non-empty read; an empty claim is decoded again on every call.
        if (!TextUtils.isEmpty(this.uid)) {
            return this.uid;
        } else {
            this.uid = this.getPayloadField(this.getAccessToken(), "uid");
            return this.uid;
        }
    }

    public String getPayloadField(String token, String fieldName) {
        String payload = this.decodePayload(token);
        // An empty payload gives an empty string rather than null.
        return !TextUtils.isEmpty(payload) ? JsonRequests.getStringFieldFromJson(payload, fieldName) : "";
    }

    public int getPayloadInt(String token, String fieldName) {
        String payload = this.decodePayload(token);
        // -1 marks an empty or undecodable payload.
        return !TextUtils.isEmpty(payload) ? JsonRequests.getIntField(payload, fieldName) : -1;
    }

    /** 解码 Token 两个 "." 之间的载荷部分 */
    public String decodePayload(String token) {
        // Takes the text from the first '.' through the last '.', both included, and
        // Base64-decodes it with default flags; an empty token or a token with no dot returns an
        // empty string.
        if (!TextUtils.isEmpty(token) && token.length() > 0 && token.contains(".")) {
            String payload = token.substring(token.indexOf("."), token.lastIndexOf(".") + 1);
            byte[] decodedBytes = Base64.decode(payload, 0);
            return new String(decodedBytes, StandardCharsets.UTF_8);
        } else {
            return "";
        }
    }

    public String getEntid() {
        if (!TextUtils.isEmpty(this.entid)) {
            return this.entid;
        } else {
            this.entid = this.getExtField(this.getAccessToken(), "entid");
            return this.entid;
        }
    }

    public String getPouid() {
        if (!TextUtils.isEmpty(this.pouid)) {
            return this.pouid;
        } else {
            this.pouid = this.getExtField(this.getAccessToken(), "pouid");
            return this.pouid;
        }
    }

    public String getExtField(String token, String fieldName) {
        String payload = this.decodePayload(token);
        // Reads fieldName from the ext part of the payload through parseStringField, so entid and
        // pouid come from there and not from the top level.
        return !TextUtils.isEmpty(payload) ? JsonRequests.parseStringField(payload, "ext", fieldName) : "";
    }

    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", this.getAccessToken());
            jsonObject.put("refresh_token", this.getRefreshToken());
            return jsonObject.toString();
        } catch (JSONException ignored) {
            return "";
        }
    }

    // ========== Token 刷新逻辑 (Refresh Logic) ==========

    /** 构建带 Server 域名的刷新 URL */
    public String buildRefreshUrl() {
        String server = this.getServer();
        String serverUrl = TextUtils.isEmpty(server)
                ? "api.service.example"
                : server;
        return "https://" + serverUrl + "/authorize/refreshing";
    }

    /** 启动 Token 刷新网络请求 */
    public final void startRefresh() {
        // refreshTokenAsync calls this after creating tokenSubject, so the result has a subject to
        // go to.
        String refreshToken = getRefreshToken();
        String url = buildRefreshUrl();

        // A response goes through parseRefreshResult and then handleRefreshResult; a request
        // failure, or an exception thrown in the map step, reaches handleRefreshError instead.
        ApiClient.refreshToken(url, refreshToken)
                .map(TokenManager::parseRefreshResult)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(TokenManager::handleRefreshResult, this::handleRefreshError);
    }

    public static RefreshTokenResult parseRefreshResult(String token) throws Exception {
        RefreshTokenResult refreshResult = new RefreshTokenResult();
        String accessToken = JsonRequests.getStringFieldFromJson(token, "access_token");
        String refreshToken = JsonRequests.getStringFieldFromJson(token, "refresh_token");
        // success needs both tokens, but the result carries whatever strings were found either
        // way.
        boolean success = !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken);
        refreshResult.setAccessToken(accessToken);
        refreshResult.setRefreshToken(refreshToken);
        refreshResult.setSuccess(success);
        return refreshResult;
    }

    /** 处理刷新结果和缓存更新 */
    public static void handleRefreshResult(RefreshTokenResult refreshTokenResult) throws Exception {
        // While a refresh is pending, the result goes to the waiting callers and emitRefreshResult
        // saves it; otherwise the tokens are saved here directly.
        if (TokenManager.getInstance().isRefreshing()) {
            TokenManager.getInstance().dispatchRefreshResult(refreshTokenResult);
        } else if (refreshTokenResult.isSuccess()) {
            TokenManager.getInstance().saveTokens(refreshTokenResult.getAccessToken(), refreshTokenResult.getRefreshToken());
        }

        SunloginApplication application = AppContext.getContext();
        // The session cache is updated only when the refresh succeeded and the application, its
        // cache manager and its session token are all present; it receives the JSON from toJson.
        if (refreshTokenResult.isSuccess()
                && application != null
                && application.getCacheManager() != null
                && !TextUtils.isEmpty(application.getSessionToken())) {
            application.getCacheManager().updateToken(application.getSessionToken(), TokenManager.getInstance().toJson());
        }
    }

    /** 刷新请求失败 */
    public final void handleRefreshError(Throwable throwable) throws Exception {
        // Errors that are not ApiException get -1, which emitRefreshResult maps to the generic
        // error code.
        int errorCode = throwable instanceof ApiException ? ((ApiException) throwable).getErrorCode() : -1;
        RefreshTokenResult refreshTokenResult = new RefreshTokenResult();
        refreshTokenResult.setSuccess(false);
        refreshTokenResult.setErrorCode(errorCode);
        this.dispatchRefreshResult(refreshTokenResult);
    }

    /** 对外暴露刷新执行结果 */
    public synchronized Flowable<String> refreshTokenAsync() {
        // Synchronization plus compareAndSet means only the caller that changes false to true
        // creates a subject and starts the request; the others reuse the existing subject until
        // dispatchRefreshResult clears the flag.
        if (refreshing.compareAndSet(false, true)) {
            AppLog.info(TAG, "没有请求，发起Token请求操作");
            tokenSubject = PublishSubject.create();
            this.startRefresh();
        } else {
            AppLog.info(TAG, "已有请求，等待Token请求结果");
        }
        return tokenSubject.toFlowable(BackpressureStrategy.BUFFER);
    }

    public Flowable<String> createTokenObservable(String result) {
        // Flowable.create runs this body once for each subscriber, at subscription time.
        return Flowable.create((FlowableEmitter<String> emitter) -> {
            emitTokenFromString(result, emitter);
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<String> createRefreshObservable(RefreshTokenResult refreshTokenResult) {
        return Flowable.create((FlowableEmitter<String> emitter) -> {
            emitRefreshResult(refreshTokenResult, emitter);
        }, BackpressureStrategy.BUFFER);
    }

    public final void emitRefreshResult(RefreshTokenResult refreshTokenResult, FlowableEmitter<String> emitter) throws Exception {
        // A cancelled emitter returns before the flag is cleared or tokens are saved.
        if (emitter.isCancelled()) return;
        refreshing.set(false);

        // On success the new pair is saved before the access token is emitted; no onComplete
        // follows.
        if (refreshTokenResult.isSuccess() && !TextUtils.isEmpty(refreshTokenResult.getAccessToken())
                && !TextUtils.isEmpty(refreshTokenResult.getRefreshToken())) {
            saveTokens(refreshTokenResult.getAccessToken(), refreshTokenResult.getRefreshToken());
            emitter.onNext(refreshTokenResult.getAccessToken());
            return;
        }

        // 根据错误码发送不同类型的异常
        if (refreshTokenResult.getErrorCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // A 401 keeps code 401; every other code, including -1, is replaced by a fixed code,
            // and both carry the message REFRESH_TOKEN_ERROR.
            emitter.onError(new ApiException(HttpURLConnection.HTTP_UNAUTHORIZED, "REFRESH_TOKEN_ERROR"));
        } else {
            // 非 401 错误码（-1 或其他）也属于 REFRESH_TOKEN_ERROR
            emitter.onError(new ApiException(134225930, "REFRESH_TOKEN_ERROR"));
        }
    }

    public final void emitTokenFromString(String result, FlowableEmitter<String> emitter) throws Exception {
        if (emitter.isCancelled()) return;

        // 保存 token 并返回 access_token
        String accessToken = saveTokenFromResponse(result);

        // A non-empty access_token is emitted even when the refresh token was missing and nothing
        // was saved; an empty one ends with a 401 ApiException.
        if (!TextUtils.isEmpty(accessToken)) {
            emitter.onNext(accessToken);
            emitter.onComplete();
        } else {
            emitter.onError(new ApiException(HttpURLConnection.HTTP_UNAUTHORIZED, "REFRESH_TOKEN_ERROR"));
        }
    }

    public final String saveTokenFromResponse(String tokenData) {
        String accessToken = JsonRequests.getStringFieldFromJson(tokenData, "access_token");
        String refreshToken = JsonRequests.getStringFieldFromJson(tokenData, "refresh_token");
        String nick = JsonRequests.parseStringField(tokenData, "external", "nick");
        // These session values are set from every response, before the token check, so they change
        // even when the tokens are not saved.
        SessionState.firstLaunch = JsonRequests.getBooleanField(tokenData, "is_recalled_user");
        SessionState.recalledProductId = JsonRequests.getIntFieldOrDefault(tokenData, "recall_benefit_product_id", 0);

        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
            this.saveTokens(accessToken, refreshToken);
            // The nick is stored only together with a complete token pair.
            WeChatLogin.saveWechatName(nick);
        }

        return accessToken;
    }

    public void dispatchRefreshResult(RefreshTokenResult result) {
        AppLog.info(TAG, "handleRefreshTokenResult>>>");
        // The subject is read before the flag is cleared, so a refreshTokenAsync call that starts
        // a new refresh in between cannot redirect this result to its new subject.
        PublishSubject<String> subject = tokenSubject;
        refreshing.set(false);
        // The result is wrapped by createRefreshObservable, and its signals are forwarded into the
        // captured subject, reaching every caller subscribed to it.
        Flowable.just(result).flatMap(this::createRefreshObservable).toObservable().subscribe(subject);
    }

    /** 保存微信登录昵称 */
    public String saveNick(String tokenData) {
        // Auto-login is turned on even when tokenData is empty.
        WeChatLogin.setAutoLogin(true);
        if (!TextUtils.isEmpty(tokenData)) {
            // Here nick is read as a top-level field, unlike saveTokenFromResponse, which reads it
            // under external.
            String nick = JsonRequests.getStringFieldFromJson(tokenData, "nick");
            WeChatLogin.saveWechatName(nick);
            return nick;
        }
        return "";
    }
}
