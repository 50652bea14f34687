/* Stand-in for the AdMob SDK: no ad service is reached. */
package ads;

public class AdListenerBase {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
