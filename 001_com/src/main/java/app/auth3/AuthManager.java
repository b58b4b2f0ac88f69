/*
 * Runs phone-number one-tap login through PhoneNumberAuthHelper. An init method binds the
 * Activity, builds the helper and its TokenResultListener in setSdkInfo, then creates the
 * LoginPage provider around that helper. setListener and configure come after the init method, as
 * both use provider. Token results are mapped by code to ConnectionListener calls, and they decide
 * whether to hide the loading view or quit the page.
 */
package app.auth3;

import android.app.Activity;
import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import app.auth.listener.ConnectionListener;
import app.auth.listener.ProgressListener;
import app.login3.CustomLoginPage;
import app.login3.LoginConfig;
import app.login3.LoginPage;

import com.brivatia.auth.util.DisplayUtils;

public class AuthManager {

    public ConnectionListener listenerHolder;

    /**
     * The bound Activity, passed as the Context to getInstance and getLoginToken.
     */
    public Context listener;
    public LoginConfig params;

    public PhoneNumberAuthHelper helper;
    public TokenResultListener tokenListener;
    public LoginPage provider;

    /**
     * provider must already exist, so an init method has to run first or checkEnv throws
     * NullPointerException.
     */
    public void setListener(ConnectionListener listener) {
        this.listenerHolder = listener;

        provider.checkEnv();
    }

    public void login() {
        startAuth(3000);
    }

    public void loginWithTimeout(int timeout) {
        startAuth(timeout);
    }

    public final void startAuth(int timeout) {
        requestToken(timeout);
    }

    /**
     * Returns at once; the outcome arrives later in tokenListener as onTokenSuccess or
     * onTokenFailed.
     */
    public final void requestToken(int timeout) {
        helper.getLoginToken(listener, timeout);
    }

    /**
     * Quits the page itself, while dismissAuthPage below only hides its loading view.
     */
    public void closeAuthPage() {
        provider.quit();
    }

    public void dismissAuthPage() {
        provider.hideLoading();
    }

    /**
     * If newInstance fails, the trace is printed and provider keeps its earlier value, which may
     * be null.
     */
    public void initWithClass(Activity activity, Class<CustomLoginPage> clazz, String sdkInfo) {
        this.listener = activity;
        setSdkInfo(sdkInfo);

        try {
            this.provider = clazz.newInstance();
            this.provider.context = activity;
            this.provider.authHelper = helper;
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    public void initWithType(Activity activity, String sdkInfo, int type) {
        this.listener = activity;
        setSdkInfo(sdkInfo);

        this.provider = LoginPage.create2(type, activity, helper);
    }

    /**
     * params is stored even on the early return; logging is toggled only when provider and config
     * are both non-null.
     */
    public AuthManager configure(boolean demo, LoginConfig config, ProgressListener callback) {
        this.params = config;

        if (provider == null || config == null) {
            return this;
        }

        provider.configure(config, callback);
        helper.getReporter().setLoggerEnable(demo);

        return this;
    }

    public final void setSdkInfo(String sdkInfo) {
        // Rebuilt on each call; it reads listenerHolder through getListener at callback time, so a
        // listener set later is still used.
        this.tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                try {
                    TokenRet result = TokenRet.fromJson(ret);
                    if ("600001".equals(result.getCode())) {
                        getListener(AuthManager.this).onInfo(result.getCode());
                    }
                    // For example, a code of 600013 or 600024 triggers onStart, then falls to the
                    // else branch below and only hides the loading view.
                    if ("600013".equals(result.getCode()) || "600024".equals(result.getCode())) {
                        getListener(AuthManager.this).onStart();
                    }
                    // Code 600000 sends the carrier text to onLog and the token to onError; the
                    // page then stays open only if a listener exists and its isActive returns
                    // true.
                    if ("600000".equals(result.getCode())) {
                        String message = DisplayUtils.getCurrentCarrierName(getHelper(AuthManager.this).getCurrentCarrierName(), getContext(AuthManager.this));
                        if (getListener(AuthManager.this) != null) {
                            getListener(AuthManager.this).onLog(message);
                            getListener(AuthManager.this).onError(result.getToken());
                        }
                        if (getListener(AuthManager.this) == null || !getListener(AuthManager.this).isActive()) {
                            closeAuthPage();
                            dismissAuthPage();
                        }
                    } else {
                        dismissAuthPage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    dismissAuthPage();
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                // Runs before parsing, so the loading view is hidden even when fromJson throws.
                dismissAuthPage();

                try {
                    TokenRet result = TokenRet.fromJson(ret);
                    // 700000 maps to onStop, 700001 to onClose, and any other code is passed to
                    // onWarning.
                    if ("700000".equals(result.getCode())) {
                        if (getListener(AuthManager.this) != null) {
                            getListener(AuthManager.this).onStop();
                        }
                    } else if ("700001".equals(result.getCode())) {
                        if (getListener(AuthManager.this) != null) {
                            getListener(AuthManager.this).onClose();
                        }
                    } else {
                        if (getListener(AuthManager.this) != null) {
                            getListener(AuthManager.this).onWarning(result.getCode());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Close the auth page unless the listener keeps it open
                    if (getListener(AuthManager.this) == null || !getListener(AuthManager.this).isActive()) {
                        closeAuthPage();
                    }
                }
            }

        };

        // 初始化 一键登录实例
        helper = PhoneNumberAuthHelper.getInstance(listener, tokenListener);

        helper.clearPreInfo();
        // 设置SDK秘钥或Appkey
        helper.setAuthSDKInfo(sdkInfo);
    }

    public static PhoneNumberAuthHelper getHelper(AuthManager auth) {
        return auth.helper;
    }

    public static Context getContext(AuthManager auth) {
        return auth.listener;
    }

    public static ConnectionListener getListener(AuthManager auth) {
        return auth.listenerHolder;
    }

}
