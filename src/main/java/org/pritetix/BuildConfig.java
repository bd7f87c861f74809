package org.pritetix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "gov.bbg.voa";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "voa";
  public static final int VERSION_CODE = 31018;
  public static final String VERSION_NAME = "3.1";
}
