/*
 * Checks which banner and interstitial the player screen uses for each value of
 * AdConfig.adNetwork, opening the screen through Host and reading the interstitial as the latest
 * dialog from ShadowDialog.
 */
package com.lanbenia.alsodais.quran22;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.facebook.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import data.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * JUnit makes a new instance per test, so this holds the configured network, which restore
     * puts back even after a failed assertion.
     */
    private final String configured = AdConfig.adNetwork;
    private Host host;

    @After
    public void restore() {
        AdConfig.adNetwork = configured;
    }

    /** Opens the player with the network set, and removes a favourite, which shows an interstitial. */
    private Player openAndUnfavourite(String network) {
        AdConfig.adNetwork = network;
        host = new Host();
        Player player = host.open(0);
        // The first click adds the favourite, so the second one removes it.
        player.favButton.performClick();
        player.favButton.performClick();
        return player;
    }

    @Test
    public void eachNetworkLoadsItsBannerAndShowsItsInterstitial() {
        String[] networks = {"admob", "facebook", "startApp"};
        Class<?>[] banners = {com.google.android.gms.ads.AdView.class, AdView.class, Banner.class};
        for (int i = 0; i < networks.length; i++) {
            Player player = openAndUnfavourite(networks[i]);
            // The banner must be the ad container's only child and of exactly that class; a
            // subclass would fail assertEquals.
            assertEquals(1, player.relativeAdView.getChildCount());
            View banner = player.relativeAdView.getChildAt(0);
            assertEquals(banners[i], banner.getClass());
            Dialog interstitial = ShadowDialog.getLatestDialog();
            assertTrue(networks[i], interstitial.isShowing());
            interstitial.dismiss();
            // Reset so that the next network's check cannot pass on this dialog.
            ShadowDialog.reset();
        }
    }

    @Test
    public void theReloadOnCloseMakesTheNextInterstitialReady() {
        Player player = openAndUnfavourite("admob");
        ShadowDialog.getLatestDialog().dismiss();
        // run(0) lets work queued by the dismissal run before the next interstitial is checked.
        host.run(0);
        assertTrue(player.admobInterstitial.isLoaded());
        player = openAndUnfavourite("facebook");
        ShadowDialog.getLatestDialog().dismiss();
        host.run(0);
        assertTrue(player.facebookInterstitial.isAdLoaded());
    }

    @Test
    public void anotherValueLoadsNoAds() {
        Player player = openAndUnfavourite("none");
        // Any other value leaves the banner container field null and shows no dialog.
        assertNull(player.relativeAdView);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
