/*
 * Plays one track from a list through PlayerService and keeps this screen's controls in step with
 * it. The screen receives a name, path and position as extras, sends commands with
 * PlayerService.sendCommand, and listens on a LocalBroadcastManager for the service's broadcasts,
 * which drive the play icon, seek bar, time labels and next/previous moves through the parallel
 * name and path resource arrays. It reads and flips static PlayerService fields (isPlaying,
 * isPaused, isShuffle, isRepeat, currentName, currentPath) as shared state. Favourites go through
 * FavoritesStore, and the track's asset can be copied to external storage as a download or as the
 * default ringtone, notification or alarm sound. Banner and interstitial ads come from whichever
 * single SDK AdConfig.adNetwork names. onCreate must set up the favourites store and bind views
 * before startPlayback registers the receiver and sends commands.
 */
package com.lanbenia.alsodais.quran22;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import data.AdConfig;
import data.FavoriteEntry;
import data.FavoritesStore;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * The activity is the click listener for every control, and onClick hands each click to
 * handleClick.
 */
public class Player extends BaseActivity implements View.OnClickListener {

    /**
     * These are parallel arrays from the items_names and items_paths resources, so the same index
     * gives a track's title and its asset path. playNext and playPrevious index both with
     * trackPosition.
     */
    public String[] trackNames , trackPaths;
    public RelativeLayout pauseOverlay,relativeAdView;
    public ArrayList<FavoriteEntry> favorites = new ArrayList<>();
    /**
     * The three time parts are scratch values overwritten by every formatTime call. trackPosition
     * is the index into trackNames/trackPaths and is also part of the favourite key.
     */
    public int secondsPart , minutesPart , hoursPart , trackPosition;
    /**
     * These are rebound from the freshly inflated layout each time showOptionsDialog runs.
     */
    public LinearLayout callOption , notificationOption , alarmOption , downloadedOption;

    /**
     * These start from the launching intent and are later replaced by refreshTrackState with
     * whatever PlayerService reports as current.
     */
    public String trackName, trackPath;
    public IntentFilter playerFilter;
    public LocalBroadcastManager localBroadcaster = null;
    public AlertDialog optionsDialog;
    /**
     * This is local to the screen and starts false on every launch, whatever the service's volume
     * state is. The mute button flips it and sends the matching command.
     */
    public boolean muted = false;
    public TextView titleText, fullTimeText, elapsedTimeText;
    public ImageView playButton, nextButton, previousButton, shuffleButton, repeatButton, muteButton, favButton, downloadButton, backButton, miniButton, optionsButton;
    /**
     * This is rebuilt in onResume as well as onCreate. isFavorite reloads the list from it on
     * every call.
     */
    public FavoritesStore favoritesStore;
    public SeekBar seekBar;

    /**
     * Admob.
     */
    public com.google.android.gms.ads.AdView admobBanner;
    /**
     * This stays null unless AdMob is the configured network, which is why showInterstitial checks
     * for null.
     */
    public com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Admob.
     */

    /**
     * Facebook.
     */
    public AdView facebookBanner;
    /**
     * This is created only by initFacebookAds. It is null otherwise, and onDestroy and
     * showInterstitial guard on that.
     */
    public InterstitialAd facebookInterstitial;
    /**
     * Facebook.
     */

    /**
     * Startapp.
     */
    public StartAppAd startAppAd = new StartAppAd(this);
    /**
     * This is created and attached to relative_adView only when the StartApp network is chosen.
     */
    public Banner startAppBanner;
    /**
     * Startapp.
     */

    public String admobKey = "admob";
    public String facebookKey = "facebook";
    public String startAppKey = "startApp";

