/* Stand-in for the AdMob SDK: no ad service is reached. */
package ads;

public enum AdSizes {
    BANNER
}
