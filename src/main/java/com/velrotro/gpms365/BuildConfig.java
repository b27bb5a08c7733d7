package com.velrotro.gpms365;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velrotro.gpms365.jtb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jtb";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.13.10608";
  public static final String HOST_MAP = "{\"jtb\":{\"navigationHost\":\"https://storage.googleapis.com/bucket_redirect/jtb/App-Files/0-jtb.json\"}}";
  public static final String YUNBA_APP_KEY = "YOUR_YUNBA_APP_KEY";
  public static final String BUGSNAG_API_KEY = "YOUR_BUGSNAG_API_KEY";
  public static final boolean VERSION_CHECK = true;
  public static final String INCLUDE_BACCARAT_LIBRARY = "";
  public static final String APP_AGENT_SHORT_NAME = "";
  public static final String APP_LANGUAGE = "";
  public static final String[] HOST = {
    "jtb"
  };
  public static final String[] PUSH_NOTIFICATION_TOPICS = {
    "jtbNews"
  };
  public static final String[] PUSH_PROVIDER_LIST = {
    "PUSHY"
  };
}
