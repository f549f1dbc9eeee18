package com.owner.torraro;

/**
 * Build constants of the app module (the Android build generates this class; this build writes it
 * by hand). FLAVOR names the product flavour: "proV2" is the production consumer build.
 */
public final class BuildConfig {
    public static final String FLAVOR = "proV2";

    private BuildConfig() {
    }
}
