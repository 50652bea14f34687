/* Stand-in for the StartApp SDK: no ad service is reached. */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.TextView;

import ads.AdPlaceholder;

/**
 * A banner: a placeholder marked as an ad.
 */
public class Banner extends TextView {
    public Banner(Context context) {
        super(context);
        AdPlaceholder.mark(this);
    }

    /**
     * Empty: unlike StartApp's banner, nothing is fetched.
     */
    public void loadAd() {
    }
}
