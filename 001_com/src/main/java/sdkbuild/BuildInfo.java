/*
 * Build constants. As compile-time static finals, their values are copied into the code that uses
 * them, so that code must be recompiled when a value changes.
 */
package sdkbuild;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.huawei.secure.android.common.base";
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = PACKAGE_NAME;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 10300301;
    public static final String VERSION_NAME = "1.3.0.301";
}
