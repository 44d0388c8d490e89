/*
 * Holds the name of the app's custom cloud-to-device messaging permission.
 */
package com.lannoren.appmakerstorenative;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lannoren.appmakerstorenative.appMyGenieGourmet.permission.C2D_MESSAGE";
    }
}
