package com.daltero.drunkktv;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
