/*
 * Home screen that creates the local database tables, starts the ad SDKs, and shows a grid of city
 * names; tapping a city opens OptionActivity for it. After AppLovin reports that initialization is
 * done, the banner gets its listener and loads. FullscreenAd then loads an interstitial set to
 * show itself as soon as it arrives, so a full-screen ad can appear at launch. The options menu
 * opens a privacy page, a share sheet, or SubscribeActivity.
 */
package com.jaldafen.maketrip;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    /**
     * City names behind the grid adapter; a grid position is an index into this list.
     */
    ArrayList<String> country_name = new ArrayList<String>();
    ArrayList<Integer> country_image = new ArrayList<Integer>();
    GridView gridView;
    MyAdapter myAdapter;
    /**
     * Index of the tapped city. It is set just before loadPage and reset to -1 afterwards, where
     * -1 means no city is chosen.
     */
    public int aPosition = -1;
    private MaxAdView adView;
    String serial_number = "";
    private static final int PERMISSION_REQUEST_READ_PHONE_STATE = 0;
    private DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.databaseHandler = new DatabaseHandler(this);
        // Creates the tables before the SDK callback below can lead FullscreenAd to record
        // revenue; without them, those inserts would fail and be ignored.
        this.databaseHandler.initialize();

        adView = findViewById( R.id.banner_ad_view );
        // Hidden until the first banner loads, so an empty slot takes up no layout space.
        adView.setVisibility(View.GONE);

        // The mediation provider is set before initializeSdk so that MAX mediation is used.
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {

                adView.setListener(new MaxAdViewAdListener() {

                    @Override
                    public void onAdExpanded(final MaxAd ad) {
                        Log.d("MaxAdView", "onAdExpanded");
                    }

                    @Override
                    public void onAdCollapsed(final MaxAd ad) {
                        Log.d("MaxAdView", "onAdCollapsed");
                    }

                    @Override
                    public void onAdLoaded(final MaxAd ad) {
                        Log.d("MaxAdView", "onAdLoaded");
                        // Shows the banner only once an ad is available.
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdDisplayed(final MaxAd ad) {
                        Log.d("MaxAdViewBanner", "onAdDisplayed");

                    }

                    @Override
                    public void onAdHidden(final MaxAd ad) {
                        Log.d("MaxAdView", "onAdHidden");
                    }

                    @Override
                    public void onAdClicked(final MaxAd ad) {
                        Log.d("MaxAdView", "onAdClicked");

                    }

                    @Override
                    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                        Log.d("MaxAdView", error.getMessage());
                    }

                    @Override
                    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                        Log.d("MaxAdView", error.getMessage());
                    }
                });

                adView.loadAd();
                // Passing true makes the interstitial show itself on load; FullscreenAd keeps this
                // activity in a static field for its country lookups.
                FullscreenAd.load(MainActivity.this, true);
            }
        } );

        AudienceNetworkAds.initialize( this );
        // Passes an empty options array, so no data processing options are set for Audience
        // Network.
        AdSettings.setDataProcessingOptions( new String[] {} );

        country_name.clear();
        country_image.clear();
        // The order of these entries is the grid order and sets the index that loadPage reads.
        country_name.add( "Amsterdam" );
        country_name.add( "Barcelona" );
        country_name.add( "Berlin" );
        country_name.add( "Dubai" );
        country_name.add( "London" );
        country_name.add( "Paris" );
        country_name.add( "Rome" );
        country_name.add( "Tuscany" );
        gridView = findViewById( R.id.gridViewMain );
        myAdapter = new MyAdapter( MainActivity.this );
        gridView.setAdapter( myAdapter );
        gridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tap position indexes country_name directly, because the adapter maps
                // positions one to one onto the list.
                aPosition = i;
                loadPage();
            }
        } );
        myAdapter.notifyDataSetChanged();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch(item.getItemId()) {
            case R.id.actionPrivacyPolicy:
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://software.example/privacy-policy.html"));
                MainActivity.this.startActivity(privacyIntent);
                break;
            case R.id.actionShare:
                String subject = getResources().getString(R.string.app_name);
                // The shared text is the store page for this app's package name.
                String body = "https://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName();
                Intent iShare = new Intent(Intent.ACTION_SEND);
                iShare.setType("text/plain");
                iShare.putExtra(Intent.EXTRA_SUBJECT, subject);
                iShare.putExtra(Intent.EXTRA_TEXT, body);
                MainActivity.this.startActivity(iShare);
                break;
            case R.id.actionSubscribe:
                Intent iSubscribe = new Intent(getBaseContext(), SubscribeActivity.class);
                MainActivity.this.startActivity(iSubscribe);
                break;
            default:
                break;
        }
        // Returns true for every item, including unknown ids, so every selection counts as
        // handled.
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // The banner is destroyed with the activity; the interstitial is left to FullscreenAd,
        // which destroys it when it is hidden.
        if ( adView != null )
        {
            adView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Opens OptionActivity with the chosen city under the extra key COUNTRY, then clears
     * aPosition. aPosition must be a valid index when this runs, because -1 would make the list
     * lookup throw.
     */
    public void loadPage() {
        Intent intent = new Intent( getBaseContext(), OptionActivity.class );
        intent.putExtra( "COUNTRY", country_name.get(aPosition) );
        MainActivity.this.startActivity(intent);
        aPosition = -1;
    }

    /**
     * Grid adapter over country_name with one item per name; the position serves as both the item
     * id and the list index.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private Context context;

        MyAdapter(Context aContext) {
            context = aContext;
            layoutInflater = LayoutInflater.from( context );
        }

        @Override
        public int getCount() {return country_name.size();}

        @Override
        public Object getItem(int position) {
            return country_name.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Reuses a recycled view when one is offered and inflates a new one only otherwise;
            // inflating without a parent leaves the layout params to the grid.
            if (convertView == null) {
                convertView = layoutInflater.inflate( R.layout.layout_country, null );
            }
            try {
                // A lookup error is ignored, which leaves a recycled cell showing the text it had
                // before.
                TextView textViewLayoutCountryName = convertView.findViewById(R.id.textViewLayoutCountry);
                textViewLayoutCountryName.setText( country_name.get(position) );
            } catch(Exception e) { }
            return  convertView;
        }
    }
}
