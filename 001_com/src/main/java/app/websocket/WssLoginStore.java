/*
 * Keeps the client credentials and the socket login for the current account, in memory and in MMKV
 * preferences. Credentials are read lazily from the client_id and secret keys. The login info and
 * the time it was obtained are saved and loaded under keys suffixed with the account key.
 * hasValidLogin loads the cached login when none is in memory and checks it against its TTL, and
 * setAccountKey clears the in-memory login so the next check reads the new account's cache.
 */
package app.websocket;

import android.text.TextUtils;

import app.channel.bean.ClientCredentials;
import app.config3.ApiConfigFragment;
import app.fragment.BaseFragment;
import app.util.AppContext;
import app.util.MmkvPreferences;

import com.brivatia.sunlogin.websocket.bean.WssLoginInfo;

import java.util.HashMap;
import java.util.Objects;

public class WssLoginStore {
    /**
     * A login counts as expired this many milliseconds, 30 seconds, before its TTL runs out.
     */
    public static final long EXPIRY_MARGIN_MS = 30_000L;

    public static volatile WssLoginStore instance;

    public ClientCredentials credentials;
    /**
     * Milliseconds since the epoch. It is 0 after setAccountKey, which makes every TTL check fail
     * until a login is set or loaded from the cache.
     */
    public long loginTime;
    public WssLoginInfo loginInfo;
    public String wssUrl;
    public boolean loginFromCache;
    public String accountKey;

    public static WssLoginStore getInstance() {
        if (Objects.isNull(instance)) {
            synchronized (WssLoginStore.class) {
                if (Objects.isNull(instance)) {
                    instance = new WssLoginStore();
                }
            }
        }
        return instance;
    }

    public ClientCredentials getCredentials() {
        if (Objects.isNull(credentials)) {
            String clientId =  MmkvPreferences.getString2("client_id", "", AppContext.getContext());
            String secret = MmkvPreferences.getString2("secret", "", AppContext.getContext());
            // Missing keys read as empty strings, so credentials is never left null here;
            // isCredentialsMissing then reports such values as missing.
            credentials = new ClientCredentials(clientId, secret);
        }
        return credentials;
    }

    public final String cacheKey(String key) {
        // With accountKey "a1", "request_time" becomes "request_time_a1".
        return key + '_' + accountKey;
    }

    public WssLoginInfo loadCachedLoginInfo() {
        WssLoginInfo info = null;
        // Without an account key nothing is read, and null is returned.
        if (!TextUtils.isEmpty(accountKey)) {
            info = MmkvPreferences.getParcelable(cacheKey("Wss-Login-Info"), WssLoginInfo.class, AppContext.getContext());
            long requestTime = MmkvPreferences.getLong2(cacheKey("request_time"), 0, AppContext.getContext());

            // An incomplete record is still returned, but loginFromCache and loginTime are set
            // only for a complete one; hasValidLogin rejects the incomplete record through its own
            // checks.
            if (Objects.nonNull(info) && !TextUtils.isEmpty(info.getClientId())
                    && !TextUtils.isEmpty(info.getEndpoint())
                    && !TextUtils.isEmpty(info.getAuth())) {
                loginFromCache = true;
                loginTime = requestTime;
            }
        }
        return info;
    }

    public String getWssUrl() {
        return this.wssUrl;
    }

    public WssLoginInfo getLoginInfo() {
        return loginInfo;
    }

    public boolean hasValidLogin() {
        if (Objects.isNull(loginInfo)) {
            loginInfo = loadCachedLoginInfo();
        }
        return Objects.nonNull(loginInfo) && !TextUtils.isEmpty(loginInfo.getEndpoint()) &&
                !TextUtils.isEmpty(loginInfo.getAuth()) &&
                !TextUtils.isEmpty(loginInfo.getClientId()) &&
                isLoginValid(loginInfo.getExpireTtl());
    }

    public boolean isCredentialsMissing() {
        if (Objects.isNull(credentials)) {
            credentials = getCredentials();
        }
        return Objects.isNull(credentials) || TextUtils.isEmpty(credentials.getClientId()) ||
                TextUtils.isEmpty(credentials.getSecret());
    }

    public boolean isFromCache() {
        return loginFromCache;
    }

    public final boolean isLoginValid(long ttl) {
        long now = System.currentTimeMillis();
        // ttl is in seconds and loginTime in milliseconds. With a ttl of 3600, a login 3,560,000
        // ms old gives 3,560,000 + 30,000 = 3,590,000, which is below 3,600,000, so it is still
        // valid; 10,000 ms later it is not. A ttl of 0 or less is never valid.
        return ttl > 0 && (now - loginTime + EXPIRY_MARGIN_MS) < ttl * 1000L;
    }

    /**
     * Saves and returns the credentials only when both values are non-empty; otherwise nothing
     * changes and null is returned.
     */
    public ClientCredentials updateCredentials(HashMap<String, String> response) {
        if(Objects.nonNull(response)) {
            String clientId = response.get("client_id");
            String secret = response.get("secret");
            if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(secret)) {
                saveCredentials(clientId, secret);
                return getCredentials();
            }
        }
        return null;
    }

    public void setLoginInfo(WssLoginInfo loginInfo) {
        // Clears the cache flag and stamps the time before persisting, so the saved request_time
        // matches this login.
        this.loginFromCache = false;
        this.loginTime = System.currentTimeMillis();
        this.loginInfo = loginInfo;
        persistLoginInfo(loginInfo);
    }

    public final void saveCredentials(String clientId, String secret) {
        if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(secret)) {
            credentials = new ClientCredentials(clientId, secret);
            MmkvPreferences.putString2("client_id", clientId, AppContext.getContext());
            MmkvPreferences.putString2("secret", secret, AppContext.getContext());
        }
    }

    public void setWssUrl(String wssUrl) {
        this.wssUrl = wssUrl;
    }

    public void persistLoginInfo(WssLoginInfo loginInfo) {
        // Writes nothing without an account key or with an incomplete login.
        if (!TextUtils.isEmpty(accountKey) && Objects.nonNull(loginInfo) &&
                !TextUtils.isEmpty(loginInfo.getEndpoint()) &&
                !TextUtils.isEmpty(loginInfo.getClientId()) &&
                !TextUtils.isEmpty(loginInfo.getAuth())) {
            MmkvPreferences.putLong2(cacheKey("request_time"), loginTime, AppContext.getContext());
            MmkvPreferences.putParcelable(cacheKey("Wss-Login-Info"), loginInfo, AppContext.getContext());
        }
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
        this.loginInfo = null;
        this.loginTime = 0;
        this.loginFromCache = false;
    }



    /**
     * Replaces the credentials in memory only, and only when the given fragment is the current top
     * fragment and its class is exactly ApiConfigFragment; nothing is written to preferences.
     */
    public void bindCredentials(ClientCredentials credentials, BaseFragment baseFragment) {
        if (Objects.nonNull(baseFragment)) {
            BaseFragment topContext = baseFragment.getLocalManager().getCurrentFragment();
            if(topContext == baseFragment) {
                if(topContext.getClass() == ApiConfigFragment.class) {
                    this.credentials = credentials;
                }

            }
        }
    }
}
