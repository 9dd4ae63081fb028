package com.telvivex.androidtv;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
