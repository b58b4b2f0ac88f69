// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): an ad error.
package com.windmill.sdk;

public class WindMillError {

    public static final int ERROR_AD_NO_FILL = 600100;

    private final int errorCode;
    private final String message;

    public WindMillError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "WindMillError{errorCode=" + errorCode + ", message='" + message + "'}";
    }
}
