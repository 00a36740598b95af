/*
 * Holds the app's custom permission name as a string constant.
 */
package com.mineren;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG="com.mineren.permission.RECEIVE_MSG";
    }
}
