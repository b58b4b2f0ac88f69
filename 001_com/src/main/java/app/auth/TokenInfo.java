/*
 * Read-only view of a token: its string value and three long fields.
 */
package app.auth;

public interface TokenInfo {
    long getExpiresAt();

    String getTokenValue();

    long getIssuedAt();

    long getNotBefore();
}
