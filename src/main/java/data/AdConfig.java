/*
 * Public static fields read by the player screen and changed at run time by AdsTest, which puts
 * the configured adNetwork back after each case.
 */
package data;

/**
 * Which ad network the player screen loads, and its placement ids. adNetwork is one of
 * "admob", "facebook" or "startApp"; any other value loads no ads.
 */
public class AdConfig {
    public static String adNetwork = "admob";
    public static String admobBannerId = "admob-banner-id";
    public static String admobInterstitialId = "admob-interstitial-id";
    public static String facebookBannerId = "facebook-banner-id";
    public static String facebookInterstitialId = "facebook-interstitial-id";
    public static String startAppAppId = "startapp-app-id";
}
