/*
 * Compile-time build constants: debug off, a package name and a release build type.
 */
package gamepad;

public final class GamepadConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.flydigi.sdk.android";
    public static final String BUILD_TYPE = "release";
}
