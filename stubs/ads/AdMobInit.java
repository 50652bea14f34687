/* Stand-in for the AdMob SDK: no ad service is reached. */
package ads;

import android.content.Context;

public class AdMobInit {
    public static void initialize(Context context) {
    }
}
