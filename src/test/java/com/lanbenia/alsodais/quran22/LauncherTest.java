/*
 * Opens the second track through Host and checks that the launcher passes its name, path and index
 * 1 as extras and that the screen shows that name; the length checks keep the parallel lists
 * aligned and long enough for the three tracks the other tests use.
 */
package com.lanbenia.alsodais.quran22;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void tappingATrackOpensThePlayerWithItsExtras() {
        Player player = new Host().open(1);
        assertEquals("Track Two", player.getIntent().getStringExtra("names"));
        assertEquals("track2.mp3", player.getIntent().getStringExtra("paths"));
        assertEquals(1, player.trackPosition);
        assertEquals("Track Two", player.titleText.getText().toString());
        assertTrue(player.trackNames.length >= 3);
        assertEquals(player.trackNames.length, player.trackPaths.length);
    }
}
