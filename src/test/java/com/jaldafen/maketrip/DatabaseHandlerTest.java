/*
 * Exercises DatabaseHandler on a fresh Robolectric database. One set of checks covers how
 * saveAction divides an ad's revenue between AD_REPORT (the user's share) and AD_ADMIN_REPORT (the
 * admin's share). The other covers how getReport, getAdminReport and removeReport treat an
 * inclusive range of yyyyMMdd integer dates. Rows for the range test are inserted with plain SQL
 * so their dates can lie outside today.
 */
package com.jaldafen.maketrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    private DatabaseHandler databaseHandler;

    @Before
    public void createTables() {
        databaseHandler = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // No launcher activity runs here, so the tables are created directly.
        databaseHandler.initialize();
    }

    /**
     * Maps each row's network to its revenue; a later row of the same network overwrites an
     * earlier one.
     */
    private static Map<String, Double> byNetwork(ArrayList<DatabaseHandler.ADS> report) {
        Map<String, Double> revenue = new HashMap<>();
        for (DatabaseHandler.ADS ads : report) {
            revenue.put(ads.NETWORK, ads.REVENUE);
        }
        return revenue;
    }

    @Test
    public void saveActionSplitsRevenueByItsTiers() {
        // Three revenues chosen so that each lands in a different tier of the split.
        databaseHandler.saveAction("High", "Impression", 0.06, "US");
        databaseHandler.saveAction("Flat", "Impression", 0.0125, "US");
        databaseHandler.saveAction("None", "Impression", 0.01, "US");

        Map<String, Double> user = byNetwork(databaseHandler.getReport(Fixtures.TODAY, Fixtures.TODAY));
        Map<String, Double> admin = byNetwork(databaseHandler.getAdminReport(Fixtures.TODAY, Fixtures.TODAY));
        // 0.06 splits 70/30: 0.042 for the user and 0.018 for the admin.
        assertEquals(0.042, user.get("High"), 1e-9);
        assertEquals(0.018, admin.get("High"), 1e-9);
        // 0.0125 gives a flat 0.002 to the admin, leaving 0.0105.
        assertEquals(0.0105, user.get("Flat"), 1e-9);
        assertEquals(0.002, admin.get("Flat"), 1e-9);
        // 0.01 stays whole with the user and writes no admin row, so the admin table holds only
        // High and Flat.
        assertEquals(0.01, user.get("None"), 1e-9);
        assertEquals(2, admin.size());
    }

    @Test
    public void reportsGroupAnInclusiveRangeThatRemoveClearsFromBothTables() {
        // March's first and last days, a mid-month click, and an April row just past the range.
        Fixtures.insert(databaseHandler, "AD_REPORT", 20240301, "Meta", "Impression", "US", 0.01);
        Fixtures.insert(databaseHandler, "AD_REPORT", 20240331, "Meta", "Impression", "US", 0.02);
        Fixtures.insert(databaseHandler, "AD_REPORT", 20240315, "Meta", "Click", "US", 0.005);
        Fixtures.insert(databaseHandler, "AD_REPORT", 20240401, "Meta", "Impression", "US", 0.04);
        Fixtures.insert(databaseHandler, "AD_ADMIN_REPORT", 20240310, "Meta", "Impression", "US", 0.003);
        Fixtures.insert(databaseHandler, "AD_ADMIN_REPORT", 20240401, "Meta", "Impression", "US", 0.012);

        // The Meta impressions on the 1st and the 31st fold into one row with count 2 and revenue
        // 0.01 + 0.02 = 0.03. The click is the second row, and April stays outside the range,
        // which shows that both ends are inclusive.
        ArrayList<DatabaseHandler.ADS> march = databaseHandler.getReport(20240301, 20240331);
        assertEquals(2, march.size());
        for (DatabaseHandler.ADS ads : march) {
            assertEquals(ads.TYPE.equals("Impression") ? 2 : 1, ads.COUNT);
            assertEquals(ads.TYPE.equals("Impression") ? 0.03 : 0.005, ads.REVENUE, 1e-9);
        }
        assertEquals(1, databaseHandler.getAdminReport(20240301, 20240331).size());

        // Removing March clears it from both tables, while the April rows remain.
        databaseHandler.removeReport(20240301, 20240331);
        assertTrue(databaseHandler.getReport(20240301, 20240331).isEmpty());
        assertTrue(databaseHandler.getAdminReport(20240301, 20240331).isEmpty());
        assertEquals(1, databaseHandler.getReport(20240401, 20240430).size());
        assertEquals(1, databaseHandler.getAdminReport(20240401, 20240430).size());
    }
}
