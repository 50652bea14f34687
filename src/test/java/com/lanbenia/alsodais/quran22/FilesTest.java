/*
 * Checks the screen's file actions. The download button copies the track's asset into a Download
 * folder; the options dialog copies it into a ringtone folder and makes it the default call,
 * notification or alarm tone; minimise and back leave the screen. Copies are compared byte for
 * byte with the asset, and defaults are checked through RingtoneManager and the media provider
 * that Host registers.
 */
package com.lanbenia.alsodais.quran22;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    /** Each tone option with the default that it sets. */
    private static final int[][] TONE_OPTIONS = {
            {R.id.call, RingtoneManager.TYPE_RINGTONE},
            {R.id.notification, RingtoneManager.TYPE_NOTIFICATION},
            {R.id.alarm, RingtoneManager.TYPE_ALARM}};

    private final Host host = new Host();

    /**
     * Both folders sit under "Audio Player" on external storage, and the file is named after the
     * track title, Track One, not after its asset name track1.mp3.
     */
    private File saved(String folder) {
        return new File(Environment.getExternalStorageDirectory(), "Audio Player/" + folder + "/Track One.mp3");
    }

    private byte[] asset() throws Exception {
        try (InputStream in = host.app.getAssets().open("track1.mp3")) {
            return in.readAllBytes();
        }
    }

    @Test
    public void downloadCopiesTheTrackOnceAndSaysWhenItIsThere() throws Exception {
        Player player = host.open(0);
        player.repeatButton.performClick(); // stays on this track while the download completes
        assertEquals(R.drawable.mixage, PlaybackTest.icon(player.downloadButton));
        player.downloadButton.performClick();
        // The copy is checked before any time runs, so it must be written during the click itself.
        assertArrayEquals(asset(), Files.readAllBytes(saved("Download").toPath()));
        // The done toast and the finished icon are expected only after time has passed.
        host.run(7000);
        assertEquals(host.app.getString(R.string.download_is_done), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_complet_download, PlaybackTest.icon(player.downloadButton));

        // Setting the modified time to 1000 shows that the second click leaves the file untouched
        // and only reports that it exists.
        saved("Download").setLastModified(1000);
        player.downloadButton.performClick();
        assertEquals(host.app.getString(R.string.isExiste), ShadowToast.getTextOfLatestToast());
        assertEquals(1000, saved("Download").lastModified());
    }

    @Test
    public void eachToneOptionSavesTheTrackAndSetsThatDefault() throws Exception {
        Player player = host.open(0);
        String[] flags = {"is_ringtone", "is_notification", "is_alarm"};
        for (int i = 0; i < TONE_OPTIONS.length; i++) {
            player.optionsButton.performClick();
            ShadowAlertDialog.getLatestDialog().findViewById(TONE_OPTIONS[i][0]).performClick();
            // The options dialog is reopened for every option because choosing one closes it.
            assertFalse(player.optionsDialog.isShowing());
            assertArrayEquals(asset(), Files.readAllBytes(saved("ringtone").toPath()));
            Uri tone = RingtoneManager.getActualDefaultRingtoneUri(host.app, TONE_OPTIONS[i][1]);
            try (Cursor row = host.app.getContentResolver().query(tone, flags, null, null, null)) {
                assertTrue(row.moveToFirst());
                for (int flag = 0; flag < flags.length; flag++) {
                    // For the notification option, index 1, the row must have is_ringtone 0,
                    // is_notification 1 and is_alarm 0; all three options write the same saved
                    // file.
                    assertEquals(flags[i] + " row, " + flags[flag], flag == i ? 1 : 0, row.getInt(flag));
                }
            }
        }
    }

    @Test
    public void aToneThatCannotBeSavedIsNotSetAsDefault() throws Exception {
        Player player = host.open(0);
        saved("ringtone").getParentFile().getParentFile().mkdirs();
        // With a plain file named ringtone where the folder goes, the copy cannot be made, and the
        // test expects no default and no toast for any option.
        assertTrue(saved("ringtone").getParentFile().createNewFile()); // a file where the folder goes
        for (int[] option : TONE_OPTIONS) {
            player.optionsButton.performClick();
            ShadowAlertDialog.getLatestDialog().findViewById(option[0]).performClick();
            assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(host.app, option[1]));
            assertEquals(null, ShadowToast.getLatestToast());
        }
    }

    @Test
    public void minimiseGoesHomeAndBothBacksFinish() {
        Player player = host.open(0);
        player.miniButton.performClick();
        Intent home = shadowOf(host.app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(player.isFinishing());
        player.backButton.performClick();
        assertTrue(player.isFinishing());
        // The finishing screen is taken through the rest of its lifecycle by hand; after the track
        // ends the service stays on track1.mp3, because only a screen answers its next broadcast.
        host.screen.pause().stop().destroy();
        host.run(Host.TRACK_MS + 600); // the track ends, and no screen is left to move on
        assertEquals("track1.mp3", PlayerService.currentPath);

        Player other = host.open(1);
        other.onBackPressed(); // the system back also stops the screen's broadcasts
        host.run(600);
        // The service still plays track 2, while the left screen's button stays on play and is
        // never updated to pause.
        assertTrue(PlayerService.isPlaying);
        assertEquals(R.drawable.play, PlaybackTest.icon(other.playButton));
    }
}
