/*
 * Narrower interface that offers only the two Task-returning token fetches also declared by
 * AuthService.
 */
package app.auth;

import com.google.android.gms.tasks.Task;

public interface TokenSource {
    Task<TokenInfo> fetchToken(boolean forceRefresh);

    Task<TokenInfo> fetchTokenInfo();
}
