package com.ea.game.dungeonkeeper_na;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
