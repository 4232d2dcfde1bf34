package com.lanvavan.mergestar;

/**
 * Build configuration class.
 */
public final class BuildConfig {

    /**
     * Whether this is a debug build.
     */
    public static final boolean DEBUG = false;

    /**
     * Application id.
     */
    public static final String APPLICATION_ID = "com.lanvavan.mergestar";

    /**
     * Build type.
     */
    public static final String BUILD_TYPE    = "release";

    /**
     * Application version code.
     */
    public static final int    VERSION_CODE  = 99;

    /**
     * Application version name.
     */
    public static final String VERSION_NAME  = "2.7.0";
}
