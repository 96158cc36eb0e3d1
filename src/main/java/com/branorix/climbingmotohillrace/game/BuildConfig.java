package com.branorix.climbingmotohillrace.game;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
