/*
 * Exposes a single app-scoped permission name as a compile-time string constant.
 */
package com.peltavio;

public final class Manifest {

    public static final class permission {

	    public static final String C2D_MESSAGE = "com.peltavio.permission.C2D_MESSAGE";
    }
}
