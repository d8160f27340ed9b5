/*
 * Holds the app's custom permission name as a string constant.
 */
package com.mx.pelriza.comuxpress;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.mx.pelriza.comuxpress.permission.C2D_MESSAGE";
    }
}
