/* Stand-in for the AdMob SDK: no ad service is reached. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

import ads.AdPlaceholder;

/**
 * A banner: a placeholder marked as an ad. Its size and unit id select nothing here.
 */
public class AdView extends TextView {
    private AdListener listener = new AdListener();

    public AdView(Context context) {
        super(context);
        AdPlaceholder.mark(this);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports loaded at once even with no size or unit id set, where AdMob throws.
     */
    public void loadAd(AdRequest request) {
        listener.onAdLoaded();
    }

    public void destroy() {
    }
}
