/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package ir.branelix.tosedahandegan;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "ir.branelix.tosedahandegan.permission.C2D_MESSAGE";
  }
}
