/*
 * Assigns fixed integer ids, 0 through 7, to the names used for data binding; DataBinderMapperImpl
 * maps these ids back to names.
 */
package com.dallaria.ledcontrol;

public class BR {
  public static final int _all = 0;

  public static final int devName = 1;

  public static final int deviceCode = 2;

  public static final int m = 3;

  public static final int serverAddr = 4;

  public static final int serverPort = 5;

  public static final int serverinfo = 6;

  public static final int worktype = 7;
}
