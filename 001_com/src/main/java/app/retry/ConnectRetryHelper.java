/*
 * Builds the RetryTransformer used for connections. Values pass through unchanged, and errors with
 * code 401 or 134225929 become ConnectFailAlertDialog. Only that error gets a condition other than
 * the default false, and the condition runs TokenExpireDialogs.checkTokenExpire. That check emits
 * false, so after the dialog step the error is passed on rather than retried.
 */
package app.retry;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.throwable.ConnectFailAlertDialog;

import app.util.AppLog;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * @description : 重连转换器
 */
public class ConnectRetryHelper {

    public static final String TAG = "a0";

    public static <T> RetryTransformer<T> newRetryTransformer(Main main) {
        return new RetryTransformer<T>(
                Observable::just,
                ConnectRetryHelper::handleConnectError,
                t -> createRetryConfig(main, t),
                t -> logRetryError(t)
        );
    }

    public static boolean isServerUnavailable(Throwable throwable) {
        if (throwable != null && throwable instanceof ApiException) {
            return ((ApiException) throwable).getErrorCode() == 134225929;
        }
        return false;
    }

    public static boolean isUnauthorized(Throwable throwable) {
        if (throwable != null && throwable instanceof ApiException) {
            return ((ApiException) throwable).getErrorCode() == 401;
        }
        return false;
    }

    /**
     * Replaces these two error codes with ConnectFailAlertDialog so that createRetryConfig can
     * tell them apart; other errors pass on unchanged.
     */
    public static Observable handleConnectError(Throwable throwable) throws Exception {
        if (isUnauthorized(throwable) || isServerUnavailable(throwable)) {
            return Observable.error(new ConnectFailAlertDialog());
        } else {
            return Observable.error(throwable);
        }
    }

    public static Single retryConnect(Main main) {
        return TokenExpireDialogs.checkTokenExpire(main).flatMap(Single::just);
    }

    /**
     * Both configs allow one retry with a 1000 ms delay and differ only in the condition.
     */
    public static RetryConfig createRetryConfig(Main main, Throwable throwable) throws Exception {
        RetryConfig retryConfig;
        if (throwable instanceof ConnectFailAlertDialog) {
            retryConfig = new RetryConfig(() -> retryConnect(main));
        } else {
            retryConfig = new RetryConfig();
        }
        return retryConfig;
    }

    /**
     * Called for the error left after retrying; it logs the message and whether the error is a
     * ConnectFailAlertDialog.
     */
    public static void logRetryError(Throwable throwable) throws Exception {
        AppLog.info(TAG, "throwable" + throwable.getMessage() + "bool" + (throwable instanceof ConnectFailAlertDialog));
    }

}
