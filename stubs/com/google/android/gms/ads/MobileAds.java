/* Stand-in for the AdMob SDK: no ad service is reached. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty, unlike the AdMob SDK, which initializes it here.
     */
    public static void initialize(Context context) {
    }
}
