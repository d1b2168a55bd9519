/*
 * Holds the app's custom permission name as a string constant.
 */
package com.dralero.client;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dralero.client.permission.JPUSH_MESSAGE";
    }
}
