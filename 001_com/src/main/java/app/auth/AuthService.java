/*
 * Interface for fetching tokens as Tasks, reading the user id, and adding or removing token
 * listeners.
 */
package app.auth;

import com.google.android.gms.tasks.Task;

public interface AuthService {
    Task<TokenInfo> fetchToken(boolean forceRefresh);

    void addTokenListener(TokenListener listener);

    String getUserId();

    Task<TokenInfo> fetchTokenInfo();

    void removeTokenListener(TokenListener listener);

}
