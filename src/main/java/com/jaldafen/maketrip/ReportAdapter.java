/*
 * Binds ad report rows to list items of a single view type. The detail flag, fixed at
 * construction, picks the item layout and whether the fourth column shows a date cut from DATE or
 * the row's COUNT. Each row gets a rating word and colour chosen from its revenue per event. The
 * network column swaps two stored network names for other display labels.
 */
package com.jaldafen.maketrip;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<DatabaseHandler.ADS> list;
    /**
     * Set once in the constructor; it decides both the inflated layout and the content of the
     * count column.
     */
    private Boolean detail = false;

    /**
     * The sole view type; getItemViewType is not overridden, so it returns 0 for every position
     * and each bind takes the ITEM branch.
     */
    private static final int ITEM = 0;

    public ReportAdapter(Context context, ArrayList<DatabaseHandler.ADS> list, Boolean detail) {
        this.context = context;
        this.list = list;
        this.detail = detail;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than ITEM; with the default view type that case does
        // not arise.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v = null;
        if (detail) {
            // Inflated against parent without attaching, so the RecyclerView adds the view itself
            // while the layout's size parameters still apply.
            v = inflater.inflate(R.layout.layout_report_detail, parent, false);
        } else {
            v = inflater.inflate(R.layout.layout_report, parent, false);
        }
        viewHolder = new ReportViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DatabaseHandler.ADS ads = list.get(position);
        switch (getItemViewType(position)) {

            case ITEM:
                ReportViewHolder reportViewHolder = (ReportViewHolder) holder;
                // Everything below sits in one try, so an exception quietly stops binding this row
                // and leaves its later fields as the reused view had them.
                try {
                    // Two stored network values are shown under different labels; any other value
                    // is shown as stored.
                    if (ads.NETWORK.equalsIgnoreCase("AppLovin")) {
                        reportViewHolder.textViewNetwork.setText("Leadbolt");
                    } else if (ads.NETWORK.equalsIgnoreCase("AdColony")) {
                        reportViewHolder.textViewNetwork.setText("AdRoll");
                    } else {
                        reportViewHolder.textViewNetwork.setText(ads.NETWORK);
                    }
                    reportViewHolder.textViewCountry.setText(ads.COUNTRY);
                    reportViewHolder.textViewType.setText(ads.TYPE);

                    if (detail) {
                        try {
                            // Treats DATE as a compact digit string and shows its characters 6–7,
                            // 4–5 and 2–3 separated by slashes, so "abcdefgh" gives "gh/ef/cd"; a
                            // DATE shorter than eight characters throws and the cell is left
                            // blank.
                            String date = ads.DATE.substring(6, 8) + "/" + ads.DATE.substring(4, 6) + "/" + ads.DATE.substring(2, 4);
                            reportViewHolder.textViewCount.setText(date);
                        } catch (Exception e) {
                            reportViewHolder.textViewCount.setText("");
                        }
                    } else {
                        reportViewHolder.textViewCount.setText(String.valueOf(ads.COUNT));
                    }

                    // average revenue per event, or the raw revenue when there is no count
                    double avrg_revenue = ads.REVENUE;
                    // Dividing only when COUNT is positive avoids division by zero; REVENUE 0.06
                    // with COUNT 2 gives 0.03, rated Excellent, and the same revenue with COUNT 0
                    // is rated on 0.06.
                    if (ads.COUNT > 0) {
                        avrg_revenue = ads.REVENUE / ads.COUNT;
                    }
                    // Bands are tested from the highest down, so the first threshold met wins;
                    // each band is 0.005 wide, and anything under 0.01, negatives included, is
                    // Bad.
                    if (avrg_revenue >= 0.03) {
                        reportViewHolder.textViewRevenue.setText("Excellent");
                        reportViewHolder.textViewRevenue.setTextColor(Color.parseColor("#113782"));
                    } else if (avrg_revenue >= 0.025) {
                        reportViewHolder.textViewRevenue.setText("Very Good");
                        reportViewHolder.textViewRevenue.setTextColor(Color.parseColor("#0e5900"));
                    } else if (avrg_revenue >= 0.02) {
                        reportViewHolder.textViewRevenue.setText("Good");
                        reportViewHolder.textViewRevenue.setTextColor(Color.parseColor("#427e05"));
                    } else if (avrg_revenue >= 0.015) {
                        reportViewHolder.textViewRevenue.setText("Average");
                        reportViewHolder.textViewRevenue.setTextColor(Color.parseColor("#987502"));
                    } else if (avrg_revenue >= 0.01) {
                        reportViewHolder.textViewRevenue.setText("Poor");
                        reportViewHolder.textViewRevenue.setTextColor(Color.parseColor("#8a3403"));
                    } else {
                        reportViewHolder.textViewRevenue.setText("Bad");
                        reportViewHolder.textViewRevenue.setTextColor(Color.parseColor("#f44336"));
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list live, so the caller must notify the adapter after changing that
        // list.
        return list.size();
    }

    /**
     * Looks up the five text cells once per inflated view, so rebinding does not search the view
     * tree again.
     */
    protected class ReportViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewNetwork, textViewCountry, textViewType, textViewCount, textViewRevenue;

        public ReportViewHolder(View v) {
            super(v);

            textViewNetwork = v.findViewById(R.id.textViewNetwork);
            textViewCountry = v.findViewById(R.id.textViewCountry);
            textViewType = v.findViewById(R.id.textViewType);
            textViewCount = v.findViewById(R.id.textViewCount);
            textViewRevenue = v.findViewById(R.id.textViewRevenue);
        }
    }

    public static String amount(Double amount) {
        // Same three-decimal formatting as ReportActivity.amount; 2 gives "2.000".
        DecimalFormat df = new DecimalFormat("#####0.000");
        return df.format(amount);
    }
}
