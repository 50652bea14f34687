/*
 * Drives the screen and PlayerService together through Host and checks both sides: the service's
 * static flags and MediaPlayer, and the screen's icons and texts. A tap sends a command that Host
 * delivers only while time runs, and the service's broadcasts update the screen, so tap() follows
 * each click with 600 ms of time.
 */
package com.lanbenia.alsodais.quran22;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private final Host host = new Host();

    /**
     * The resource id that a view's drawable was made from; FavoritesTest and FilesTest use it
     * too.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void tap(Player player, int id) {
        player.findViewById(id).performClick();
        host.run(600);
    }

    @Test
    public void openingATrackPlaysItAndPauseToggles() {
        Player player = host.open(0);
        // Just after open the icon still shows play; it turns to pause only once time has run.
        assertEquals(R.drawable.play, icon(player.playButton));
        host.run(600);
        assertTrue(PlayerService.isPlaying);
        assertEquals("track1.mp3", PlayerService.currentPath);
        assertEquals(R.drawable.pause, icon(player.playButton));
        assertEquals(View.GONE, player.pauseOverlay.getVisibility());

        tap(player, R.id.playe_btn);
        assertTrue(PlayerService.isPaused);
        assertFalse(host.service.get().mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, icon(player.playButton));

        // This tap resumes the paused player rather than reloading it, since the service still
        // holds the same path and isPaused.
        tap(player, R.id.playe_btn);
        assertTrue(PlayerService.isPlaying);
        assertTrue(host.service.get().mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, icon(player.playButton));
    }

    @Test
    public void nextAndPreviousStopAtEitherEnd() {
        Player player = host.open(0);
        host.run(600);
        // Previous at index 0 and next at index 2 both leave the track where it is.
        tap(player, R.id.previous_btn);
        assertEquals("Track One", player.titleText.getText().toString());
        tap(player, R.id.next_btn);
        tap(player, R.id.next_btn);
        assertEquals("Track Three", player.titleText.getText().toString());
        assertEquals("track3.mp3", PlayerService.currentPath);
        tap(player, R.id.next_btn);
        assertEquals(2, player.trackPosition);
        assertEquals("Track Three", player.titleText.getText().toString());
        tap(player, R.id.previous_btn);
        assertEquals("Track Two", player.titleText.getText().toString());
        assertEquals(1, player.trackPosition);
    }

    @Test
    public void theEndOfATrackRepeatsItOrMovesToTheNext() {
        Player player = host.open(0);
        tap(player, R.id.repeat_btn);
        assertTrue(PlayerService.isRepeat);
        assertEquals(R.drawable.repeat, icon(player.repeatButton));
        // With repeat on, the end of the track restarts it from 0 on the same player instead of
        // moving on.
        host.run(Host.TRACK_MS + 500);
        assertEquals("track1.mp3", PlayerService.currentPath);
        assertTrue(host.service.get().mediaPlayer.isPlaying());

        tap(player, R.id.repeat_btn);
        assertEquals(R.drawable.repeat_off, icon(player.repeatButton));
        // With repeat off, the end broadcasts next, and the screen loads track2.mp3 and shows its
        // title.
        host.run(Host.TRACK_MS);
        assertEquals("track2.mp3", PlayerService.currentPath);
        assertEquals("Track Two", player.titleText.getText().toString());
        assertTrue(PlayerService.isPlaying);
    }

    @Test
    public void shuffleDrawsTheNextTrackFromTheWholeList() {
        Player player = host.open(0);
        host.run(600);
        tap(player, R.id.random_btn);
        assertTrue(PlayerService.isShuffle);
        assertEquals(R.drawable.shuffle, icon(player.shuffleButton));
        // The index is random, so the test only checks that trackPosition, the service's path and
        // the title agree.
        tap(player, R.id.next_btn);
        assertEquals(player.trackPaths[player.trackPosition], PlayerService.currentPath);
        assertEquals(player.trackNames[player.trackPosition], player.titleText.getText().toString());
        tap(player, R.id.random_btn);
        assertFalse(PlayerService.isShuffle);
        assertEquals(R.drawable.shuffle_off, icon(player.shuffleButton));
    }

    @Test
    public void muteSilencesTheServiceAndUnmuteRestoresIt() {
        Player player = host.open(0);
        host.run(600);
        // The unmute view toggles: the first tap sends mute, which sets both channels to 0, and
        // the second tap restores 1.
        tap(player, R.id.unmute);
        assertEquals(0f, shadowOf(host.service.get().mediaPlayer).getLeftVolume(), 0);
        assertEquals(R.drawable.mute, icon(player.muteButton));
        tap(player, R.id.unmute);
        assertEquals(1f, shadowOf(host.service.get().mediaPlayer).getLeftVolume(), 0);
        assertEquals(R.drawable.unmute, icon(player.muteButton));
    }

    @Test
    public void positionFollowsPlaybackAndADragSeeks() {
        Player player = host.open(0);
        // After 1600 ms the ticker last sent 1000 ms as "1" and the 2000 ms duration as "2", shown
        // as 00:01 and 00:02; the seek bar counts seconds, so its max is 2 and its progress 1.
        host.run(1600);
        assertEquals("00:01", player.elapsedTimeText.getText().toString());
        assertEquals("00:02", player.fullTimeText.getText().toString());
        assertEquals(2, player.seekBar.getMax());
        assertEquals(1, player.seekBar.getProgress());
        // A current_pos broadcast without a payload is expected to make the screen hide its seek
        // bar.
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("current_pos"));
        host.run(0);
        assertEquals(View.GONE, player.seekBar.getVisibility());

        // A user drag to 0 is expected to reach the service as a seek, which leaves the position
        // under one second.
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onProgressChanged(player.seekBar, 0, true);
        host.run(0);
        assertTrue(host.service.get().mediaPlayer.getCurrentPosition() < 1000);
    }

    @Test
    public void aMissingAssetReportsAnError() {
        // Built without the launcher and with an asset path that does not exist, so openFd fails
        // and the service broadcasts error instead of loading.
        Intent intent = new Intent(host.app, Player.class)
                .putExtra("names", "Lost").putExtra("paths", "lost.mp3").putExtra("position", 0);
        Player player = Robolectric.buildActivity(Player.class, intent).setup().get();
        host.run(600);
        assertFalse(PlayerService.isPlaying);
        // currentPath stays null from the Host reset, and the screen keeps the play icon with the
        // pause overlay visible.
        assertEquals(null, PlayerService.currentPath);
        assertEquals(R.drawable.play, icon(player.playButton));
        assertEquals(View.VISIBLE, player.pauseOverlay.getVisibility());
    }
}
