package io.dcloud.openapi.poly.adapter.gm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "io.dcloud.openapi.poly.adapter.gm";
  public static final String BUILD_TYPE = "release";
  public static final String V = "6.5.0";
}
