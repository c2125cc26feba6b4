package cn.rentafen.kuaixiyiShop;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
