package com.dallaria.ledcontrol;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "com.dallaria.ledcontrol";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "XHL";

  public static final int VERSION_CODE = 80;

  public static final String VERSION_NAME = "v2.0.0";

  public static final String APP_NAME = "XHL";

  public static final boolean AI_ENTRY_ENABLED = true;

  public static final String AI_BASE_URL = "https://dch.mtstar.net/aiprod";

  public static final String AI_AIV = "20261118";

  public static final long t = 0L;
}
