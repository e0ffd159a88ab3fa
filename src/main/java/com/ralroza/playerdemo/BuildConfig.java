package com.ralroza.playerdemo;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
