/*
 * Keeps a local SQLite store holding one user record, a subscription flag read from that record,
 * and two ad revenue ledgers. saveAction splits each ad revenue figure into a net part written to
 * AD_REPORT and an admin share written to AD_ADMIN_REPORT. The report methods read those rows
 * back, grouped by network, country and type over a yyyyMMdd date range. The tables are created by
 * initialize and not by onCreate, so initialize must run before the other methods. The methods
 * other than initialize catch and ignore exceptions from their queries, returning empty or default
 * results.
 */
package com.jaldafen.maketrip;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Date;

public class DatabaseHandler extends SQLiteOpenHelper {
    public DatabaseHandler(Context context) {
        // The database uses version 1, and onCreate and onUpgrade are empty, so raising the
        // version runs no migration; the schema exists only in initialize.
        super(context, "AC_ESE", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Creates the four tables only if they are absent, so it can run on every start. Existing
     * tables are never altered here, so a table that already exists keeps its old columns.
     */
    public void initialize() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS PREFERENCE(CATEGORY_ID TEXT, TITLE TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS USER(USER_ID TEXT, NAME TEXT, EMAIL TEXT, CODE TEXT, STATUS TEXT)");
        // DATE has INTEGER affinity, so SQLite stores the yyyyMMdd text written by saveAction as a
        // number, and the BETWEEN filters in the report queries compare numerically.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS AD_REPORT(DATE INTEGER, NETWORK TEXT, TYPE TEXT, COUNTRY TEXT, REVENUE REAL)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS AD_ADMIN_REPORT(DATE INTEGER, NETWORK TEXT, TYPE TEXT, COUNTRY TEXT, REVENUE REAL)");
        sqLiteDatabase.close();
    }

    /**
     * Holder for the single USER row; isSubscribed treats a status of 1 as subscribed.
     */
    static public class User {
        public int userId = 0;
        public String name = "";
        public String email = "";
        public String code = "";
        public int status = 0;

        public User() {
            this.userId = 0;
            this.name = "";
            this.email = "";
            this.code = "";
            this.status = 0;
        }
    }

    /**
     * Clears the whole USER table and inserts this one row, so only one user remains after a
     * successful call. Apostrophes are stripped from the name first; a null name throws at that
     * step and the error is ignored. Any database failure is also ignored, and the DELETE may
     * already have run by then.
     */
    public void addToUser(User user) {
        try {
            user.name = user.name.replace("'", "");
        } catch(Exception e) {}
        try {
            String query = "";
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            query = "DELETE FROM USER";
            sqLiteDatabase.execSQL(query);
            query = "INSERT INTO USER(USER_ID, NAME, EMAIL, CODE, STATUS) VALUES(?, ?, ?, ?, ?)";
            // Values are bound as arguments, so quotes in email or code need no escaping; the int
            // userId is stored in a TEXT column.
            sqLiteDatabase.execSQL(query, new Object[] {
                    user.userId,
                    user.name,
                    user.email,
                    user.code,
                    user.status });
            sqLiteDatabase.close();
        } catch(Exception e) {}
    }

    /**
     * Returns true when any USER row has STATUS 1. An empty table, or a failed query such as one
     * run before initialize, gives false.
     */
    public boolean isSubscribed() {
        boolean subscribed = false;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        try {
            Cursor cur = sqLiteDatabase.rawQuery("SELECT STATUS FROM USER", null);
            if (cur.moveToFirst()) {
                do {
                    if(cur.getInt(0) == 1) {
                        subscribed = true;
                    }
                } while (cur.moveToNext());
            }
            cur.close();
        } catch(Exception e) {}
        sqLiteDatabase.close();
        return subscribed;
    }

    /**
     * The loop overwrites the same User for each row, so with several rows the last one wins; with
     * no rows or on an error, the constructor defaults are returned.
     */
    public User getUser() {
        User user = new User();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        try {
            Cursor cur = sqLiteDatabase.rawQuery("SELECT USER_ID, NAME, EMAIL, CODE, STATUS FROM USER", null);
            if (cur.moveToFirst()) {
                do {
                    user.userId = cur.getInt(0);
                    user.name = cur.getString(1);
                    user.email = cur.getString(2);
                    user.code = cur.getString(3);
                    user.status = cur.getInt(4);
                } while (cur.moveToNext());
            }
            cur.close();
        } catch(Exception e) {}
        sqLiteDatabase.close();
        return user;
    }

    /**
     * Records one ad event. The revenue selects an admin share by tier; the remainder goes to
     * AD_REPORT, and the share, when positive, goes to AD_ADMIN_REPORT with the same date,
     * network, type and country.
     */
    public void saveAction(String network, String type, Double revenue, String country) {
        // Eight-digit yyyyMMdd text in device local time; callers of getReport and removeReport
        // must pass their bounds in the same form.
        CharSequence currentDate = DateFormat.format("yyyyMMdd", new Date().getTime());
        Double adminShare = 0.0;
        try {
            // Tiers are checked from highest to lowest. For example, 0.06 gives 30% = 0.018, 0.016
            // gives 20% = 0.0032, 0.0125 gives the fixed 0.002, and 0.005 falls to the last branch
            // for 30% = 0.0015. The 0.011 and 0.01 tiers match only those exact doubles, so 0.0105
            // also reaches the 30% branch. Zero or negative revenue leaves the share at 0.
            if (revenue >= 0.05) {
                adminShare = (revenue * 30.0) / 100.0;
            } else if (revenue >= 0.04) {
                adminShare = (revenue * 25.0) / 100.0;
            } else if (revenue >= 0.03) {
                adminShare = (revenue * 20.0) / 100.0;
            } else if (revenue >= 0.02) {
                adminShare = (revenue * 20.0) / 100.0;
            } else if (revenue >= 0.015) {
                adminShare = (revenue * 20.0) / 100.0;
            } else if (revenue >= 0.013) {
                adminShare = 0.003;
            } else if (revenue >= 0.012) {
                adminShare = 0.002;
            } else if (revenue == 0.011) {
                adminShare = 0.001;
            } else if (revenue == 0.01) {
                adminShare = 0.0;
            } else if (revenue > 0.0) {
                adminShare = (revenue * 30.0) / 100.0;
            }
        } catch (Exception e) {
            // Reached only when revenue is null and unboxing it throws; the subtraction below then
            // throws too, so nothing is written.
            adminShare = 0.0;
        }

        try {
            // Example: 0.06 stores 0.042 in AD_REPORT and 0.018 in AD_ADMIN_REPORT, so the two
            // rows add back to the original revenue, up to floating-point rounding.
            Double netRevenue = revenue - adminShare;
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String query = "INSERT INTO AD_REPORT(DATE, NETWORK, TYPE, COUNTRY, REVENUE) VALUES (?, ?, ?, ?, ?)";
            sqLiteDatabase.execSQL(query, new Object[] {
                    currentDate.toString(),
                    network,
                    type,
                    country,
                    netRevenue });

            // Skipped when the share is 0, so clicks saved with 0.0 revenue, and events in the
            // exact 0.01 tier, appear only in AD_REPORT.
            if (adminShare > 0.0) {
                query = "INSERT INTO AD_ADMIN_REPORT(DATE, NETWORK, TYPE, COUNTRY, REVENUE) VALUES (?, ?, ?, ?, ?)";
                sqLiteDatabase.execSQL(query, new Object[] {
                        currentDate.toString(),
                        network,
                        type,
                        country,
                        adminShare });
            }

            sqLiteDatabase.close();
        } catch (Exception e) {
        }
    }

    /**
     * One report row. As a non-static inner class with a package-private constructor, it is built
     * through a DatabaseHandler instance, which is how the report methods create it.
     */
    public class ADS {
        public String NETWORK = "";
        public String COUNTRY = "";
        public String TYPE = "";
        public String DATE = "";
        public int COUNT = 0;
        public Double REVENUE = 0.0;

        ADS() {
            NETWORK = "";
            COUNTRY = "";
            TYPE = "";
            DATE = "";
            COUNT = 0;
            REVENUE = 0.0;
        }
    }

    /**
     * Sums AD_REPORT rows per network, country and type for DATE between the two yyyyMMdd bounds,
     * both inclusive. COUNT holds the number of rows in the group with a non-null TYPE, and
     * REVENUE holds the summed net revenue. An empty range or a failed query returns an empty
     * list.
     */
    public ArrayList<ADS> getReport(int startDate, int endDate) {
        ArrayList<ADS> adsArrayList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        try {
            Cursor cur = sqLiteDatabase.rawQuery("SELECT NETWORK, COUNTRY, TYPE, COUNT(TYPE), SUM(REVENUE) FROM AD_REPORT WHERE DATE BETWEEN " + startDate + " AND " + endDate + " GROUP BY NETWORK, COUNTRY, TYPE", null);
            if (cur.moveToFirst()) {
                do {
                    ADS ads = new ADS();
                    ads.NETWORK = cur.getString(0);
                    ads.COUNTRY = cur.getString(1);
                    ads.TYPE = cur.getString(2);
                    ads.COUNT = cur.getInt(3);
                    ads.REVENUE = cur.getDouble(4);
                    adsArrayList.add(ads);
                } while(cur.moveToNext());
            }
            cur.close();
        } catch(Exception e) {}
        sqLiteDatabase.close();
        return adsArrayList;
    }

    /**
     * Uses the same grouping over AD_ADMIN_REPORT, so REVENUE here is the summed admin share and
     * COUNT includes only events that had a positive share.
     */
    public ArrayList<ADS> getAdminReport(int startDate, int endDate) {
        ArrayList<ADS> adsArrayList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        try {
            Cursor cur = sqLiteDatabase.rawQuery("SELECT NETWORK, COUNTRY, TYPE, COUNT(TYPE), SUM(REVENUE) FROM AD_ADMIN_REPORT WHERE DATE BETWEEN " + startDate + " AND " + endDate + " GROUP BY NETWORK, COUNTRY, TYPE", null);
            if (cur.moveToFirst()) {
                do {
                    ADS ads = new ADS();
                    ads.NETWORK = cur.getString(0);
                    ads.COUNTRY = cur.getString(1);
                    ads.TYPE = cur.getString(2);
                    ads.COUNT = cur.getInt(3);
                    ads.REVENUE = cur.getDouble(4);
                    adsArrayList.add(ads);
                } while(cur.moveToNext());
            }
            cur.close();
        } catch(Exception e) {}
        sqLiteDatabase.close();
        return adsArrayList;
    }


    /**
     * Ungrouped variant that returns one ADS per AD_REPORT row, with DATE read back as text and
     * COUNT left at 0.
     */
    public ArrayList<ADS> getReport() {
        ArrayList<ADS> adsArrayList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        try {
            Cursor cur = sqLiteDatabase.rawQuery("SELECT NETWORK, COUNTRY, TYPE, DATE, REVENUE FROM AD_REPORT", null);
            if (cur.moveToFirst()) {
                do {
                    ADS ads = new ADS();
                    ads.NETWORK = cur.getString(0);
                    ads.COUNTRY = cur.getString(1);
                    ads.TYPE = cur.getString(2);
                    ads.DATE = cur.getString(3);
                    ads.REVENUE = cur.getDouble(4);
                    adsArrayList.add(ads);
                } while(cur.moveToNext());
            }
            cur.close();
        } catch(Exception e) {}
        sqLiteDatabase.close();
        return adsArrayList;
    }

    /**
     * Deletes the inclusive date range from both ledgers in one call so the net and admin reports
     * cover the same dates; if the first DELETE throws, the second is skipped.
     */
    public void removeReport(int startDate, int endDate) {
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            sqLiteDatabase.execSQL("DELETE FROM AD_REPORT WHERE DATE BETWEEN " + startDate + " AND " + endDate);
            sqLiteDatabase.execSQL("DELETE FROM AD_ADMIN_REPORT WHERE DATE BETWEEN " + startDate + " AND " + endDate);
            sqLiteDatabase.close();
        } catch(Exception e) {}
    }
}
