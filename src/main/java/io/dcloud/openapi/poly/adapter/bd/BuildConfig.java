package io.dcloud.openapi.poly.adapter.bd;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "io.dcloud.openapi.poly.adapter.bd";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.5.0";
}
