package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-process broadcasts between the player screen and its service. Intents never leave the
 * process; each one is delivered on the main thread to every receiver whose filter matches its
 * action.
 */
public class LocalBroadcaster {

    private static LocalBroadcaster instance;

    private final Context context;
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    private LocalBroadcaster(Context context) {
        this.context = context;
    }

    /**
     * The one instance of the process, bound to its application context.
     */
    public static synchronized LocalBroadcaster getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcaster(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    public void sendBroadcast(final Intent intent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Map.Entry<BroadcastReceiver, IntentFilter>> targets;
                synchronized (LocalBroadcaster.this) {
                    targets = new ArrayList<>(receivers.entrySet());
                }
                for (Map.Entry<BroadcastReceiver, IntentFilter> target : targets) {
                    if (target.getValue().hasAction(intent.getAction())) {
                        target.getKey().onReceive(context, intent);
                    }
                }
            }
        });
    }
}
