/*
 * Holds the app's custom permission name as a string constant.
 */
package com.b305831.sl010;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.b305831.sl010.permission.JPUSH_MESSAGE";
    }
}
