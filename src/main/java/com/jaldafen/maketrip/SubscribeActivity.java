/*
 * Lets a user register a name, email and code with a remote service, saves the returned user id
 * and status locally through DatabaseHandler, and, once isSubscribed reports true, locks the form
 * and shows a monthly report panel. getReport reads the local ad records for the selected month,
 * totals impressions and clicks, grades the average revenue per impression into a coloured label,
 * and shows a submit button only when there are impressions. submitReport posts that month's
 * records as JSON; when the server returns status 1 it deletes them locally and rebuilds the
 * panel. The month and year fields are shared by the date picker, getReport and submitReport, and
 * list and adminList hold what getReport last loaded, which is exactly what submitReport sends. A
 * banner ad stays hidden until it has loaded.
 */
package com.jaldafen.maketrip;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldafen.maketrip.retrofit.ApiClientAdManager;
import com.jaldafen.maketrip.retrofit.ApiInterface;
import com.jaldafen.maketrip.retrofit.Subscribe;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscribeActivity extends AppCompatActivity{

    private EditText editTextName, editTextEmail, editTextCode;
    private Button buttonSave, buttonSubmitReport, buttonViewMore;

    private DatabaseHandler databaseHandler;

    private AlertDialog progressDialog;

    // Ad Classes
    private MaxAdView adView;

    // Report Section
    private ConstraintLayout constraintLayoutReport;
    private Button buttonChooseMonth;
    private TextView textViewTotalImpression, textViewTotalClick, textViewTotalRevenue;
    private RecyclerView recyclerView;
    /**
     * Both arrays are indexed by the zero-based month used by Calendar and DatePicker.
     * monthCountList gives two-digit, zero-padded strings so that year, month and day join into an
     * eight-digit yyyyMMdd number.
     */
    private String[] monthNameList = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    private String[] monthCountList = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    /**
     * Zero-based month and four-digit year of the report being shown. They are set before every
     * getReport call, and submitReport reuses them so the submitted month matches the one on
     * screen.
     */
    private int month = 0, year = 0;
    /**
     * Records loaded by the latest getReport. The user list fills the RecyclerView and the totals,
     * and submitReport serialises both lists unchanged.
     */
    private ArrayList<DatabaseHandler.ADS> list = new ArrayList<>(), adminList = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Subscribe");
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // Ad View
        adView = findViewById(R.id.banner_ad_view);
        // Hidden until onAdLoaded makes it visible, so a failed load leaves no blank banner space.
        adView.setVisibility(View.GONE);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                Log.d("MaxAdView","onAdExpanded");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Log.d("MaxAdView","onAdCollapsed");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d("MaxAdView","onAdLoaded");
                adView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d("MaxAdView","onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d("MaxAdView","onAdHidden");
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

        editTextName = findViewById(R.id.editTextName);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextCode = findViewById(R.id.editTextCode);
        buttonSave = findViewById(R.id.buttonSave);

        constraintLayoutReport = findViewById(R.id.constraintLayoutReport);
        buttonChooseMonth = findViewById(R.id.buttonChooseMonth);
        recyclerView = findViewById(R.id.recyclerView);
        textViewTotalImpression = findViewById(R.id.textViewTotalImpression);
        textViewTotalClick = findViewById(R.id.textViewTotalClick);
        textViewTotalRevenue = findViewById(R.id.textViewTotalRevenue);
        buttonSubmitReport = findViewById(R.id.buttonSubmitReport);
        buttonViewMore = findViewById(R.id.buttonViewMore);

        databaseHandler = new DatabaseHandler(this);
        DatabaseHandler.User user = databaseHandler.getUser();

        // The form is prefilled from the stored user, so a subscribed user sees the details that
        // were saved.
        editTextName.setText(user.name);
        editTextEmail.setText(user.email);
        editTextCode.setText(user.code);

        // A subscribed user cannot edit the stored identity or save again. The report panel opens
        // on the current month, and its three buttons get listeners only in this branch.
        if (databaseHandler.isSubscribed()){
            editTextName.setEnabled(false);
            editTextEmail.setEnabled(false);
            editTextCode.setEnabled(false);
            buttonSave.setEnabled(false);

            constraintLayoutReport.setVisibility(View.VISIBLE);
            year = Calendar.getInstance().get(Calendar.YEAR);
            month = Calendar.getInstance().get(Calendar.MONTH);
            getReport();

            buttonChooseMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker opens on the month already shown, with the day fixed at 1. Only
                    // the chosen month and year are kept, and the day is ignored.
                    new DatePickerDialog(SubscribeActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int dayOfMonth) {
                            month = selectedMonth;
                            year = selectedYear;
                            getReport();
                        }
                    }, year, month, 1).show();
                }
            });

            buttonViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getBaseContext(), ReportActivity.class));
                }
            });

            buttonSubmitReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitReport();
                }
            });
        }
        else {
            // For an unsubscribed user the form is editable and the report panel stays hidden, so
            // its buttons never receive listeners.
            editTextName.setEnabled(true);
            editTextEmail.setEnabled(true);
            editTextCode.setEnabled(true);
            buttonSave.setEnabled(true);

            constraintLayoutReport.setVisibility(View.GONE);
        }

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, in the order name, email, code. The first empty field
                // shows its toast and nothing is sent. Whitespace-only input passes.
                if (editTextName.getText().toString().length() == 0){
                    Toast.makeText(getApplicationContext(), "Please enter name!", Toast.LENGTH_SHORT).show();
                }
                else if (editTextEmail.getText().toString().length() == 0){
                    Toast.makeText(getApplicationContext(), "Please enter Email ID!", Toast.LENGTH_SHORT).show();
                }
                else if (editTextCode.getText().toString().length() == 0){
                    Toast.makeText(getApplicationContext(), "Please enter reference code!", Toast.LENGTH_SHORT).show();
                }
                else {
                    subscribe();
                }
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item. Only the home arrow has its own action, which mirrors the
        // back button.
        super.onOptionsItemSelected(item);
        if (item.getItemId()==android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    public void onDestroy() {
        // The ad view is released before the activity is torn down.
        if ( adView != null )
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    public void subscribe(){
        showProgress();
        // Fields are sent as multipart form parts, with the device manufacturer and model added
        // alongside the user's input.
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("name", RequestBody.create(MultipartBody.FORM, editTextName.getText().toString()));
        map.put("email", RequestBody.create(MultipartBody.FORM, editTextEmail.getText().toString()));
        map.put("code", RequestBody.create(MultipartBody.FORM, editTextCode.getText().toString()));
        map.put("device", RequestBody.create(MultipartBody.FORM, Build.MANUFACTURER));
        map.put("model", RequestBody.create(MultipartBody.FORM, Build.MODEL));
        ApiInterface apiService = ApiClientAdManager.getClient().create(ApiInterface.class);
        apiService.subscribe(map).enqueue(new Callback<Subscribe>() {
            @Override
            public void onResponse(Call<Subscribe> call, Response<Subscribe> response) {
                hideProgress();
                // On a non-successful HTTP response the dialog is dismissed and no message is
                // shown.
                if (response.isSuccessful()){
                    try {
                        // The id is turned into a string and parsed back into an int. A null body
                        // or a non-numeric id throws into the catch, which reports failure without
                        // saving anything.
                        String userId = String.valueOf(response.body().getUserId());
                        int status = response.body().getStatus();
                        DatabaseHandler.User user = new DatabaseHandler.User();
                        user.userId = Integer.valueOf(userId);
                        user.name = editTextName.getText().toString();
                        user.email = editTextEmail.getText().toString();
                        user.code = editTextCode.getText().toString();
                        user.status = status;
                        databaseHandler.addToUser(user);

                        Toast.makeText(getApplicationContext(), "Thank you for subscribing!", Toast.LENGTH_SHORT).show();
                        // Closing the activity after a successful save means the next launch runs
                        // onCreate again and can take the subscribed branch.
                        finish();
                    }
                    catch (Exception e){
                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<Subscribe> call, Throwable t) {
                hideProgress();
                Toast.makeText(getApplicationContext(), "Please check connectivity!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgress(){
        // Any earlier dialog is dismissed first so repeated calls never stack dialogs. The new
        // dialog cannot be cancelled, so the user waits for the network callback.
        hideProgress();
        progressDialog = new AlertDialog.Builder(SubscribeActivity.this).setView(LayoutInflater.from(SubscribeActivity.this).inflate(R.layout.layout_progress_dialog, null)).setCancelable(false).show();
    }

    public void hideProgress(){
        // The catch absorbs the NullPointerException raised when no dialog has been shown yet,
        // along with any other dismiss failure.
        try{
            progressDialog.dismiss();
        }
        catch (Exception e){

        }
    }

    private void getReport(){
        // Hidden at the start and shown again at the end only when the month has impressions, so
        // an empty month cannot be submitted.
        buttonSubmitReport.setVisibility(View.GONE);
        buttonChooseMonth.setText(monthNameList[month] + " " + String.valueOf(year));

        // Example: year 2024 with month 1 (February) gives the range 20240201 to 20240231. Day 31
        // is used for every month because these are only numeric bounds on yyyyMMdd values.
        String startDate = String.valueOf(year) + monthCountList[month] + "01";
        String endDate = String.valueOf(year) + monthCountList[month] + "31";
        list = databaseHandler.getReport(Integer.valueOf(startDate), Integer.valueOf(endDate));
        adminList = databaseHandler.getAdminReport(Integer.valueOf(startDate), Integer.valueOf(endDate));

        // A new layout manager and adapter are built on each call, so picking another month
        // replaces the whole list.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new ReportAdapter(this, list, false));

        int impressionCount = 0, clickCount = 0;
        double totalRevenue = 0.0;
        // Rows whose TYPE equals "Impression", ignoring case, add both their count and their
        // revenue. Every other type counts as a click, and its revenue is ignored.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).TYPE.equalsIgnoreCase("Impression")){
                impressionCount = impressionCount + list.get(i).COUNT;
                totalRevenue = totalRevenue + list.get(i).REVENUE;
            }
            else {
                clickCount = clickCount + list.get(i).COUNT;
            }
        }
        textViewTotalImpression.setText("Impression: " + String.valueOf(impressionCount));
        textViewTotalClick.setText("Click: " + String.valueOf(clickCount));

        // Turns summed revenue into revenue per impression. Example: 3.0 over 120 impressions
        // gives 0.025. With no impressions no revenue was summed, so the value stays 0.0.
        if (impressionCount > 0){
            totalRevenue = totalRevenue / impressionCount;
        }

        // Thresholds are checked from highest to lowest and the first match wins. Example: 0.025
        // fails the 0.03 test and gets "Very Good"; anything below 0.01, including zero, gets
        // "Bad".
        if (totalRevenue >= 0.03){
            textViewTotalRevenue.setText("Earnings: Excellent");
            textViewTotalRevenue.setTextColor(Color.parseColor("#113782"));
        }
        else if (totalRevenue >= 0.025){
            textViewTotalRevenue.setText("Earnings: Very Good");
            textViewTotalRevenue.setTextColor(Color.parseColor("#0e5900"));
        }
        else if (totalRevenue >= 0.02){
            textViewTotalRevenue.setText("Earnings: Good");
            textViewTotalRevenue.setTextColor(Color.parseColor("#427e05"));
        }
        else if (totalRevenue >= 0.015){
            textViewTotalRevenue.setText("Earnings: Average");
            textViewTotalRevenue.setTextColor(Color.parseColor("#987502"));
        }
        else if (totalRevenue >= 0.01){
            textViewTotalRevenue.setText("Earnings: Poor");
            textViewTotalRevenue.setTextColor(Color.parseColor("#8a3403"));
        }
        else {
            textViewTotalRevenue.setText("Earnings: Bad");
            textViewTotalRevenue.setTextColor(Color.parseColor("#f44336"));
        }

        if (impressionCount > 0){
            buttonSubmitReport.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats with exactly three decimals and at least one integer digit. Example: 1.23456 becomes
     * "1.235" and 0.5 becomes "0.500".
     */
    public static String amount(Double amount) {
        return new DecimalFormat("#####0.000").format(amount);
    }

    public void submitReport(){
        showProgress();

        // The server receives the first day of the shown month as yyyy-MM-dd. Example: year 2024,
        // month 1 gives "2024-02-01".
        String date = String.valueOf(year) + "-" + monthCountList[month] + "-01";
        DatabaseHandler.User user = databaseHandler.getUser();
        HashMap<String, RequestBody> map = new HashMap<>();
        // The user id is read back from the database, where subscribe stored the value the server
        // returned.
        map.put("userId", RequestBody.create(MultipartBody.FORM, String.valueOf(user.userId)));
        map.put("application", RequestBody.create(MultipartBody.FORM, getString(R.string.app_name)));
        map.put("date", RequestBody.create(MultipartBody.FORM, date));
        // Gson serialises the lists exactly as the last getReport loaded them. They are not
        // re-read here, so the data sent matches the screen.
        map.put("data", RequestBody.create(MultipartBody.FORM, new Gson().toJson(list)));
        map.put("adminData", RequestBody.create(MultipartBody.FORM, new Gson().toJson(adminList)));
        ApiInterface apiService = ApiClientAdManager.getClient().create(ApiInterface.class);
        apiService.submitReport(map).enqueue(new Callback<Subscribe>() {
            @Override
            public void onResponse(Call<Subscribe> call, Response<Subscribe> response) {
                hideProgress();
                // On a non-successful HTTP response only the dialog is dismissed, and the local
                // records stay in place.
                if (response.isSuccessful()){
                    try {
                        int status = response.body().getStatus();
                        // Only status 1 counts as accepted. The yyyyMMdd bounds are rebuilt the
                        // same way getReport builds them, the month's local records are removed,
                        // and getReport reloads the panel so the totals and submit button reflect
                        // what remains.
                        if (status == 1) {
                            String startDate = String.valueOf(year) + monthCountList[month] + "01";
                            String endDate = String.valueOf(year) + monthCountList[month] + "31";
                            databaseHandler.removeReport(Integer.valueOf(startDate), Integer.valueOf(endDate));
                            getReport();
                            Toast.makeText(getApplicationContext(), "Report submitted successfully!", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e){
                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Subscribe> call, Throwable t) {
                hideProgress();
                Toast.makeText(getApplicationContext(), "Please check connectivity!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
