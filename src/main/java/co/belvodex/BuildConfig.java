package co.belvodex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "co.belvodex.turbo.free.vpn.unblock.proxy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 16900;
  public static final String VERSION_NAME = "1.6.900";
  public static final String PACKAGE_NAME = "co.belvodex.turbo.free.vpn.unblock.proxy";
  public static final String CHANNEL = "gp";
  public static final String BUILD_TIMESTAMP = "1571299693";
}
