package app.auth;

/**
 * 认证会话接口 - 提供当前令牌及其状态
 *
 */
public interface AuthSession {

    /**
     * 获取当前令牌
     */
    String getToken();

    /**
     * 获取当前认证状态（SIGNED_IN / TOKEN_UPDATED / TOKEN_INVALID / SIGNED_OUT）
     * @return AuthState 枚举
     */
    AuthState getState();

    /**
     * States a session reports through getState; TokenListener receives the session in
     * onAuthChanged.
     */
    enum AuthState {

        /** 用户已登录 */
        SIGNED_IN,

        /** 令牌已更新 */
        TOKEN_UPDATED,

        /** 令牌无效 */
        TOKEN_INVALID,

        /** 用户已登出 */
        SIGNED_OUT
    }
}
