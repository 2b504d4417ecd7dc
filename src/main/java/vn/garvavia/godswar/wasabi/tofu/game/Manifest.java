/*
 * Exposes one permission name string as a constant, grouped under a nested permission class.
 */
package vn.garvavia.godswar.wasabi.tofu.game;

public final class Manifest {
     public static final class permission {
         public static final String C2D_MESSAGE = "vn.garvavia.godswar.wasabi.tofu.game.permission.C2D_MESSAGE";
     }
}
