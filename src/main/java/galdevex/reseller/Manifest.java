/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package galdevex.reseller;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "galdevex.reseller.permission.C2D_MESSAGE";
  }
}
