/*
 * Holds fixed build values: debug off, the package name and release build type.
 */
package app.config4;

public final class AppConstants {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.iot.home";
    public static final String BUILD_TYPE = "release";
}
