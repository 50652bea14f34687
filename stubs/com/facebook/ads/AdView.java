/* Stand-in for the Facebook Audience Network SDK: no ad service is reached. */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

import ads.AdPlaceholder;

/**
 * A banner: a placeholder marked as an ad. Its placement id and size select nothing here.
 */
public class AdView extends TextView implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        AdPlaceholder.mark(this);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports loaded at once, unlike the SDK, which loads from the network asynchronously and may
     * call onError.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }
}
