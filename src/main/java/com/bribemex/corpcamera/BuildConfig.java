package com.bribemex.corpcamera;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
