/*
 * Binds ReportAdapter rows off-screen and checks three things: how some network names are
 * replaced, how the revenue per event is rated in words, and whether a row shows a count or, in
 * detail mode, a date.
 */
package com.jaldafen.maketrip;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReportAdapterTest {
    private final DatabaseHandler databaseHandler = new DatabaseHandler(RuntimeEnvironment.getApplication());

    private DatabaseHandler.ADS ads(String network, int count, double revenue, String date) {
        // ADS is an inner class, so it is built from a handler instance.
        DatabaseHandler.ADS ads = databaseHandler.new ADS();
        ads.NETWORK = network;
        ads.TYPE = "Impression";
        ads.COUNT = count;
        ads.REVENUE = revenue;
        ads.DATE = date;
        return ads;
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static RecyclerView.ViewHolder bind(ReportAdapter adapter, int position) {
        // Each row gets a fresh parent with a layout manager, so binding needs no attached screen.
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(row, position);
        return row;
    }

    @Test
    public void renamesNetworksAndRatesTheAverageRevenue() {
        ArrayList<DatabaseHandler.ADS> list = new ArrayList<>();
        list.add(ads("AppLovin", 2, 0.06, ""));
        list.add(ads("adcolony", 4, 0.1, ""));
        list.add(ads("Meta", 0, 0.02, ""));
        list.add(ads("Meta", 2, 0.03, ""));
        list.add(ads("Meta", 1, 0.01, ""));
        list.add(ads("Meta", 1, 0.0099, ""));
        // With false the rows are summaries, which show the count in the count field.
        ReportAdapter adapter = new ReportAdapter(RuntimeEnvironment.getApplication(), list, false);
        // AppLovin shows as Leadbolt and the lowercase adcolony as AdRoll, while Meta keeps its
        // name.
        String[] names = {"Leadbolt", "AdRoll", "Meta", "Meta", "Meta", "Meta"};
        // Per-row averages: 0.06/2 = 0.03 Excellent, 0.1/4 = 0.025 Very Good, 0.03/2 = 0.015
        // Average, 0.01/1 Poor, 0.0099/1 Bad; the count-0 row with 0.02 rates Good.
        String[] ratings = {"Excellent", "Very Good", "Good", "Average", "Poor", "Bad"};
        for (int i = 0; i < list.size(); i++) {
            RecyclerView.ViewHolder row = bind(adapter, i);
            assertEquals(names[i], text(row, R.id.textViewNetwork));
            assertEquals(ratings[i], text(row, R.id.textViewRevenue));
            assertEquals(String.valueOf(list.get(i).COUNT), text(row, R.id.textViewCount));
        }
    }

    @Test
    public void aDetailRowWithAShortDateShowsNoDate() {
        ArrayList<DatabaseHandler.ADS> list = new ArrayList<>();
        // A date shorter than yyyyMMdd leaves the detail row's date field empty instead of
        // failing.
        list.add(ads("Meta", 0, 0.01, "2024"));
        assertEquals("", text(bind(new ReportAdapter(RuntimeEnvironment.getApplication(), list, true), 0), R.id.textViewCount));
    }
}
