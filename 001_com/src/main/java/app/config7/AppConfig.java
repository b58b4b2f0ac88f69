/*
 * Build constants for the app: package id, build type, flavor, version code and name, and debug
 * and logging switches, all fixed values.
 */
package app.config7;

public final class AppConfig {

    public static final String PACKAGE_NAME = "com.example.remoteapp";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "vendor";

    public static final int VERSION_CODE = 150;

    public static final String VERSION_NAME = "15.5.9.83944";

    public static final boolean ENABLE_DEBUG = false;

    public static final boolean ENABLE_LOG = false;
}
