/*
 * Puts the database into a known state: either a subscribed user, or ad rows with any date written
 * straight into a chosen table.
 */
package com.jaldafen.maketrip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Stored state the tests start from: a subscribed user and ad rows of a chosen day. */
final class Fixtures {
    /**
     * Today as the yyyyMMdd integer that the report tables store.
     */
    static final int TODAY = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date()));

    static void subscribe(DatabaseHandler databaseHandler, int userId) {
        DatabaseHandler.User user = new DatabaseHandler.User();
        user.userId = userId;
        user.name = "Ada";
        user.status = 1;
        databaseHandler.addToUser(user);
    }

    static void insert(DatabaseHandler databaseHandler, String table, int date, String network, String type, String country,
            double revenue) {
        // Skips saveAction, so the revenue is stored unsplit and nothing is written to the other
        // table.
        databaseHandler.getWritableDatabase().execSQL(
                "INSERT INTO " + table + "(DATE, NETWORK, TYPE, COUNTRY, REVENUE) VALUES (?, ?, ?, ?, ?)",
                new Object[] {date, network, type, country, revenue});
    }
}
