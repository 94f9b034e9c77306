/*
 * Shows places for a country and category passed in the launching intent, fetched from a web API
 * with Retrofit, and opens Google Maps navigation to a tapped place. onCreate sets up a banner ad
 * and, on some openings, a rewarded ad, then switches a ViewSwitcher to its loading child and
 * queues the request. On success it fills parallel name, address, latitude and longitude lists
 * that the inner adapter reads by row position. A Handler flips the ViewSwitcher back when the
 * request ends, and any failure closes the screen with a toast. Ad events are written through
 * DatabaseHandler only when it reports a subscription.
 */
package com.jaldafen.maketrip;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldafen.maketrip.retrofit.Api;
import com.jaldafen.maketrip.retrofit.Data;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ViewActivity extends AppCompatActivity {

    /**
     * Set from the COUNTRY and CATEGORY intent extras in onCreate; both go into the API query and
     * the action bar title, and CATEGORY also picks each row's icon in MyAdapter.getView.
     */
    String COUNTRY = "", CATEGORY = "";

    ListView listView;
    ViewSwitcher viewSwitcher;

    DatabaseHandler databaseHandler;

    /**
     * Message codes for refreshHandler: LOADING moves the ViewSwitcher forward one child and
     * LOADED moves it back, so each LOADED undoes one earlier LOADING.
     */
    private final int LOADED = 1;
    private final int LOADING = 2;

    /*******************
     * Empty List ******
     *******************/
    ArrayList<String> nameList = new ArrayList<String>();
    /**
     * With nameList, these four lists are filled in step from one response, so index i in each
     * describes the same place, which is also list row i.
     */
    ArrayList<String> addressList = new ArrayList<String>();
    ArrayList<String> latList = new ArrayList<String>();
    ArrayList<String> lngList = new ArrayList<String>();
    ArrayList<String> numReviewsList = new ArrayList<String>();
    ArrayList<String> reviewsList = new ArrayList<String>();

    Retrofit retrofit;
    Api api;

    MyAdapter myAdapter;

    /*******************
     * AppLovin ads *
     *******************/
    private MaxAdView adView;
    /**
     * Created only on openings where the shared counter reaches 1; otherwise it stays null, which
     * onDestroy checks before destroying it.
     */
    private MaxRewardedAd rewardedAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // If anything in this block throws, the screen finishes instead of going on to load data.
        try {
            COUNTRY = getIntent().getStringExtra("COUNTRY");
            CATEGORY = getIntent().getStringExtra("CATEGORY");
            getSupportActionBar().setTitle(COUNTRY + " (" + CATEGORY + ")");
        } catch (Exception e) {
            onBackPressed();
        }

        databaseHandler = new DatabaseHandler(this);

        /*******************
         * Load ads ********
         *******************/
        adView = findViewById(R.id.banner_ad_view);
        // The banner stays GONE, taking no layout space, until onAdLoaded makes it visible, so a
        // failed banner load leaves the screen as if there were no ad.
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
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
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
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d("MaxAdView", error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d("MaxAdView", error.getMessage());
            }
        });
        adView.loadAd();

        /*******************
         * MaxRewardedAd ********
         *******************/

        FullscreenAd.REWARDED_AD++;
        // Counted only by this code, the shared counter runs 1 (load a rewarded ad), 2 (nothing),
        // 3 (reset to 0, nothing), then 1 again, so one opening in three loads an ad.
        if (FullscreenAd.REWARDED_AD == 1) {
            rewardedAd = MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", ViewActivity.this);
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onRewardedVideoStarted(MaxAd ad) {
                    Log.d("MaxRewardedAd", "onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                    Log.d("MaxRewardedAd", "onRewardedVideoCompleted");
                    // The impression and its revenue are saved only after the video completes and
                    // only for a subscribed user; any exception from the save or the SDK country
                    // lookup is dropped so the callback never crashes the screen.
                    if (databaseHandler.isSubscribed()) {
                        try {
                            databaseHandler.saveAction(ad.getNetworkName(), "Impression", ad.getRevenue(), AppLovinSdk.getInstance(ViewActivity.this).getConfiguration().getCountryCode());
                        } catch (Exception ignored) {
                        }
                    }
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    Log.d("MaxRewardedAd", "onUserRewarded");
                    Log.d("MaxRewardedAd Rw", String.valueOf(ad.getRevenue()));
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    Log.d("MaxRewardedAd", "onAdLoaded");
                    // The ad is shown as soon as it loads, so the video can appear while the place
                    // list is still loading.
                    if (rewardedAd.isReady()) {
                        rewardedAd.showAd();
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                    Log.d("MaxRewardedAd", "onAdDisplayed");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.d("MaxRewardedAd", "onAdHidden");
                    // The ad is destroyed once dismissed, so it is shown at most once per opening;
                    // onDestroy may call destroy on it again.
                    if (rewardedAd != null) {
                        rewardedAd.destroy();
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    Log.d("MaxRewardedAd", "onAdClicked");
                    if (databaseHandler.isSubscribed()) {
                        try {
                            // No revenue: the completed video already recorded the ad's revenue.
                            databaseHandler.saveAction(ad.getNetworkName(), "Click", 0.0, AppLovinSdk.getInstance(ViewActivity.this).getConfiguration().getCountryCode());
                        } catch (Exception ignored) {
                        }
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.d("MaxRewardedAd", error.getMessage());
                    // A failed load immediately requests another, with no delay or limit on
                    // attempts.
                    rewardedAd.loadAd();
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.d("MaxRewardedAd", error.getMessage());
                }

            });
            rewardedAd.loadAd();
        } else if (FullscreenAd.REWARDED_AD >= 3) {
            FullscreenAd.REWARDED_AD = 0;
        }
        /*******************************************************************************/


        listView = findViewById(R.id.listViewList);
        myAdapter = new MyAdapter(ViewActivity.this);
        listView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Row position i indexes latList and lngList directly; this holds because the
                // adapter shows rows in list order.
                Uri navigateUri = Uri.parse(
                        "google.navigation:q=" +
                                latList.get(i) +
                                "," +
                                lngList.get(i));
                Intent navigationIntent = new Intent(Intent.ACTION_VIEW, navigateUri);
                // This limits the intent to the Google Maps app. If that app is absent, a toast
                // says so.
                navigationIntent.setPackage("com.google.android.apps.maps");
                try {
                    startActivity(navigationIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ViewActivity.this, R.string.error_maps_app_not_found, Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewSwitcher = findViewById(R.id.viewSwitcherList);
        retrofit = new Retrofit.Builder()
                .baseUrl("https://tourguide-api.example/mobile_app/mobile/TourGuide/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(Api.class);

        try {
            // Sent before the request is queued so the loading child shows first; every completion
            // path below sends LOADED to switch back.
            refreshHandler.sendEmptyMessage(LOADING);
        } catch (Exception ignored) {
        }

        Call<List<Data>> call = api.getDataList(COUNTRY, CATEGORY);

        call.enqueue(new Callback<List<Data>>() {
            @Override
            public void onResponse(Call<List<Data>> call, Response<List<Data>> response) {

                if (response.isSuccessful()) {

                    List<Data> dataList = response.body();
                    // A successful response is expected to carry a body; each entry adds exactly
                    // one item to each of the four lists, keeping their indices aligned.
                    for (int i = 0; i < dataList.size(); i++) {

                        nameList.add(dataList.get(i).getName());
                        addressList.add(dataList.get(i).getAddress());
                        latList.add(dataList.get(i).getLat());
                        lngList.add(dataList.get(i).getLng());

                    }

                    // Rows appear only now, since getCount reads nameList, which was empty until
                    // this loop.
                    myAdapter.notifyDataSetChanged();

                    try {
                        refreshHandler.sendEmptyMessage(LOADED);
                    } catch (Exception ignored) {
                    }

                } else {
                    // A non-success HTTP status closes the screen; the toast uses the application
                    // context, which stays valid after the activity finishes.
                    onBackPressed();
                    try {
                        refreshHandler.sendEmptyMessage(LOADED);
                    } catch (Exception ignored) {
                    }
                    Toast.makeText(ViewActivity.this.getApplicationContext(), R.string.error_somthing_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Data>> call, Throwable t) {

                // A network or parsing failure is handled the same way as an error status, with a
                // different message.
                onBackPressed();
                try {
                    refreshHandler.sendEmptyMessage(LOADED);
                } catch (Exception ignored) {
                }
                Toast.makeText(ViewActivity.this.getApplicationContext(), R.string.error_could_not_connect_to_server, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.empty_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Only the home button acts, finishing the screen; every item still returns true.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Both ad objects are released here if they were created; the banner always is, the
        // rewarded ad only on openings that loaded one.
        if (adView != null) {
            adView.destroy();
        }
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }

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
        // Back, the home button and every error path end here, finishing the activity without
        // calling the superclass method.
        finish();
    }


    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so messages run on the UI thread in the order they were sent.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case LOADED: {
                    viewSwitcher.showPrevious();
                    break;
                }
                case LOADING: {
                    viewSwitcher.showNext();
                    break;
                }
            }
        }
    };

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private Context context;

        MyAdapter(Context c) {
            context = c;
            layoutInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            // Row count follows nameList alone, so it is zero until the response has been read.
            return nameList.size();
        }

        @Override
        public Object getItem(int i) {
            return nameList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            // A recycled row is reused as is, so every field it shows must be set again below.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.layout_list, null);
            }

            // Any exception while filling the row is ignored, and the row is returned filled only
            // as far as it got.
            try {
                ImageView imageView = convertView.findViewById(R.id.imageViewLayoutList);
                // Only these four exact category names set an icon; for any other value a recycled
                // row keeps its previous image and a new row keeps the layout's default.
                if (CATEGORY.equals("Accommodation")) {
                    imageView.setImageResource(R.drawable.category_accommodation);
                } else if (CATEGORY.equals("Attraction")) {
                    imageView.setImageResource(R.drawable.category_attraction);
                } else if (CATEGORY.equals("Poi")) {
                    imageView.setImageResource(R.drawable.category_poi);
                } else if (CATEGORY.equals("Restaurant")) {
                    imageView.setImageResource(R.drawable.category_restaurant);
                }

                TextView textViewName = convertView.findViewById(R.id.textViewLayoutListName);
                textViewName.setText(nameList.get(position));

                TextView textViewAddress = convertView.findViewById(R.id.textViewLayoutListAddress);
                // The address is parsed as HTML, so markup in the API's address text is rendered
                // rather than shown literally.
                textViewAddress.setText(Html.fromHtml(addressList.get(position)));

            } catch (Exception ignored) {
            }

            return convertView;
        }
    }

}
