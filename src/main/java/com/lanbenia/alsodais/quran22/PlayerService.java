/*
 * Owns one MediaPlayer and runs the commands that sendCommand delivers as started-service intents.
 * Play, pause, stop and the mute pair act here, while next, previous and the end of a track only
 * go back to the screen as broadcasts, leaving the choice of track to it. The public static flags
 * and current track are shared with other classes directly. setPlaying keeps a single position
 * ticker running on the main thread while playing, and the seek_to receiver registered in onCreate
 * lasts until onDestroy.
 */
package com.lanbenia.alsodais.quran22;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Plays the tracks shipped as assets, on commands from the player screen, and reports back to it
 * through LocalBroadcastManager. Positions and durations travel as text in seconds.
 */
public class PlayerService extends Service implements MediaPlayer.OnCompletionListener {

    public static boolean isPlaying, isPaused, isRepeat, isShuffle;
    public static String currentName, currentPath;

    MediaPlayer mediaPlayer;
    /**
     * Kept across loads, so a track loaded after mute starts silent too.
     */
    private float volume = 1f;
    private LocalBroadcastManager broadcaster;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself every second while isPlaying holds and stops once it is false; at 1600 ms of
     * a 2000 ms track it sends payload "1" and total "2", since integer division drops the
     * remainder.
     */
    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            if (isPlaying) {
                Intent intent = new Intent("current_pos");
                intent.putExtra("payload", String.valueOf(mediaPlayer.getCurrentPosition() / 1000));
                intent.putExtra("total", String.valueOf(mediaPlayer.getDuration() / 1000));
                broadcaster.sendBroadcast(intent);
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final BroadcastReceiver seekReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mediaPlayer != null) {
                // The payload is whole seconds, so "1" seeks to 1000 ms.
                mediaPlayer.seekTo(Integer.parseInt(intent.getStringExtra("payload")) * 1000);
            }
        }
    };

    /**
     * Starts the service with one command for the given track.
     */
    public static void sendCommand(Context context, String action, String name, String path) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(action);
        intent.putExtra("name", name);
        intent.putExtra("path", path);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);
        broadcaster.registerReceiver(seekReceiver, new IntentFilter("seek_to"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        String name = intent.getStringExtra("name");
        String path = intent.getStringExtra("path");
        switch (action) {
            case "play":
                // Resumes only a paused player on the same path; any other play, such as a
                // different track or one after stop, reloads from the start.
                if (isPaused && mediaPlayer != null && path.equals(currentPath)) {
                    mediaPlayer.start();
                    setPlaying(true);
                    broadcast("play");
                } else {
                    load(name, path);
                }
                break;
            case "pause":
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    // setPlaying is not used here because it would clear isPaused; with isPlaying
                    // false, the pending ticker run finds it false and stops reposting.
                    isPlaying = false;
                    isPaused = true;
                }
                broadcast("pause");
                break;
            case "stop":
                release();
                broadcast("stop");
                break;
            case "next":
            case "previous":
                // The screen picks the index, so these only go back to it.
                broadcast(action);
                break;
            case "mute":
            case "unmute":
                volume = action.equals("mute") ? 0f : 1f;
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(volume, volume);
                }
                break;
        }
        // If the process is killed, the system does not recreate the service until a new command
        // arrives.
        return START_NOT_STICKY;
    }

    private void load(String name, String path) {
        // The previous player is freed first; on an IOException from openFd, setDataSource or
        // prepare the new one is released, mediaPlayer stays null, and currentName and currentPath
        // keep their earlier values.
        release();
        MediaPlayer player = new MediaPlayer();
        try (AssetFileDescriptor asset = getAssets().openFd(path)) {
            player.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
            player.setOnCompletionListener(this);
            player.prepare();
        } catch (IOException e) {
            player.release();
            broadcast("error");
            return;
        }
        mediaPlayer = player;
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.start();
        currentName = name;
        currentPath = path;
        setPlaying(true);
        broadcast("loaded");
    }

    private void setPlaying(boolean playing) {
        isPlaying = playing;
        isPaused = false;
        // Removing first keeps a single ticker chain: a resume while a tick is pending would
        // otherwise post a second chain and double the broadcasts.
        handler.removeCallbacks(positionTicker);
        if (playing) {
            handler.post(positionTicker);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setPlaying(false);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // With repeat on, the same player restarts from 0 and nothing is broadcast; otherwise only
        // the screen can load the next track, so with no screen listening playback just ends.
        if (isRepeat) {
            player.seekTo(0);
            player.start();
        } else {
            setPlaying(false);
            broadcast("next");
        }
    }

    private void broadcast(String action) {
        broadcaster.sendBroadcast(new Intent(action));
    }

    @Override
    public void onDestroy() {
        release();
        broadcaster.unregisterReceiver(seekReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and works only through startService.
        return null;
    }
}
