package io.dcloud.uniapp.layout;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "io.dcloud.uniapp.layout";
  public static final String BUILD_TYPE = "release";
  public static final String GITCOMMITID = "eda06a3e5494445c21ece56a9d7b4fe05ca7eabe";
}
