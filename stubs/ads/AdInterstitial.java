/* Stand-in for the AdMob SDK: no ad service is reached. */
package ads;

import android.content.Context;

/**
 * An interstitial: loading makes it loaded (a blank ad), showing puts up the placeholder and
 * tells the listener when it is closed.
 */
public class AdInterstitial {
    private final Context context;
    private AdListenerBase listener = new AdListenerBase();
    private boolean loaded;

    public AdInterstitial(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListenerBase listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        AdPlaceholder.showInterstitial(context, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
