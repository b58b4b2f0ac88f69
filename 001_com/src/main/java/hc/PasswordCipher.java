package hc;

/**
 * Marker type of the second, unread parameter of
 * {@code EnterpriseFunction(Builder, PasswordCipher)}: it only tells that constructor apart from
 * the one-argument one. Callers pass null; no instance is ever made.
 */
public final class PasswordCipher {
    private PasswordCipher() {
    }
}
