/*
 * Holds one custom permission name as a string constant.
 */
package com.garrivo.callreader;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.garrivo.callreader.permission.C2D_MESSAGE";
    }
}
