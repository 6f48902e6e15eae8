/*
 * Holds custom Android permission names as compile-time string constants, grouped in a nested
 * permission class the way Android's generated Manifest class is, so callers can refer to the
 * names instead of repeating the literal strings.
 */
package com.autonavi.minimap;

public final class Manifest
{
  public static final class permission
  {
    public static final String ACCESS_DATA = "com.yuedao.driver.www.protected_provider.ACCESS_DATA";
    public static final String ACCESS_DATA_SERVICE = "com.yuedao.driver.www.permission.ACCESS_DATA_SERVICE";
    public static final String C2D_MESSAGE = "com.yuedao.driver.www.permission.C2D_MESSAGE";
    public static final String INNER_BROADCAST = "com.yuedao.driver.www.permission.INNER_BROADCAST";
    public static final String MESSAGE = "com.yuedao.driver.www.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.yuedao.driver.www.permission.MIPUSH_RECEIVE";
    public static final String RECV_MESSAGE = "com.yuedao.driver.www.permission.RECV_MESSAGE";
  }
}
