package app.auth;

import tasks.k_2;

/**
 * Narrower token provider: fetches tokens only, with no listeners or user ID.
 */
public interface TokenSource {
    k_2<TokenInfo> fetchToken(boolean forceRefresh);

    k_2<TokenInfo> fetchTokenInfo();
}
