package it.jalneria.crazybulletslite;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
