package cn.magicwindow;

/**
 * Stand-in for the MagicWindow mLink SDK (not served): keeps the configuration the app starts the SDK with.
 */
public class MagicWindowSDK {
  static MWConfiguration configuration;

  public static void initSDK(MWConfiguration newConfiguration) {
    configuration = newConfiguration;
  }
}
