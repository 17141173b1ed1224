package com.android.hht.superapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
