/*
 * A manual driver: it asserts nothing, builds every step through Host and prints the screen's
 * state to standard output.
 */
package com.lanbenia.alsodais.quran22;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app from its launcher, taps track -Dtrack=N (from 1), then each view named in
 * -Dtaps=id,id,... one second apart, and prints what the player screen shows after each step,
 * with the toast it showed. The tap "restart" starts the app again on the same track.
 * Not part of the test run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // -Dtrack counts from 1 and defaults to 1; subtracting 1 gives the list index, so
        // -Dtrack=3 opens index 2.
        int track = Integer.getInteger("track", 1) - 1;
        Host host = new Host();
        Player player = host.open(track);
        host.run(1000);
        show("opened", player);
        // With no -Dtaps, the split yields one empty string, which the isEmpty test skips; a
        // doubled comma is skipped the same way.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.equals("restart")) {
                // The app is started again in a new process; its files stay.
                host = host.restart();
                player = host.open(track);
                host.run(1000);
                show("restarted", player);
            } else if (!tap.isEmpty()) {
                // A tap name is a view's resource entry name, such as playe_btn, turned into its
                // id at run time.
                int id = player.getResources().getIdentifier(tap, "id", player.getPackageName());
                View view = player.findViewById(id);
                // A view that the screen lacks is looked up in the dialog it opened last.
                (view != null ? view : ShadowDialog.getLatestDialog().findViewById(id)).performClick();
                host.run(1000);
                show("tapped " + tap, player);
            }
        }
    }

    private static void show(String step, Player player) {
        // Playing is read from the pause overlay being GONE, and the favourite state from the
        // button's drawable being add_fav.
        System.out.println(step + ": title \"" + player.titleText.getText() + "\", "
                + (player.pauseOverlay.getVisibility() == View.GONE ? "playing (pause button)" : "not playing (play button)")
                + ", time " + player.elapsedTimeText.getText() + " / " + player.fullTimeText.getText()
                + (shadowOf(player.favButton.getDrawable()).getCreatedFromResId() == R.drawable.add_fav ? ", favourite" : "")
                + (ShadowToast.getLatestToast() == null ? "" : ", toast \"" + ShadowToast.getTextOfLatestToast() + "\""));
        // Resetting after each print makes a toast appear only at the step that showed it.
        ShadowToast.reset();
    }
}
