/* Stand-in for the Facebook Audience Network SDK: no ad service is reached. */
package com.facebook.ads;

import android.content.Context;

import ads.AdPlaceholder;

/**
 * An interstitial: loading makes it loaded (a blank ad), showing puts up the placeholder and
 * tells the listener when it is dismissed.
 */
public class InterstitialAd implements Ad {
    private final Context context;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads at once and reports it synchronously; the SDK fetches asynchronously and may call
     * onError instead.
     */
    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        listener.onInterstitialDisplayed(this);
        AdPlaceholder.showInterstitial(context, new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }

    public void destroy() {
        loaded = false;
    }
}
