package com.jalralor.showcase;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalralor.ANLA";
  public static final String BUILD_TYPE = "release";
  public static final String CLIENT_KEY = "YOUR_CLIENT_KEY";
  public static final String FLAVOR = "ANLA";
  public static final int VERSION_CODE = 5204;
  public static final String VERSION_NAME = "5.2.4";
  public static final String TITLE = "GHSE";
  public static final String PROJECT_ID = "YOUR_GCM_PROJECT_ID";
}
