package vn.garvavia.godswar.wasabi.tofu.game;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
