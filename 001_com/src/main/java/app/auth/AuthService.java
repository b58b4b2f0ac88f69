package app.auth;

import tasks.k_2;

/**
 * Source of access tokens for the current user, with listener registration for auth changes.
 */
public interface AuthService {
    k_2<TokenInfo> fetchToken(boolean forceRefresh);

    void addTokenListener(TokenListener listener);

    String getUserId();

    k_2<TokenInfo> fetchTokenInfo();

    void removeTokenListener(TokenListener listener);

}
