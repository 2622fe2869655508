package com.raldemex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.raldemex";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "x86";
    public static final int VERSION_CODE = 29;
    public static final String VERSION_NAME = "1.29.06.16";
}
