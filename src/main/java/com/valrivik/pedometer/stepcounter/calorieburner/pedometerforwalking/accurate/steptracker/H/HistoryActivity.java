/*
 * Shows the activity records stored in the database as a scrolling list, newest first and capped
 * at 5000 rows, under a toolbar with an up arrow and a banner ad. onCreate sets up the views and
 * helpers and loads the rows; onResume runs the same query again and attaches a new ItemAdapter.
 * The inner adapter reads the outer `unit` and `hlp` fields while binding and formats each
 * record's duration, date, time, distance, steps or jumps and calories. Tapping a row opens
 * HistoryViewActivity with that record's id, the shown count and its activity id.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.H;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been.DBTableActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.DB.DBHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.APP;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryActivity extends AppCompatActivity {

    public RecyclerView mRecyclerView;
    public ItemAdapter adapter;
    public TLHelper hlp;
    /**
     * Holds the activity itself, while mContext holds the application context that is handed to
     * the storage helper, the helper and the adapter.
     */
    public Context context;
    public DBHelper dbHelper;
    public TLStorage sto;
    public ArrayList<DBTableActivity> itemiList;
    /**
     * Distance unit read from storage under "dist_unit"; rows show the stored distance when it
     * equals "km" ignoring case, and otherwise convert it to miles.
     */
    public String unit;
    public Context mContext;
    public Toolbar toolbar;
    public RelativeLayout layout;
    public SharedPreferences spref;
    public int ads_const;

    // Splits a duration in seconds into hours, minutes and seconds.
    public static int[] splitToComponentTimes(long secs) {
        int t_secs;
        int t_min;
        // The cast applies to secs before the division. Example: 3725 gives 1 hour, a 125-second
        // remainder, 2 minutes and 5 seconds.
        int t_hours = (int) secs / 3600;
        int hr_sp = t_hours * 3600;
        int sec_con = (int) secs - hr_sp;
        int min_sp = sec_con / 60;
        int t_mins = min_sp * 60;
        t_secs = sec_con - t_mins;
        t_min = min_sp;

        // Order is hours, minutes, seconds; a negative input gives components that are zero or
        // negative, since integer division truncates toward zero.
        int[] HrMnSec = new int[3];
        HrMnSec[0] = t_hours;
        HrMnSec[1] = t_min;
        HrMnSec[2] = t_secs;

        return HrMnSec;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A missing active network gives false rather than a null dereference.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        // Puts the "npa" extra with the value "1" into a fresh bundle, which Google Mobile Ads
        // reads as a request for non-personalized ads.
        extras.putString("npa", "1");
        return extras;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        AdView mAdView = findViewById(R.id.adView);
        // Built with no extras attached.
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        context = this;
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // The action bar is not null here because the toolbar was installed on the line above; the
        // up arrow is handled in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        spref = getSharedPreferences("pref_ads",MODE_PRIVATE);
        // Reads from the private "pref_ads" file, defaulting to 0 when the key is absent.
        ads_const = spref.getInt("ads_const", 0);

        dbHelper = new DBHelper(this);
        mContext = getApplicationContext();
        sto = new TLStorage(mContext);
        hlp = new TLHelper(mContext);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The WHERE 1=1 clause matches every row; ordering by act_date descending puts the newest
        // first, and LIMIT caps the list at 5000 records.
        itemiList = dbHelper.selectActivity("SELECT * FROM  activity WHERE 1=1 ORDER BY act_date DESC LIMIT 5000");
        adapter = new ItemAdapter(mContext, itemiList);
        mRecyclerView.setAdapter(adapter);
        // Set after the adapter is attached; rows bind on a later layout pass, so the value is
        // present by the time they are bound.
        unit = sto.getValueString("dist_unit");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so the first display queries twice; reloading
        // here picks up records changed while another screen was in front.
        itemiList = dbHelper.selectActivity("SELECT * FROM  activity WHERE 1=1 ORDER BY act_date DESC LIMIT 5000");
        adapter = new ItemAdapter(mContext, itemiList);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Inner, non-static class, so binding can read the outer unit and hlp and start activities
     * through HistoryActivity.this.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.CustomViewHolder> {
        public ArrayList<DBTableActivity> items;
        public Context mContext;


        public ItemAdapter(Context mContext, ArrayList<DBTableActivity> items) {
            this.items = items;
            this.mContext = mContext;

        }

        @Override
        public int getItemCount() {
            // A null list is shown as an empty list rather than throwing.
            return (null != items ? items.size() : 0);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final CustomViewHolder customViewHolder, int i) {
            final DBTableActivity dBTableActivity = items.get(i);
            // A null entry leaves the recycled holder showing whatever it last held.
            if (dBTableActivity != null) {
                // A reused holder may come from a jumping or cycling row, so the step caption and
                // row are set back first; id 5 hides the row and id 4 retitles it below.
                customViewHolder.txt_step_title.setText(R.string.steps);
                customViewHolder.lin_his_step.setVisibility(View.VISIBLE);
                // Icon chosen by activity_id: ids 0 and 3 share the walking icon, and any id
                // outside 0 to 5 keeps the icon left on the recycled holder.
                if (dBTableActivity.activity_id == 0) {
                    customViewHolder.txtImage.setImageResource(R.drawable.history_walking_icon);
                } else if (dBTableActivity.activity_id == 1) {
                    customViewHolder.txtImage.setImageResource(R.drawable.history_running_icon);
                } else if (dBTableActivity.activity_id == 2) {
                    customViewHolder.txtImage.setImageResource(R.drawable.history_jogging_icon);
                } else if (dBTableActivity.activity_id == 3) {
                    customViewHolder.txtImage.setImageResource(R.drawable.history_walking_icon);
                } else if (dBTableActivity.activity_id == 4) {
                    customViewHolder.txtImage.setImageResource(R.drawable.history_jumping_icon);

                }else if (dBTableActivity.activity_id == 5) {
                    customViewHolder.txtImage.setImageResource(R.drawable.history_cycling_icon);
                    customViewHolder.lin_his_step.setVisibility(View.GONE);

                }

                customViewHolder.txtTitle.setText(dBTableActivity.name);

                // Duration is stored as a string of seconds; non-numeric text makes parseLong
                // throw. Example: "3725" is shown as "01:02:05".
                long seconds = Long.parseLong(dBTableActivity.duration);
                int[] hms1 = splitToComponentTimes(seconds);

                String h, m, s;

                // Pads single digits with a leading zero; values of 100 or more, such as 125
                // hours, print in full.
                h = hms1[0] < 10 ? "0" + hms1[0] : hms1[0] + "";
                m = hms1[1] < 10 ? "0" + hms1[1] : hms1[1] + "";
                s = hms1[2] < 10 ? "0" + hms1[2] : hms1[2] + "";

                customViewHolder.txtDuration.setText(h + ":" + m + ":" + s);


                // The timestamp is in seconds, so it is multiplied by 1000 for Date; the pattern
                // gives the full month name, an unpadded day and a four-digit year in the default
                // locale and time zone.
                customViewHolder.txtDateTime.setText(new SimpleDateFormat("MMMM d yyyy").format(new Date(Long.parseLong(dBTableActivity.timestamp) * 1000)));

                // Twelve-hour clock with a two-digit hour and an AM/PM marker.
                customViewHolder.txt_time.setText(new SimpleDateFormat("hh:mm aaa").format(new Date(Long.parseLong(dBTableActivity.timestamp) * 1000)));
                customViewHolder.txtDistanceUnit.setText(unit);

                // The stored distance is treated as kilometres; the non-km branch multiplies it by
                // APP.MILES_FACTOR before passing it with 2 to hlp.setRound.
                Double distance = Double.parseDouble(dBTableActivity.distance);
                if (unit.equalsIgnoreCase("km")) {
                    customViewHolder.txtDistanceValue.setText(Double.valueOf(hlp.setRound(distance, 2)) + "");
                } else {
                    double miles = distance * APP.MILES_FACTOR;
                    customViewHolder.txtDistanceValue.setText(Double.valueOf(hlp.setRound(miles, 2)) + "");
                }

                // Ids 0 to 3 show steps and id 4 shows jumps under the "Jumps" caption; id 5
                // writes nothing here because its step row was hidden above.
                if (dBTableActivity.activity_id == 0) {
                    customViewHolder.txtSteps.setText("" + dBTableActivity.steps);

                } else if (dBTableActivity.activity_id == 1) {
                    customViewHolder.txtSteps.setText("" + dBTableActivity.steps);

                } else if (dBTableActivity.activity_id == 2) {
                    customViewHolder.txtSteps.setText("" + dBTableActivity.steps);

                } else if (dBTableActivity.activity_id == 3) {

                    customViewHolder.txtSteps.setText("" + dBTableActivity.steps);

                } else if (dBTableActivity.activity_id == 4){

                    customViewHolder.txtSteps.setText("" + dBTableActivity.jumps);
                    customViewHolder.txt_step_title.setText("Jumps");
                }


                // Calories are stored as text, parsed as a double and truncated toward zero, so
                // "123.9" shows as 123.
                int calories = (int) Double.parseDouble(dBTableActivity.calories);
                customViewHolder.txtCalories.setText("" + calories);

                customViewHolder.rootView.setClickable(true);

                // The listener is replaced on every bind so that it captures the record for this
                // position, not one from an earlier use of the holder.
                customViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(HistoryActivity.this, HistoryViewActivity.class);
                        i.putExtra("act_id", dBTableActivity.id);
                        // Sends the displayed count as a CharSequence, which is the jump count for
                        // id 4.
                        i.putExtra("steps",customViewHolder.txtSteps.getText());
                        i.putExtra("activity",dBTableActivity.activity_id);
                        startActivity(i);

                    }
                });

            }

        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
            // With no parent passed, the layout parameters on the root of the item layout are not
            // applied.
            View mainGroup = mInflater.inflate(R.layout.item_history_list, null);
            CustomViewHolder holder = new CustomViewHolder(mainGroup);
            return holder;

        }

        /**
         * Caches each row's view lookups once per inflated view, so later binds for recycled rows
         * reuse them.
         */
        public class CustomViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public ImageView txtImage;
            public TextView txtTitle;
            public TextView txtDateTime;
            public TextView txtDuration;
            public TextView txt_time;
            public TextView txtDistanceValue, txtDistanceUnit;
            public TextView txtSteps;
            public TextView txt_step_title;
            public TextView txtCalories;
            public LinearLayout lin_his_step;

            public CustomViewHolder(View view) {
                super(view);
                this.rootView = view;
                this.txtImage = view.findViewById(R.id.txtImage);
                this.txtTitle = view.findViewById(R.id.txtTitle);
                this.txtDateTime = view.findViewById(R.id.txtDateTime);
                this.txtDuration = view.findViewById(R.id.txtDuration);
                this.txtDistanceValue = view.findViewById(R.id.txtDistanceValue);
                this.txtDistanceUnit = view.findViewById(R.id.txtDistanceUnit);
                this.txtCalories = view.findViewById(R.id.txtCalories);
                this.txtSteps = view.findViewById(R.id.txtSteps);
                this.txt_time = view.findViewById(R.id.txt_time);
                this.lin_his_step = view.findViewById(R.id.lin_his_step);
                this.txt_step_title = view.findViewById(R.id.txt_step_title);
            }
        }

    }


}
