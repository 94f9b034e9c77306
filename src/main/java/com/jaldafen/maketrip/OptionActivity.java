/*
 * Shows a grid of four fixed category names for the country passed in the launching intent, and
 * opens ViewActivity with that country and the tapped category. onCreate reads the COUNTRY extra,
 * fills category_name, starts a banner ad load, then binds the inner MyAdapter. MyAdapter reads
 * category_name from the enclosing activity on every call, so the list must be filled before the
 * grid is bound. The banner starts hidden and is shown only from its load callback, and onDestroy
 * releases it. The Up button and the back button both end the activity with finish().
 */
package com.jaldafen.maketrip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import java.util.ArrayList;

public class OptionActivity extends AppCompatActivity {

    private MaxAdView adView;

    GridView gridView;
    MyAdapter myAdapter;

    /**
     * Country name from the intent; it is forwarded unchanged as the COUNTRY extra on each grid
     * tap.
     */
    String COUNTRY = "";
    /**
     * Category labels in display order; a grid position indexes this list both for the cell text
     * and for the CATEGORY extra sent on tap.
     */
    ArrayList<String> category_name = new ArrayList<String>();
    ArrayList<Integer> category_image = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            COUNTRY = getIntent().getStringExtra("COUNTRY");
            getSupportActionBar().setTitle(COUNTRY);
        } catch (Exception e) {
            // finish() only schedules the close; the rest of onCreate still runs, so the grid and
            // banner are set up anyway.
            onBackPressed();
        }

        // Cleared before adding, so the grid holds exactly these four entries in this order.
        category_name.clear();
        category_image.clear();
        category_name.add("Accommodation");
        category_name.add("Attraction");
        category_name.add("Poi");
        category_name.add("Restaurant");

        adView = findViewById(R.id.banner_ad_view);
        // Kept GONE so no empty banner area takes space until an ad has loaded.
        adView.setVisibility(View.GONE);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                Log.d("MaxAdView", "onAdExpanded");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Log.d("MaxAdView", "onAdCollapsed");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d("MaxAdView", "onAdLoaded");
                // The only place the banner is made visible; if loading fails it stays hidden and
                // the failure message is only logged.
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdDisplayed(MaxAd ad)
            {
                Log.d("MaxAdViewBanner", "onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d("MaxAdView", "onAdHidden");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d("MaxAdView", "onAdClicked");
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.d("MaxAdView", error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, final MaxError error) {
                Log.d("MaxAdView", error.getMessage());
            }
        });
        adView.loadAd();

        gridView = findViewById(R.id.gridViewCategory);
        myAdapter = new MyAdapter(this);
        gridView.setAdapter(this.myAdapter);
        this.myAdapter.notifyDataSetChanged();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position comes from the grid, which has one cell per category_name entry, so
                // get(position) stays in range; tapping the third cell sends CATEGORY "Poi".
                Intent intent = new Intent(OptionActivity.this.getBaseContext(), ViewActivity.class).putExtra("COUNTRY", OptionActivity.this.COUNTRY).putExtra("CATEGORY", OptionActivity.this.category_name.get(position));
                OptionActivity.this.startActivity(intent);
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate( R.menu.empty_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            // The action-bar Up arrow, enabled in onCreate, closes the activity the same way as
            // the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so each selection counts as handled.
        return true;
    }

    @Override
    public void onDestroy() {
        // The null check covers an onCreate that ended before adView was assigned.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of running the default back handling.
        finish();
    }

    /**
     * Count, items and cell text all read the activity's category_name live, so a change to that
     * list needs notifyDataSetChanged.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;

        MyAdapter(Context context) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(this.context);
        }

        public int getCount() {
            return OptionActivity.this.category_name.size();
        }

        public Object getItem(int position) {
            return OptionActivity.this.category_name.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled cell when the grid supplies one and inflates a new one otherwise;
            // with no parent given, the layout root's layout parameters are not applied.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.layout_category, null);
            }
            TextView textView = view.findViewById(R.id.textViewLayoutCategory);
            // A failure while setting the text is ignored and the cell is returned with whatever
            // text it already had.
            try {
                textView.setText(OptionActivity.this.category_name.get(position));
            } catch (Exception e) {
            }
            return view;
        }
    }
}
