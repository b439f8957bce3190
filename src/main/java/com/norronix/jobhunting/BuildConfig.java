package com.norronix.jobhunting;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
