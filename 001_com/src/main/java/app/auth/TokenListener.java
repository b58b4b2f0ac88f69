/*
 * Single-method callback that is handed an AuthSession carrying a token and its state.
 */
package app.auth;

public interface TokenListener {
    void onAuthChanged(AuthSession session);
}
