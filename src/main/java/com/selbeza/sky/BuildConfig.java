package com.selbeza.sky;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
