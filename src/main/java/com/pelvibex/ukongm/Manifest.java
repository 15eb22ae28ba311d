/*
 * Declares the app's custom permission names as string constants inside a nested permission class.
 */
package com.pelvibex.ukongm;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String MIPUSH_RECEIVE = "com.pelvibex.ukongm.permission.MIPUSH_RECEIVE";
    public static final java.lang.String C2D_MESSAGE = "com.pelvibex.ukongm.permission.C2D_MESSAGE";
  }
}
