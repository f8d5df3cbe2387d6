/*
 * Holds the name of one custom permission as a constant for code to reference.
 */
package com.galravo.am2tools;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galravo.am2tools.permission.C2D_MESSAGE";
    }
}
