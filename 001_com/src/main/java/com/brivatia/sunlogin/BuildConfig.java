package com.brivatia.sunlogin;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.brivatia.sunlogin";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 50;
  public static final String VERSION_NAME = "8.0.6.27319";
}
