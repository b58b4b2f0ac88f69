/*
 * Builds the app-wide error transformer. API errors for an expired token or a failed
 * authentication are turned into a ConnectFailAlertDialog error. That is the only kind given a
 * retry config whose condition shows the token-expiry dialog. Every other error passes through
 * unchanged with a default config, and a last callback logs the message.
 */
package com.brivatia.sunlogin.rxjava;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.throwable.ConnectFailAlertDialog;
import com.brivatia.sunlogin.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Single;

public class RxUtils {
    private static final String TAG = RxUtils.class.getSimpleName();

    /**
     * 全局处理异常
     */
    public static <T> GlobalErrorTransformer<T> handleGlobalError(Main main) {
        return new GlobalErrorTransformer<>(Observable::just,
            throwable -> {
                if (isTokenError(throwable) || isAuthFailed(throwable)) {
                    //密码错误或token过期抛出异常
                    return Observable.error(new ConnectFailAlertDialog());
                }
                return Observable.error(throwable);
            }, throwable -> {
            //Token过期，提示用户重新登录
            if (throwable instanceof ConnectFailAlertDialog) {
                // The condition is a lambda, so each call of it shows the dialog and yields that
                // dialog's Single, which emits false.
                return new RetryConfig(() -> TokenExpireDialog.showTokenExpireDialog(main).flatMap(Single::just));
            } else {
                // 不需要重试
                return new RetryConfig();
            }
        }, throwable -> {
            LogUtil.i(TAG, "throwable" + throwable.getMessage() + "bool" + (throwable instanceof ConnectFailAlertDialog));
        });
    }

    /**
     * 密码错误
     */
    private static boolean isAuthFailed(Throwable throwable) {
        // Matches only an ApiException whose error code is 0x08002009.
        return throwable != null && throwable instanceof ApiException && ((ApiException) throwable).getErrorCode() == 0x08002009;
    }

    public static boolean isTokenError(Throwable throwable) {
        // Matches only an ApiException whose error code is 401.
        return throwable != null && throwable instanceof ApiException && ((ApiException) throwable).getErrorCode() == 401;
    }
}
