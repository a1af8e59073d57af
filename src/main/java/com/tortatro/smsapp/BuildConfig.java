package com.tortatro.smsapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
