/*
 * Reports an authorization outcome as a success flag plus an error code and message.
 */
package app.listener;

public interface AuthCallback {
    void onAuthResult(boolean success, String errorCode, String message);
}
