package com.torraro.retail;

public final class BuildConfig {
    /**
     * Database upgrade version
     */
    public static final Integer DATABASE_UPGRADE_VERSION = 53;
    /**
     * Database version
     */
    public static final Integer DATABASE_VERSION = DATABASE_UPGRADE_VERSION;
}
