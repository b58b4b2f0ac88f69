/*
 * Compile-time constants: a false debug flag, a package name and a build type.
 */
package app.auth3;

public final class AuthConstants {
    public static final boolean DEBUG =

            false;
    public static final String AUTH_PACKAGE = "com.example.auth";

    public static final String BUILD_TYPE =

            "release";
}
