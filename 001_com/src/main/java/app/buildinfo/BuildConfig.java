package app.buildinfo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.brivatia.sshterminal";
    public static final String BUILD_TYPE = "release";
}
