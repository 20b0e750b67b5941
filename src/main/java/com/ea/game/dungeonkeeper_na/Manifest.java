/*
 * Holds the C2D_MESSAGE permission string, scoped to this application's package name.
 */
package com.ea.game.dungeonkeeper_na;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ea.game.dungeonkeeper_na.permission.C2D_MESSAGE";
    }
}
