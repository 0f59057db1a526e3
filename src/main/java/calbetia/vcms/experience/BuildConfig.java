package calbetia.vcms.experience;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
