/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package com.tortatro.smsapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tortatro.smsapp.permission.C2D_MESSAGE";
    }
}
