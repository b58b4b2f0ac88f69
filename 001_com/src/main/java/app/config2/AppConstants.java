package app.config2;

/**
 * Compile-time constants: javac inlines these into callers, so changing one needs a full rebuild.
 */
public final class AppConstants {

    /**
     * True if this is a debug build.
     */
    public static final boolean DEBUG = false;

    /**
     * App applicationId.
     */
    public static final String PACKAGE_NAME = "com.brivatia.ad";

    /**
     * Build type.
     */
    public static final String BUILD_TYPE = "release";

}
