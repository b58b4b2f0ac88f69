/*
 * Compile-time build constants: debug is off, plus the application id and the release build type.
 */
package app.config;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.aboardad";
    public static final String BUILD_TYPE = "release";
}
