/*
 * Lists the stored ad-event rows from DatabaseHandler.getReport() in a vertical list through
 * ReportAdapter in detail mode. It also shows two totals: how many rows are impressions and how
 * many are anything else.
 */
package com.jaldafen.maketrip;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ReportActivity extends AppCompatActivity {

    private RecyclerView recyclerView;

    private TextView textViewTotalImpression, textViewTotalClick;

    private DatabaseHandler databaseHandler;
    /**
     * Replaced by the getReport() result in onCreate; that one list backs both the adapter and the
     * totals.
     */
    private ArrayList<DatabaseHandler.ADS> list = new ArrayList<DatabaseHandler.ADS>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Report");
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        recyclerView = findViewById(R.id.recyclerView);

        textViewTotalImpression = findViewById(R.id.textViewTotalImpression);
        textViewTotalClick = findViewById(R.id.textViewTotalClick);

        databaseHandler = new DatabaseHandler(this);

        list = databaseHandler.getReport();

        // vertical RecyclerView
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells the RecyclerView that adapter changes don't resize it, letting it skip some layout
        // passes.
        recyclerView.setHasFixedSize(true);

        // true selects the detail layout, where the count column shows each row's date instead of
        // its count.
        recyclerView.setAdapter(new ReportAdapter(ReportActivity.this, list, true));

        int total_impression = 0;
        int total_click = 0;

        // Counts rows, not their COUNT values: a TYPE equal to "Impression" in any letter case
        // adds one impression, and every other TYPE adds one click; TYPEs Impression, impression
        // and Click give 2 and 1.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).TYPE.equalsIgnoreCase("Impression")) {
                total_impression += 1;
            } else {
                total_click += 1;
            }
        }

        textViewTotalImpression.setText("Total Impression: " + String.valueOf(total_impression));
        textViewTotalClick.setText("Total Click: " + String.valueOf(total_click));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Prints exactly three decimal places and at least one integer digit, using DecimalFormat's
     * default half-even rounding and the default locale's separator; 1.5 gives "1.500" and 0.01234
     * gives "0.012".
     */
    public static String amount(Double amount) {
        DecimalFormat df = new DecimalFormat("#####0.000");
        return df.format(amount);
    }
}
