package com.alvalix.connectcom;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.alvalix.connectcom";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "production";
    public static final int VERSION_CODE = 298;
    public static final String VERSION_NAME = "1.3.2";
    // Fields from build type: release
    public static final boolean ENABLE_CRASHLYTICS = true;
    // Fields from product flavor: production
    public static final String API_VERSION = "1.1";
    public static final String CHAT_ENDPOINT = System.getProperty("connectcom.chat.url", "https://api-group-prod.service.example");
    public static final String CONNECT_ENDPOINT = System.getProperty("connectcom.api.url", "https://api-core-prod.service.example/index.php/api");
    public static final String PUSHER_API_KEY = "YOUR_PUSHER_API_KEY";
}
