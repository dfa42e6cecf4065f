package com.dalnolia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
