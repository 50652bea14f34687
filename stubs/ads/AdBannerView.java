/* Stand-in for the AdMob SDK: no ad service is reached. */
package ads;

import android.content.Context;
import android.widget.TextView;

/**
 * A banner: a placeholder marked as an ad. Its size and unit id select nothing here.
 */
public class AdBannerView extends TextView {
    private AdListenerBase listener = new AdListenerBase();

    public AdBannerView(Context context) {
        super(context);
        AdPlaceholder.mark(this);
    }

    public void setAdSize(AdSizes size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListenerBase listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        listener.onAdLoaded();
    }

    public void destroy() {
    }
}
