package com.pribeno.ihome;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
