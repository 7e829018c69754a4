package com.zalneno.mobile.tax.nst;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
