/* Stand-in for the StartApp SDK: no ad service is reached. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import ads.AdPlaceholder;

/**
 * An interstitial: once loaded (a blank ad), each showAd puts up the placeholder.
 */
public class StartAppAd {
    private final Context context;
    private boolean loaded;

    public StartAppAd(Context context) {
        this.context = context;
    }

    /**
     * Marks loaded at once; the SDK fetches an ad asynchronously.
     */
    public void loadAd() {
        loaded = true;
    }

    public boolean showAd() {
        if (loaded) {
            AdPlaceholder.showInterstitial(context, new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        return loaded;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
