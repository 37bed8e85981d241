package com.privevia.thefoodmirror;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
