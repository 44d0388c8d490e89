package com.lannoren.appmakerstorenative;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lannoren.appmakerstorenative.appMyGenieGourmet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appMyGenieGourmet";
  public static final int VERSION_CODE = 52;
  public static final String VERSION_NAME = "2.0";
  public static final String API_DOMAIN = "http://api-server.example";
  public static final String AUTHORITY = "com.lannoren.appmakerstorenative.appMyGenieGourmet.provider.data";
}
