package uni.UNI9EB5571;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uni.UNI9EB5571";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 758;
  public static final String VERSION_NAME = "7.5.8";
  public static final String OAK = "YOUR_OAK";
  public static final String UTSVersion = "39454235353731";
}
