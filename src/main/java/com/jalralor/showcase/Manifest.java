/*
 * Builds the C2D_MESSAGE permission name from BuildConfig's application id plus a fixed suffix.
 */
package com.jalralor.showcase;

public final class Manifest {
  public static final class permission {
    @SuppressWarnings("unused")
    public static final String C2D_MESSAGE = BuildConfig.APPLICATION_ID + ".permission.C2D_MESSAGE";
  }
}
