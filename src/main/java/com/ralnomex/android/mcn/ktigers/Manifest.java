/*
 * Exposes the app-specific C2D_MESSAGE permission name for code that needs it.
 */
package com.ralnomex.android.mcn.ktigers;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralnomex.android.mcn.ktigers.permission.C2D_MESSAGE";
    }
}
