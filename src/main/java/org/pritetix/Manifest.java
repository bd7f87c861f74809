/*
 * Holds the app's custom permission name strings, grouped in a nested permission class.
 */
package org.pritetix;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "gov.bbg.voa.permission.C2D_MESSAGE";
    public static final java.lang.String SIGNATURE = "gov.bbg.voa.permission.SIGNATURE";
  }
}
