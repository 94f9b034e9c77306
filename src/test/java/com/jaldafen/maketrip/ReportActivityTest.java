/*
 * Checks that the report screen totals impressions and clicks over every stored row and lists them
 * as dated detail rows.
 */
package com.jaldafen.maketrip;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Test
    public void listsEveryStoredEventInDetailRowsWithTotals() {
        DatabaseHandler databaseHandler = new DatabaseHandler(Robolectric.setupActivity(MainActivity.class));
        // Two impressions saved today, plus a click from an earlier date and another country.
        databaseHandler.saveAction("Meta", "Impression", 0.03, "US");
        databaseHandler.saveAction("Meta", "Impression", 0.03, "US");
        Fixtures.insert(databaseHandler, "AD_REPORT", 20240305, "AdColony", "Click", "FR", 0.01);

        ReportActivity activity = Robolectric.setupActivity(ReportActivity.class);
        // The totals count events: 2 impressions and 1 click.
        assertEquals("Total Impression: 2", ((TextView) activity.findViewById(R.id.textViewTotalImpression)).getText().toString());
        assertEquals("Total Click: 1", ((TextView) activity.findViewById(R.id.textViewTotalClick)).getText().toString());

        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // One row per stored event, so 2 impressions and 1 click give 3 rows.
        assertEquals(3, adapter.getItemCount());
        RecyclerView.ViewHolder row = adapter.createViewHolder(recyclerView, 0);
        // The click dated 20240305 comes last, after today's rows.
        adapter.bindViewHolder(row, 2);
        // In a detail row the count field shows the date, so 20240305 appears in dd/MM/yy form as
        // 05/03/24.
        assertEquals("05/03/24", ((TextView) row.itemView.findViewById(R.id.textViewCount)).getText().toString());
        assertEquals("Click", ((TextView) row.itemView.findViewById(R.id.textViewType)).getText().toString());
        assertEquals("FR", ((TextView) row.itemView.findViewById(R.id.textViewCountry)).getText().toString());
    }
}
