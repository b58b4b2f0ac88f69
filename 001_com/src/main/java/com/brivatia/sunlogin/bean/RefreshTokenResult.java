package com.brivatia.sunlogin.bean;

/**
 * Result of refreshing the access token.
 */
public class RefreshTokenResult {
    private boolean success;
    private String accessToken;
    private int errorCode;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
