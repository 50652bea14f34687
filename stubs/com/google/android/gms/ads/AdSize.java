/* Stand-in for the AdMob SDK: no ad service is reached. */
package com.google.android.gms.ads;

public enum AdSize {
    BANNER
}
