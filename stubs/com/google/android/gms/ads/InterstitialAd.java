/* Stand-in for the AdMob SDK: no ad service is reached. */
package com.google.android.gms.ads;

import android.content.Context;

import ads.AdPlaceholder;

/**
 * An interstitial: loading makes it loaded (a blank ad), showing puts up the placeholder and
 * tells the listener when it is closed.
 */
public class InterstitialAd {
    private final Context context;
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Succeeds at once with no unit id; the SDK loads asynchronously and can call
     * onAdFailedToLoad.
     */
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
