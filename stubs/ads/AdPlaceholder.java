/* Part of the stand-ins for the three ad SDKs: no ad service is reached. */
package ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The plain placeholders that all three ad stand-ins show: a grey block marked "AD" as banner,
 * and the same block in a dialog as interstitial, which reports its closing.
 */
public final class AdPlaceholder {

    private AdPlaceholder() {
    }

    public static void mark(TextView view) {
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(50);
    }

    public static void showInterstitial(Context context, final Runnable onClosed) {
        Dialog dialog = new Dialog(context);
        TextView view = new TextView(context);
        mark(view);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onClosed.run();
            }
        });
        dialog.show();
    }
}
