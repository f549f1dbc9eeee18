/**
 * Build configuration of the app (the class Gradle generates for application id com.owner.torraro).
 */
package com.owner.torraro;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.owner.torraro";
  // The development flavour; the production one is "proV2".
  public static final String FLAVOR = "devV2";
}
