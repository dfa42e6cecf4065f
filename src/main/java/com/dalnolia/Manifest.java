/*
 * Declares a permission-name string constant inside a nested permission holder class.
 */
package com.dalnolia;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dalnolia.permission.JPUSH_MESSAGE";
    }
}
