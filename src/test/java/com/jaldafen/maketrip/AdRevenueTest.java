/*
 * Checks how the ads' listener callbacks become stored revenue rows. Nothing is saved before a
 * user subscribes. After that, each displayed or completed ad stores its revenue split between the
 * user's table and the admin's table, and a click stores a row with no revenue. The rewarded test
 * also fixes which ViewActivity openings ask for a rewarded ad. Each test starts from a launched
 * MainActivity and reads rows back for today's yyyyMMdd date.
 */
package com.jaldafen.maketrip;

import static com.jaldafen.maketrip.Fixtures.TODAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdRevenueTest {
    private MainActivity main;
    private DatabaseHandler databaseHandler;

    @Before
    public void start() {
        // Launching the main screen creates the tables, as the launcher does when the app starts.
        main = Robolectric.setupActivity(MainActivity.class);
        databaseHandler = new DatabaseHandler(main);
    }

    /**
     * Builds a fake ad that exposes only the network name and revenue the listeners read.
     */
    private static MaxAd ad(String network, double revenue) {
        return new MaxAd() {
            public String getNetworkName() {
                return network;
            }

            public double getRevenue() {
                return revenue;
            }
        };
    }

    /**
     * Returns the revenue of the first row of the given type and asserts it was stored under
     * country US; fails the test when no row of that type exists.
     */
    private static double revenue(ArrayList<DatabaseHandler.ADS> report, String type) {
        for (DatabaseHandler.ADS ads : report) {
            if (ads.TYPE.equals(type)) {
                assertEquals("US", ads.COUNTRY);
                return ads.REVENUE;
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void interstitialShownAndClickedAreRecordedOnlyForASubscriber() {
        // The shared interstitial's listener is called directly, as the ad SDK would call it when
        // an ad is shown or clicked.
        MaxAdListener listener = FullscreenAd.interstitialAd.getListener();
        listener.onAdDisplayed(ad("Meta", 0.05));
        listener.onAdClicked(ad("Meta", 0.05));
        // With no subscribed user, both callbacks leave the report empty.
        assertTrue(databaseHandler.getReport().isEmpty());

        // Once user 7 is stored with status 1, the same two callbacks are recorded.
        Fixtures.subscribe(databaseHandler, 7);
        listener.onAdDisplayed(ad("Meta", 0.05));
        listener.onAdClicked(ad("Meta", 0.05));
        ArrayList<DatabaseHandler.ADS> report = databaseHandler.getReport(TODAY, TODAY);
        ArrayList<DatabaseHandler.ADS> admin = databaseHandler.getAdminReport(TODAY, TODAY);
        assertEquals(2, report.size());
        // The 0.05 ad splits into 0.035 for the user and 0.015 for the admin.
        assertEquals(0.035, revenue(report, "Impression"), 1e-9);
        assertEquals(0.015, revenue(admin, "Impression"), 1e-9);
        // The click is counted, but the ad's revenue was already recorded with its display.
        assertEquals(0.0, revenue(report, "Click"), 1e-9);
        // Only the impression reaches the admin table; the click adds no admin row.
        assertEquals(1, admin.size());
    }

    @Test
    public void aRewardedAdIsAskedForOnTheFirstOfEveryThreeOpeningsAndRecorded() throws Exception {
        Fixtures.subscribe(databaseHandler, 7);
        // Resets the static opening counter so the first opening below starts a fresh cycle of
        // three.
        FullscreenAd.REWARDED_AD = 0;
        ViewActivity[] openings = new ViewActivity[4];
        for (int i = 0; i < openings.length; i++) {
            Intent intent = new Intent().putExtra("COUNTRY", "Paris").putExtra("CATEGORY", "Poi");
            // Only create() is run, so each opening stops after onCreate.
            openings[i] = Robolectric.buildActivity(ViewActivity.class, intent).create().get();
        }
        // No places server runs here: let each opening's failed fetch settle within this test.
        for (ViewActivity opening : openings) {
            Network.await(opening::isFinishing);
        }
        // The pattern repeats every three openings: the first and fourth ask for an ad, the second
        // and third do not.
        assertNotNull(ReflectionHelpers.getField(openings[0], "rewardedAd"));
        assertNull(ReflectionHelpers.getField(openings[1], "rewardedAd"));
        assertNull(ReflectionHelpers.getField(openings[2], "rewardedAd"));
        assertNotNull(ReflectionHelpers.getField(openings[3], "rewardedAd"));

        MaxRewardedAd rewardedAd = ReflectionHelpers.getField(openings[3], "rewardedAd");
        MaxRewardedAdListener listener = rewardedAd.getListener();
        // A completed video records the impression with its revenue, and the click after it adds a
        // zero-revenue row.
        listener.onRewardedVideoCompleted(ad("AppLovin", 0.02));
        listener.onAdClicked(ad("AppLovin", 0.02));
        ArrayList<DatabaseHandler.ADS> report = databaseHandler.getReport(TODAY, TODAY);
        // Of the 0.02 ad, the user keeps 0.016.
        assertEquals(0.016, revenue(report, "Impression"), 1e-9);
        assertEquals(0.0, revenue(report, "Click"), 1e-9);
        assertEquals(1, databaseHandler.getAdminReport(TODAY, TODAY).size());
    }
}
