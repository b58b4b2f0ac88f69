/*
 * Compile-time build constants for a release, non-debug library build.
 */
package app.config6;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.brivatia.swipemenulistview";
    public static final String BUILD_TYPE = "release";
}