    /**
     * This gives a press effect by shrinking the view to 90 percent at once and restoring full
     * size 80 ms later.
     */
    public void ViewAnimation(View view) {
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
        // The no-argument Handler posts to the calling thread's looper, here the UI thread, so the
        // restore runs on the thread that owns the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            }
        },80);
    }


    /**
     * Only the branch matching AdConfig.adNetwork runs. Any exception from an SDK setup is printed
     * and swallowed, so a failed ad setup never stops the player screen from opening.
     */
    public void loadAds() {
        if (AdConfig.adNetwork.equals(admobKey)) {
            try {
                initAdMob();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (AdConfig.adNetwork.equals(facebookKey)){
            try {
                initFacebookAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (AdConfig.adNetwork.equals(startAppKey)){
            try {
                initStartAppAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This forwards the pause to the StartApp interstitial object, which is constructed for every
     * network even when StartApp is not the one in use.
     */
    @Override
    public void onPause() {
        super.onPause();
        /**
         * Startapp.
         */
        startAppAd.onPause();
        /**
         * Startapp.
         */
    }


    /**
     * This releases the AdMob banner and Facebook interstitial only if their network was
     * initialised, and unregisters the player receiver.
     */
    @Override
    public void onDestroy() {
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        if (localBroadcaster != null) {
            localBroadcaster.unregisterReceiver(playerReceiver);
        }
        super.onDestroy();
    }

    /**
     * This runs after onCreate and on every return to the screen. Reloading favourites and
     * rechecking the download file picks up changes made while the screen was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        /**
         * Startapp.
         */
        startAppAd.onResume();
        /**
         * Startapp.
         */
        favoritesStore = new FavoritesStore(this);
        favorites = favoritesStore.getFavorites();
        // This relies on downloadButton already being bound by bindViews during onCreate.
        updateDownloadIcon(trackName);
    }

    /**
     * This handles the broadcasts listed in registerPlayerReceiver. It maps service events to UI
     * updates and turns "next" and "previous" into local track moves.
     */
    public final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String payload = intent.getStringExtra("payload");
            if (action.equalsIgnoreCase("loaded")) {
                setPlayingState(Player.this, true);
            } else if (action.equalsIgnoreCase("error")) {
                setPlayingState(Player.this, false);
            } else if (action.equalsIgnoreCase("play")) {
                // A "play" event switches the icon to pause only when the service's static flag
                // confirms playback. updatePlayPauseButton also checks isPaused.
                if (PlayerService.isPlaying) {
                    setPlayingState(Player.this,true);
                }
            } else if (action.equalsIgnoreCase("pause")) {
                setPlayingState(Player.this, false);
            } else if (action.equalsIgnoreCase("stop")) {
                // A stop both clears the play icon and zeroes the seek bar and both time labels.
                setPlayingState(Player.this, false);
                resetSeekState(Player.this);
            } else if (action.equalsIgnoreCase("current_pos")) {
                try {
                    if (payload != null) {
                        // Both extras arrive as strings. A non-numeric value throws, and the catch
                        // below leaves the UI as it was.
                        int currentPosition = Integer.parseInt(payload);
                        int totalDuration = Integer.valueOf(intent.getStringExtra("total"));
                        // A total of -100 skips the whole update, so the bar keeps its last max
                        // and progress. Any other total resizes the bar to that length and
                        // refreshes both labels through formatTime.
                        if (totalDuration != -100) {
                            seekBar.setMax(totalDuration);
                            // Setting progress from code reports fromUser as false to the listener
                            // in bindViews, so these updates never echo back as "seek_to"
                            // commands.
                            seekBar.setProgress(currentPosition);
                            seekBar.setVisibility(View.VISIBLE);
                            fullTimeText.setText(formatTime(totalDuration));
                            elapsedTimeText.setText(formatTime(currentPosition));
                        }
                    } else {
                        // A "current_pos" broadcast with no payload hides the seek bar entirely.
                        seekBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equalsIgnoreCase("next")) {
                // The service's "next" and "previous" events run this screen's own list logic,
                // which picks the index and sends a "play" command back.
                advanceTrack(Player.this);
            } else if (action.equalsIgnoreCase("previous")) {
                rewindTrack(Player.this);
            }
        }
    };


    /**
     * This static forwarder lets the anonymous receiver act on the activity passed in, here always
     * Player.this.
     */
    public static void setPlayingState(Player activity, boolean isPlaying) {
        activity.updatePlayPauseButton(isPlaying);
    }

    public static void resetSeekState(Player activity) {
        activity.resetProgress();
    }

    /**
     * This returns the bar and labels to the empty "00:00" state and shows the play icon. The max
     * is left as it was.
     */
    public final void resetProgress() {
        seekBar.setProgress(0);
        fullTimeText.setText("00:00");
        elapsedTimeText.setText("00:00");
        updatePlayPauseButton(false);
    }

    /**
     * Order matters here. The extras and the favourites store must exist before bindViews tests
     * the favourite state. bindViews must come before startPlayback, whose updatePlayPauseButton
     * call touches playButton and pauseOverlay.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);

        trackName = getIntent().getStringExtra("names");
        trackPath = getIntent().getStringExtra("paths");
        // The list index defaults to 0 when the launcher passes no position.
        trackPosition = getIntent().getIntExtra("position" , 0);

        // The same broadcaster instance is used to register, send and unregister, so all of them
        // must share it.
        localBroadcaster = LocalBroadcastManager.getInstance(this);
        favoritesStore = new FavoritesStore(this);
        favorites = favoritesStore.getFavorites();
        // Ads are set up before the controls are bound. Each init method looks up relative_adView
        // by itself.
        loadAds();

        bindViews();
        startPlayback();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The receiver is removed on the system back press, and again when the screen is destroyed.
        if (localBroadcaster != null) {
            localBroadcaster.unregisterReceiver(playerReceiver);
        }
    }

    /**
     * This binds every control, restores icons from shared service state, loads the track arrays
     * and finally attaches click listeners.
     */
    public final void bindViews() {
        ImageView playerIcon = findViewById(R.id.icon_player);
        favButton = findViewById(R.id.unfav);
        downloadButton = findViewById(R.id.download_track);
        repeatButton = findViewById(R.id.repeat_btn);
        previousButton = findViewById(R.id.previous_btn);
        playButton = findViewById(R.id.playe_btn);
        nextButton = findViewById(R.id.next_btn);
        shuffleButton = findViewById(R.id.random_btn);
        titleText = findViewById(R.id.title_playing);
        TextView reciterName = findViewById(R.id.hero);
        pauseOverlay = findViewById(R.id.icon_player_pause);
        muteButton = findViewById(R.id.unmute);
        optionsButton = findViewById(R.id.magic);
        miniButton = findViewById(R.id.mini);
        backButton = findViewById(R.id.back);
        fullTimeText = findViewById(R.id.full_time);
        elapsedTimeText = findViewById(R.id.reduce_time);
        seekBar = findViewById(R.id.player_seekbar);
        // Only drags by the user send "seek_to", with the progress as a decimal string, for
        // example 42 becomes "42". Moves made from code by the receiver are ignored, which avoids
        // a feedback loop.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    dispatchAction(Player.this, "seek_to", progress + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Only the "on" images are set here. When a flag is false, the button keeps the image the
        // layout gives it.
        if (PlayerService.isRepeat) {
            repeatButton.setImageResource(R.drawable.repeat);
        }

        if (PlayerService.isShuffle) {
            shuffleButton.setImageResource(R.drawable.shuffle);
        }

        // The heart icon reflects whether name, path and position form a stored favourite key.
        if (isFavoriteFor(this,trackName, trackPath,trackPosition)) {
            favButton.setImageResource(R.drawable.add_fav);
        } else {
            favButton.setImageResource(R.drawable.un_fav);
        }

        if (isFavoriteFor(this,trackName, trackPath,trackPosition)) {
            favButton.setImageResource(R.drawable.add_fav);
        } else {
            favButton.setImageResource(R.drawable.un_fav);
        }

        // The title shows the name from the intent until refreshTrackState replaces it with the
        // service's current name.
        titleText.setText(trackName);

        updateDownloadIcon(trackName);

        // These arrays must have the same length and order, since one index is used into both.
        Resources res = getApplicationContext().getResources();
        trackNames = res.getStringArray(R.array.items_names);
        trackPaths = res.getStringArray(R.array.items_paths);

        setClickListeners();
    }

    /**
     * This static forwarder is used by code that only holds a Player reference, such as the
     * delayed runnable in refreshTrackState.
     */
    public static boolean isFavoriteFor(Player activity, String trackName,String path,int position) {
        return activity.isFavorite(trackName,path,position);
    }

    /**
     * This returns true if any stored entry's key equals name + path + position, and false when
     * the store returns null or an empty list.
     */
    public final boolean isFavorite(String trackName,String path,int position) {
        // This reloads from the store on each call, so the cached favorites list is refreshed as a
        // side effect.
        favorites = favoritesStore.getFavorites();
        boolean isFavorite = false;

        if (favorites != null) {
            for (int index = 0; index < favorites.size(); index++) {
                // Favorites are keyed by name + path + position.
                String favoriteKey = favorites.get(index).getKey();
                // This is plain string concatenation, for example "Yasin" + "audio/36.mp3" + 35
                // gives "Yasinaudio/36.mp335". The loop does not stop at a match, but the result
                // is the same.
                String trackKey = trackName + path + position;
                if (favoriteKey.equals(trackKey)) {
                    isFavorite = true;
                }
            }
        }
        return isFavorite;
    }

    /**
     * Every button shares this activity as its listener and is told apart by view id in
     * handleClick.
     */
    public final void setClickListeners() {
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        optionsButton.setOnClickListener(this);
        miniButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * This builds a fresh filter each call and subscribes playerReceiver to the nine service
     * actions. It is called once, from startPlayback.
     */
    public final void registerPlayerReceiver() {
        playerFilter = new IntentFilter();
        playerFilter.addAction("loaded");
        playerFilter.addAction("error");
        playerFilter.addAction("buffering");
        playerFilter.addAction("current_pos");
        playerFilter.addAction("play");
        playerFilter.addAction("pause");
        playerFilter.addAction("previous");
        playerFilter.addAction("next");
        playerFilter.addAction("stop");
        localBroadcaster.registerReceiver(playerReceiver, playerFilter);
    }


    /**
     * This static forwarder is what the seek bar listener calls with Player.this.
     */
    public static void dispatchAction(Player activity, String action, String payload) {
        activity.sendAction(action, payload);
    }

    /**
     * The action becomes the intent's action and the payload travels as the "payload" extra. Only
     * receivers registered with this LocalBroadcastManager get it.
     */
    public final void sendAction(String action, String payload) {
        Intent intent = new Intent(action);
        intent.putExtra("payload", payload);
        localBroadcaster.sendBroadcast(intent);
    }

    public final void startPlayback() {
        // The receiver must be registered before any command goes out, or the "loaded" and
        // "current_pos" broadcasts answering it would not reach this screen. It is unregistered
        // in onBackPressed and onDestroy.
        registerPlayerReceiver();
        // The icon is set from the service's current flags straight away, before any broadcast
        // arrives.
        updatePlayPauseButton(PlayerService.isPlaying);
        // The stop-then-play sequence is sent only when neither the intent's name nor its path
        // equals what the service holds as current. Otherwise the running playback is left alone.
        if (!trackName.equals(PlayerService.currentName) && !trackPath.equals(PlayerService.currentPath)) {
            PlayerService.sendCommand(this, "stop", trackName,trackPath);
            // "play" goes out 500 ms after "stop", on the UI thread's looper. It uses the
            // application context, so it does not depend on this activity still being shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlayerService.sendCommand(getApplicationContext(), "play", trackName,trackPath);
                }
            }, 500);
        }
    }

    /**
     * The pause icon appears and the overlay hides only when the caller says playing and the
     * service is not flagged paused. Every other combination shows the play icon and the overlay.
     */
    public final void updatePlayPauseButton(boolean isPlaying) {
        if (isPlaying && !PlayerService.isPaused) {
            playButton.setImageResource(R.drawable.pause);
            pauseOverlay.setVisibility(View.GONE);
        } else {
            playButton.setImageResource(R.drawable.play);
            pauseOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This splits a count into hours, minutes and seconds, padding each to two digits. 125 gives 0
     * h 2 m 5 s, shown as "02:05", and 3725 gives 1 h 2 m 5 s, shown as "01:02:05". The hour field
     * appears only when it is non-zero.
     */
    @SuppressLint("DefaultLocale")
    public String formatTime(int totalSecond) {
        hoursPart = totalSecond / 3600;
        minutesPart = totalSecond % 3600 / 60;
        secondsPart = totalSecond % 60;
        if (hoursPart == 0) {
            return String.format("%02d", minutesPart) + ":" + String.format("%02d", secondsPart);
        } else {
            return String.format("%02d", hoursPart) + ":" + String.format("%02d", minutesPart) + ":" + String.format("%02d", secondsPart);
        }
    }

    /**
     * This initialises the Google Mobile Ads SDK, puts a standard banner into relative_adView and
     * loads it, then loads an interstitial for later use by showInterstitial.
     */
    public void initAdMob() {

        /**
         * Admob.
         */
        MobileAds.initialize(this);
        relativeAdView = findViewById(R.id.relative_adView);
        // The banner is built with the application context rather than the activity.
        admobBanner = new com.google.android.gms.ads.AdView(getApplicationContext());
        admobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        admobBanner.setAdUnitId(AdConfig.admobBannerId);
        relativeAdView.addView(admobBanner);

        AdRequest adRequest = new AdRequest.Builder().build();
        admobBanner.loadAd(adRequest);
        admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        // The interstitial is loaded here but only shown from showInterstitial, after favourite
        // removal, downloads and some option choices.
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);
        AdRequest adInterstitialRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adInterstitialRequest);
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // After each close a new request is loaded, so the next showInterstitial call can
                // find a loaded ad.
                AdRequest adInterstitialRequestOnclose = new AdRequest.Builder().build();
                admobInterstitial.loadAd(adInterstitialRequestOnclose);
            }
        });

    }



    /**
     * This initialises the Audience Network SDK, adds a 50-dp-high banner to relative_adView, and
     * loads an interstitial that reloads itself after each dismissal.
     */
    public void initFacebookAds() {
        AudienceNetworkAds.initialize(this);
        relativeAdView = findViewById(R.id.relative_adView);
        facebookBanner = new AdView(this, AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        relativeAdView.addView(facebookBanner);
        facebookBanner.loadAd();

        facebookBanner.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        /**
         *  Interstitial.

         */

        facebookInterstitial = new InterstitialAd(this, AdConfig.facebookInterstitialId);
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading on dismissal keeps an interstitial ready for the next isAdLoaded
                // check.
                facebookInterstitial.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookInterstitial.loadAd();
    }

    /**
     * This initialises the StartApp SDK with the configured app id, loads a banner and the shared
     * startAppAd interstitial, then attaches the banner to relative_adView.
     */
    public void initStartAppAds() {
        /**
         * Startapp.
         */
        StartAppSDK.init(this, AdConfig.startAppAppId, true);

        /**
         * Banner.
         */
        startAppBanner = new Banner(this);
        relativeAdView = findViewById(R.id.relative_adView);
        startAppBanner.loadAd();

        /**
         * Interstitial.
         */
        startAppAd.loadAd();
        relativeAdView.addView(startAppBanner);
    }

    /**
     * For AdMob and Facebook, nothing is shown unless an interstitial exists and reports loaded.
     * The StartApp branch calls showAd with no readiness check.
     */
    public void showInterstitial() {

        if (AdConfig.adNetwork.equals(admobKey)) {
            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                admobInterstitial.show();
            }
        } else if (AdConfig.adNetwork.equals(facebookKey)) {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
            }
        } else if (AdConfig.adNetwork.equals(startAppKey)) {
            // This uses the field-level StartAppAd, which exists for every network, but only this
            // branch and the lifecycle calls use it.
            startAppAd.showAd();
        }
    }


    /**
     * Save Alarm Tone from Assets.
     */
    public void saveAlarmTone(String title, String link) {
        // This copies the track's asset to shared storage, registers it in MediaStore as an alarm,
        // and makes it the default alarm sound. It shares every step with saveNotificationTone and
        // saveCallTone except the flags, ringtone type and toast.
        AssetManager assetManager = getApplicationContext().getAssets();
        InputStream inputStream = null;
        OutputStream outputStream = null;

        // The target is <external storage>/<app_name>/ringtone/. A title of "Yasin" becomes
        // .../ringtone/Yasin.mp3, and the notification and call methods use this same folder.
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/ringtone/";
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {

            // link is an asset path, the same value the screen holds as trackPath.
            inputStream = assetManager.open(link);
            // FileOutputStream truncates an existing file, so saving the same title again
            // overwrites it.
            outputStream = new FileOutputStream(folder + title + ".mp3");

            byte[] buffer = new byte[1024];
            int read;
            // The copy runs in 1024-byte chunks on the calling thread until read returns -1.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

            inputStream.close();

        } catch (IOException e) {
            // On any read or write failure the method returns before the media scan, MediaStore
            // insert and default-sound change. The finally block still closes both streams.
            return;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {

                }
            }
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + folder + title + ".mp3")));

        File toneFile = new File(folder + title + ".mp3");

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, toneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, toneFile.getName());
        values.put(MediaStore.MediaColumns.SIZE, toneFile.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(toneFile.getAbsolutePath());
        // Any existing MediaStore row for the same file path is deleted first, so the insert below
        // does not leave duplicate rows for one file.
        getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{toneFile.getAbsolutePath()});
        Uri newUri = getContentResolver().insert(uri, values);
        // The row's URI from the insert becomes the system's default alarm sound.
        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, newUri);
        Toast.makeText(getApplicationContext(), getString(R.string.alarm_is_active), Toast.LENGTH_SHORT).show();


    }

    /**
     * Save Notification Tone from Assets.
     */
    public void saveNotificationTone(String title, String link) {
        // This follows the same copy and register steps as saveAlarmTone, into the same ringtone
        // folder, but the row is flagged as a notification and becomes the default notification
        // sound.
        AssetManager assetManager = getApplicationContext().getAssets();
        InputStream inputStream = null;
        OutputStream outputStream = null;

        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/ringtone/";
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {

            inputStream = assetManager.open(link);
            outputStream = new FileOutputStream(folder + title + ".mp3");

            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

            inputStream.close();

        } catch (IOException e) {
            return;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    /* ignore */
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    /* ignore */
                }
            }
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + folder + title + ".mp3")));

        File toneFile = new File(folder + title + ".mp3");

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, toneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, toneFile.getName());
        values.put(MediaStore.MediaColumns.SIZE, toneFile.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        // Only IS_NOTIFICATION is true among the four type flags.
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(toneFile.getAbsolutePath());
        getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{toneFile.getAbsolutePath()});
        Uri newUri = getContentResolver().insert(uri, values);
        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
        Toast.makeText(getApplicationContext(), getString(R.string.notification_is_active), Toast.LENGTH_SHORT).show();

    }

    /**
     * The Download folder is checked by exact file name. An existing file just marks the button
     * complete and shows a toast, and only a missing file starts a copy.
     */
    public void downloadIfMissing(String title, String link) {
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/Download/";
        File audioFile = new File(folder + title + ".mp3");
        if (audioFile.exists()) {
            downloadButton.setImageResource(R.drawable.ic_complet_download);
            Toast.makeText(getApplicationContext(), getString(R.string.isExiste), Toast.LENGTH_SHORT).show();

        } else {
            downloadTrack(title, link);
        }
    }


    /**
     * Save Call Tone from Assets.
     */
    public void saveCallTone(String title, String link) {
        // This follows the same copy and register steps as saveAlarmTone, but the row is flagged
        // as a ringtone and becomes the default ringtone for calls.
        AssetManager assetManager = getApplicationContext().getAssets();
        InputStream inputStream = null;
        OutputStream outputStream = null;

        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/ringtone/";
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {

            inputStream = assetManager.open(link);
            outputStream = new FileOutputStream(folder + title + ".mp3");

            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

            inputStream.close();

        } catch (IOException e) {
            return;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    /* ignore */
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    /* ignore */
                }
            }
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + folder + title + ".mp3")));

        File toneFile = new File(folder + title + ".mp3");

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, toneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, toneFile.getName());
        values.put(MediaStore.MediaColumns.SIZE, toneFile.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        // Only IS_RINGTONE is true among the four type flags.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(toneFile.getAbsolutePath());
        getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{toneFile.getAbsolutePath()});
        Uri newUri = getContentResolver().insert(uri, values);
        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
        Toast.makeText(getApplicationContext(), getString(R.string.call_is_active), Toast.LENGTH_SHORT).show();

    }

    /**
     * This builds and shows the options dialog for one title and asset path. Each row acts on
     * those values, then cancels the dialog. The parameters are final because the anonymous
     * listeners capture them.
     */
    public void showOptionsDialog(final String title, final String link) {
        AlertDialog.Builder optionsBuilder = new AlertDialog.Builder(this);
        View optionsView = getLayoutInflater().inflate(R.layout.option, null);
        optionsBuilder.setView(optionsView).setCancelable(true);
        // The created dialog is stored in a field so the row listeners can cancel it.
        optionsDialog = optionsBuilder.create();
        optionsDialog.show();
        // A transparent window leaves only the inflated layout visible.
        optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        callOption = optionsView.findViewById(R.id.call);
        notificationOption = optionsView.findViewById(R.id.notification);
        alarmOption = optionsView.findViewById(R.id.alarm);
        downloadedOption = optionsView.findViewById(R.id.downloaded);

        // The call, notification and download rows also call showInterstitial after cancelling.
        callOption.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                saveCallTone(title, link);
                optionsDialog.cancel();
                showInterstitial();
            }
        });
        notificationOption.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                saveNotificationTone(title, link);
                optionsDialog.cancel();
                showInterstitial();
            }
        });
        // The alarm row only saves and cancels, with no interstitial.
        alarmOption.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                saveAlarmTone(title, link);
                optionsDialog.cancel();
            }
        });
        downloadedOption.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                downloadIfMissing(title, link);
                optionsDialog.cancel();
                showInterstitial();
            }
        });
    }

    /**
     * Start Download Mp3 Track
     */
    public void downloadTrack(String title, String link) {
        // This copies the asset at link to <external storage>/<app_name>/Download/<title>.mp3, the
        // same path that downloadIfMissing and updateDownloadIcon check. The starting toast is
        // shown before any I/O, and the copy happens on the calling thread.
        Toast.makeText(getApplicationContext(), getString(R.string.download_is_active) + " " + title, Toast.LENGTH_SHORT).show();
        AssetManager assetManager = getApplicationContext().getAssets();
        InputStream inputStream = null;
        OutputStream outputStream = null;

        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/Download/";
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // This is set only after the last chunk is written and the input is closed. The finally
        // block reads it to decide whether to schedule the completion notice.
        boolean copied = false;
        try {
            inputStream = assetManager.open(link);
            outputStream = new FileOutputStream(folder + title + ".mp3");

            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

            inputStream.close();
            copied = true;

        } catch (IOException e) {
            // A partial file would pass for a finished download.
            new File(folder + title + ".mp3").delete();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    /* ignore */
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                    // The "done" toast and the completed icon appear 7000 ms after the streams
                    // close, and only if the whole asset was copied.
                    if (copied) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), getString(R.string.download_is_done), Toast.LENGTH_SHORT).show();
                                downloadButton.setImageResource(R.drawable.ic_complet_download);
                            }
                        }, 7000);
                    }
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * This picks the completed or default download icon by whether <external
     * storage>/<app_name>/Download/<title>.mp3 exists. The title must match the one used when
     * downloading.
     */
    public void updateDownloadIcon(String title) {
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/Download/";
        File audioFile = new File(folder + title + ".mp3");
        if (audioFile.exists()) {
            downloadButton.setImageResource(R.drawable.ic_complet_download);
        } else {
            downloadButton.setImageResource(R.drawable.mixage);
        }
    }

    /**
     * These static forwarders let the receiver move through the list on Player.this.
     */
    public static void advanceTrack(Player activity) {
        activity.playNext();
    }

    public static void rewindTrack(Player activity) {
        activity.playPrevious();
    }

    /**
     * This moves forward only when trackPosition is below the last index. With 10 tracks, position
     * 9 sends nothing, even with shuffle on. With shuffle on, a random index in [0, length)
     * replaces the step, so the same track can come up again.
     */
    public final void playNext() {
        try {
            if (trackPosition < trackNames.length - 1) {
                if (PlayerService.isShuffle) {
                    trackPosition = randomIndex(trackNames.length);
                } else {
                    trackPosition++;
                }
                // This plays the name and path at the new index. An array mismatch or other
                // exception is printed, and the refresh below still runs.
                PlayerService.sendCommand(this, "play", trackNames[trackPosition], trackPaths[trackPosition]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The UI refresh runs whether or not a command was sent.
        refreshTrackState();
    }

    /**
     * This moves back only when trackPosition is above 0. Shuffle replaces the step with a random
     * index over the whole list, so position 0 never shuffles.
     */
    public final void playPrevious() {
        try {
            if (trackPosition > 0) {
                if (PlayerService.isShuffle) {
                    trackPosition = randomIndex(trackNames.length);
                } else {
                    trackPosition--;
                }
                PlayerService.sendCommand(this, "play", trackNames[trackPosition], trackPaths[trackPosition]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshTrackState();
    }

    /**
     * This uses a new Random for each call. The result is in [0, upperBound), and an upperBound of
     * 0 throws.
     */
    public final int randomIndex(int upperBound) {
        return new Random().nextInt(upperBound);
    }

    /**
     * After 500 ms this copies the service's current name and path into this screen and redraws
     * the title, download icon and favourite icon. It reflects whatever the service holds at that
     * moment.
     */
    public final void refreshTrackState() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                trackName = PlayerService.currentName;
                trackPath = PlayerService.currentPath;

                titleText.setText(trackName);
                updateDownloadIcon(trackName);
                // The favourite check pairs the service's name and path with this screen's
                // trackPosition.
                if (isFavoriteFor(Player.this,trackName, trackPath,trackPosition)) {
                    favButton.setImageResource(R.drawable.add_fav);
                } else {
                    favButton.setImageResource(R.drawable.un_fav);
                }

            }
        }, 500);
    }

    /**
     * This dispatches each button by view id. Every branch first plays the shrink animation on its
     * button.
     */
    public final void handleClick(View view) {
        switch (view.getId()) {
            case R.id.playe_btn:
                ViewAnimation(playButton);
                // This toggles by the service's isPaused flag alone. Whenever the service is not
                // flagged paused, the press sends "pause".
                if (!PlayerService.isPaused) {
                    PlayerService.sendCommand(this, "pause", trackName,trackPath);
                } else {
                    PlayerService.sendCommand(this, "play", trackName,trackPath);
                }
                break;
            case R.id.unfav :
                ViewAnimation(favButton);
                // This toggles membership in the store, refreshes the cached list, and shows a
                // toast naming the track. Only removal also triggers an interstitial.
                if (isFavorite(trackName, trackPath,trackPosition)) {
                    favButton.setImageResource(R.drawable.un_fav);
                    favoritesStore.removeFavorite(trackName, trackPath,trackPosition);
                    favorites = favoritesStore.getFavorites();
                    showInterstitial();
                    Toast.makeText(getApplicationContext(), "تم حدف : " + trackName + " من المفضلة", Toast.LENGTH_SHORT).show();
                } else {
                    favButton.setImageResource(R.drawable.add_fav);
                    favoritesStore.addFavorite(trackName, trackPath,trackPosition);
                    favorites = favoritesStore.getFavorites();
                    Toast.makeText(getApplicationContext(), "تمت إضافة : " + trackName + " إلى المفضلة", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.random_btn:
                ViewAnimation(shuffleButton);
                // The icon is chosen from the old value before the flag flips, so on shows the off
                // image and off shows the on image. The flag is a static on PlayerService, so the
                // service sees the change.
                if (PlayerService.isShuffle) {
                    shuffleButton.setImageResource(R.drawable.shuffle_off);
                } else {
                    shuffleButton.setImageResource(R.drawable.shuffle);
                }
                PlayerService.isShuffle = !PlayerService.isShuffle;
                break;
            case R.id.repeat_btn:
                ViewAnimation(repeatButton);
                // This follows the same pattern as shuffle. The repeat image is picked from the
                // old value, then the static PlayerService.isRepeat is flipped.
                if (PlayerService.isRepeat) {
                    repeatButton.setImageResource(R.drawable.repeat_off);

                } else {
                    repeatButton.setImageResource(R.drawable.repeat);
                }
                PlayerService.isRepeat = !PlayerService.isRepeat;
                break;
            case R.id.next_btn:
                ViewAnimation(nextButton);
                // Next and previous are sent to the service with the current track. This screen
                // moves its own index only when the service broadcasts "next" or "previous" back.
                PlayerService.sendCommand(this, "next", trackName, trackPath);
                break;
            case R.id.previous_btn:
                ViewAnimation(previousButton);
                PlayerService.sendCommand(this, "previous", trackName, trackPath);
                break;
            case R.id.unmute:
                ViewAnimation(muteButton);
                // The local muted flag decides which command goes out, and the icon follows that
                // flag.
                if (muted) {
                    muted = false;
                    muteButton.setImageResource(R.drawable.unmute);
                    PlayerService.sendCommand(this, "unmute", trackName, trackPath);

                } else {
                    muted = true;
                    PlayerService.sendCommand(this, "mute", trackName, trackPath);
                    muteButton.setImageResource(R.drawable.mute);
                }
                break;
            case R.id.download_track:
                ViewAnimation(downloadButton);
                // The asset path is trackPath, and an interstitial is requested whether or not a
                // copy happened.
                downloadIfMissing(trackName, trackPath);
                showInterstitial();
                break;
            case R.id.magic:
                ViewAnimation(optionsButton);
                showOptionsDialog(trackName, trackPath);
                break;
            case R.id.mini:
                ViewAnimation(miniButton);
                // This brings up the home screen in a new task. The activity is not finished, so
                // its receiver stays registered.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                break;
            case R.id.back:
                ViewAnimation(backButton);
                // finish leads to onDestroy, which releases the ad objects and unregisters the
                // receiver.
                finish();
                break;
        }
    }

    /**
     * All registered buttons arrive here, and the work is done by handleClick.
     */
    @Override
    public void onClick(View v) {
        handleClick(v);
    }

}
