/*
 * Each test creates one Host, whose constructor resets what a new process would start without;
 * open() then taps a track in a real MainActivity and builds the Player from the intent that the
 * tap started. Robolectric only records startService calls, so run() feeds each recorded command
 * to a single ServiceController, creating the service on first use, and moves the main looper on
 * in steps of at most 100 ms.
 */
package com.lanbenia.alsodais.quran22;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import device.MediaProviderStandIn;

/**
 * The Android host's part, which a phone does and Robolectric leaves to its caller: the device's
 * media provider, what the tracks hold for the media player, and handing each started activity
 * and service command on to its controller while time runs.
 */
public class Host {

    /** Every shipped track lasts two seconds. */
    public static final int TRACK_MS = 2000;

    public final Application app = RuntimeEnvironment.getApplication();
    public ServiceController<PlayerService> service;
    /** The player screen opened last. */
    public ActivityController<Player> screen;
    private int startId;

    /** A new process: the app's shared state (the service's flags, the broadcaster) starts unset. */
    public Host() {
        try {
            // LocalBroadcastManager keeps its instance in the static field mInstance; clearing it
            // by reflection means receivers registered in earlier runs get nothing, and a renamed
            // field fails the test with an AssertionError.
            Field broadcaster = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcaster.setAccessible(true);
            broadcaster.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        PlayerService.isPlaying = PlayerService.isPaused = PlayerService.isRepeat = PlayerService.isShuffle = false;
        PlayerService.currentName = PlayerService.currentPath = null;
        // Every data source reports a TRACK_MS duration and no preparation delay, so completion
        // comes two seconds after start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
    }

    /** Ends this run as its process would end (the service goes; files stay) and starts a new one. */
    public Host restart() {
        if (service != null) {
            service.destroy();
        }
        return new Host();
    }

    /** Starts the app from its launcher and taps track number index (from 0) in its list. */
    public Player open(int index) {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Child 0 of the content frame is the ListView that MainActivity sets as its content view.
        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, index, index);
        Intent started = shadowOf(app).getNextStartedActivity();
        screen = Robolectric.buildActivity(Player.class, started).setup();
        // Delivers the commands the screen sent while starting.
        run(0);
        return screen.get();
    }

    /** Lets ms milliseconds pass on the main thread, delivering the service commands sent. */
    public void run(long ms) {
        // run(250) delivers and then idles 100, 100 and 50 ms; for a multiple of 100, the
        // inclusive bound adds a final pass that delivers and idles 0 ms, which is all that run(0)
        // does.
        for (long passed = 0; passed <= ms; passed += 100) {
            Intent command;
            while ((command = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(PlayerService.class).create();
                }
                // startId rises by one per command, as the system numbers them.
                service.withIntent(command).startCommand(0, ++startId);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - passed)));
        }
    }
}
