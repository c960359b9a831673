package com.quavarix.linkit;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
