/*
 * Declares a single permission name string, nested under a permission class.
 */
package com.brivatia.sunlogin;

@SuppressWarnings("all")
public final class Manifest {
  public static final class permission {
    public static final String sunlogin = "getui.permission.GetuiService.com.oray.sunlogin";
  }
}
