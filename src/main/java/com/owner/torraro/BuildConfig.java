/**
 * Build configuration of the app (the class Gradle generates for application id com.owner.torraro).
 */
package com.owner.torraro;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.owner.torraro";
  public static final String BUILD_TYPE = "debug";
  // The development flavour; the production one is "proV2".
  public static final String FLAVOR = "devV2";
  public static final int VERSION_CODE = 119;
  public static final String VERSION_NAME = "4.2.6";
}
