package net.welmenix.xtreme;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.example.xtremevegas";
  public static final String BUILD_TYPE = "distribution";
  public static final String FLAVOR = "vegasSamsungGeneral";
  public static final int VERSION_CODE = 1773647919;
  public static final String VERSION_NAME = "4.08";
  public static final String FLAVOR_app = "vegas";
  public static final String FLAVOR_device = "general";
  public static final String FLAVOR_store = "samsung";
  public static final boolean SHOW_PROGRAM = false;
}
