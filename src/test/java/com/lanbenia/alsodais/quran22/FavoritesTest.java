/*
 * Checks the favourite button against both the screen's list and the FavoritesStore table, and
 * that a saved favourite survives a restart for its own track only.
 */
package com.lanbenia.alsodais.quran22;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import data.FavoritesStore;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void theFavouriteButtonAddsAndRemovesTheTrack() {
        Player player = new Host().open(1);
        assertEquals(R.drawable.un_fav, PlaybackTest.icon(player.favButton));
        player.favButton.performClick();
        assertEquals(R.drawable.add_fav, PlaybackTest.icon(player.favButton));
        // The name, path and index of the track that open(1) opens, concatenated.
        assertEquals("Track Twotrack2.mp31", player.favorites.get(0).getKey());
        player.favButton.performClick();
        assertEquals(R.drawable.un_fav, PlaybackTest.icon(player.favButton));
        assertTrue(new FavoritesStore(player).getFavorites().isEmpty());
    }

    @Test
    public void aFavouriteOutlivesARestartForItsTrackAndPositionOnly() {
        Host first = new Host();
        first.open(1).favButton.performClick();
        first.run(Host.TRACK_MS + 1000);

        Host second = first.restart();
        Player again = second.open(1);
        assertEquals(R.drawable.add_fav, PlaybackTest.icon(again.favButton));
        // The same name and path with index 2 is not a favourite, because all three fields must
        // agree.
        assertFalse(again.isFavorite("Track Two", "track2.mp3", 2));
        assertEquals(R.drawable.un_fav, PlaybackTest.icon(second.restart().open(0).favButton));
    }
}
