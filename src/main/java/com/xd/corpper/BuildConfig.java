package com.xd.corpper;

/**
 * Automatically generated file. DO NOT MODIFY
 *
 * This class contains constant values describing the current build.
 */
public final class BuildConfig {
  /** The application ID of the module. */
  @Deprecated
  public static final String APPLICATION_ID = "com.xd.corpper";
  /** The module's build type, e.g. "debug". */
  public static final String BUILD_TYPE = "debug";
  /** The module's product flavor, or an empty string if none specified. */
  public static final String FLAVOR = "";
  /** The module's version code. */
  public static final int VERSION_CODE = 1;
  /** The module's version name. */
  public static final String VERSION_NAME = "1.0";
  // Fields from build type: debug
  /** Whether the module is built in debug mode. */
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  /** The package name of the module's R class. */
  public static final String LIBRARY_PACKAGE_NAME = "com.xd.corpper";
}
