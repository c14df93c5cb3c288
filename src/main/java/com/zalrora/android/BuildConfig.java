package com.zalrora.android;

/**
 * The build's constants, as an Android build generates them. A run here is a debug build.
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "debug";
}
