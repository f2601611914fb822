/*
 * Shows totals for five kinds of exercise, stored under activity_id 1 to 5 in an activity table
 * reached through DBHelper, and starts tracking one of them. onCreate creates sto and hlp, fills
 * default settings through init, binds the views, wires the profile, history and exercise tiles,
 * creates dbHelper and draws the running summary; onResume then reloads four interstitial ads and
 * redraws that summary. Each tab's init method registers listeners on its today, yesterday, 7-day
 * and 30-day buttons, and every such query sums its rows into one shared set of summary text
 * views. A tile tap writes the exercise id to step_preference and passes a GPS check and
 * permission checks, with next_ex holding the id across a permission request;
 * startActivityFinalPermission then copies settings into static ActivityService fields and opens
 * RunningActivity. A picked gallery image is copied to mFileTemp, cropped, and kept in sto as
 * Base64 text.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been.DBTableActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.DB.DBHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.H.HistoryActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.P.ProfileActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.R;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData.ActivityService;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.simplecropimage.CropImage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.TextUtilsHelper;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainActivity extends AppCompatActivity {

    /**
     * Read in onCreate from the pref_ads preferences under the same key, with 0 when the key is
     * absent.
     */
    public int ads_const;
    /**
     * Request code for the ACTION_PICK intent from openGallery; onActivityResult uses it to copy
     * the chosen image into mFileTemp and then open the crop screen.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    /**
     * Request code for the CropImage screen started by startCropImage; a successful result makes
     * onActivityResult load mFileTemp into the profile picture and store it.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    /**
     * Name of the single working file, placed in the directory chosen in onCreate and shared by
     * the gallery copy, the crop step and the final decode.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Set once in onCreate. The gallery result is written into it, its path is handed to the crop
     * screen, and after cropping it is decoded again, so all three steps must refer to this same
     * file.
     */
    public File mFileTemp;
    /**
     * Holds the bitmap decoded from mFileTemp after the last crop; the same bitmap is encoded into
     * the img_photo setting.
     */
    public Bitmap bitmap;
    /**
     * String key-value store behind every setting this screen reads or writes: dist_unit, the cue_
     * and ttl_ values, bmr, name, height, weight, gender, age and img_photo. Values go in and come
     * out as strings, and the code treats an empty string as unset.
     */
    public TLStorage sto;
    /**
     * Supplies getBMR to init and kmToMile to the mile display, and is handed to the
     * TextUtilsHelper rounding calls.
     */
    public TLHelper hlp;
    /**
     * Summary views shared by all five tabs, so whichever handler ran last owns their text.
     * txtJumpStep carries the label Steps or Jumps and txtSteps the matching count; the cycling
     * tab writes neither and hides their container instead.
     */
    public TextView txtSteps, txtDistanceValue, txtDistanceUnit, txtDuration, txtCalories, txtJumpStep, txt_profile_name, txt_profile_height, txt_profile_weight;
    /**
     * Tab headers (_tab), one row of range buttons per exercise (_days), the range buttons
     * themselves (_today, _yesterday, _7Days, _30Days), the steps container and the two profile
     * areas. After any of the five init methods runs, exactly one _days row is visible.
     */
    public LinearLayout lin_run_tab, lin_jog_tab, lin_walk_tab, lin_jump_tab, lin_cyc_tab, lin_cyc_days, lin_jog_days, lin_walk_days, lin_run_days, lin_jump_days,
            lin_run_today, lin_run_yesterday, lin_run_7Days, lin_run_30Days, lin_jog_today, lin_jog_yesterday, lin_jog_7Days, lin_jog_30Days, lin_step_container,
            lin_walk_today, lin_walk_yesterday, lin_walk_7Days, lin_walk_30Days, lin_jump_today, lin_jump_yesterday, lin_jump_7Days, lin_jump_30Days, lin_cyc_today, lin_cyc_yesterday, lin_cyc_7Days, lin_cyc_30Days, lin_profile, lin_profile_pic;
    /**
     * Exercise tiles that start tracking (lin_main_), the image backgrounds each tile tints when
     * tapped (_img), and the entry that opens the history screen.
     */
    public LinearLayout lin_main_running, lin_main_jogging, lin_main_walking, lin_main_jumping, lin_main_cycling, lin_run_img, lin_jog_img, lin_walk_img, lin_jump_img, lin_cyc_img, lin_history;
    /**
     * Rows from the most recent summary query. Every handler and every initial pass replaces it
     * before summing, so it carries nothing from one tap to the next.
     */
    public ArrayList<DBTableActivity> itemiList;
    /**
     * Created as the last step of onCreate, right before the first initRunningInfo call queries
     * it; the range listeners read it only when tapped, which is always later.
     */
    public DBHelper dbHelper;
    /**
     * Distance unit as resolved by init, defaulting to mile. The summary code reads dist_unit from
     * sto again into a local of the same name, so a unit changed elsewhere appears on the next
     * redraw.
     */
    public String unit;
    public CircleImageView profile_pic;
    /**
     * Reused handle to step_preference for the step_value writes on tile taps and for the clear in
     * onDestroy.
     */
    public SharedPreferences preferences;
    /**
     * Handle to pref_ads, read once in onCreate for ads_const.
     */
    public SharedPreferences spref;
    public SharedPreferences.Editor editor;
    /**
     * File name of the preferences holding step_value, the id 1 to 5 of the last tapped exercise
     * tile; onDestroy clears the whole file.
     */
    public static String STEP_PREFERENCE_NAME = "step_preference";
    /**
     * Request code used by requestPermission; onRequestPermissionsResult handles it together with
     * REQUEST_PERMISSION_PHONE_STATE.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Points at this activity, assigned at the start of onCreate; checkPermission reads the
     * permission states through it.
     */
    public Context context;
    /**
     * Interstitial shown after settings is opened from the menu. Like the three below, it stays
     * null until its loader's callback succeeds and is set back to null when a load fails, so each
     * show site checks for null first.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * Interstitial shown after the history screen is opened.
     */
    public InterstitialAd mInterstitialAd1;
    /**
     * Interstitial shown after a tap on the running tile.
     */
    public InterstitialAd mInterstitialAd2;
    /**
     * Interstitial shown after a tap on the cycling tile.
     */
    public InterstitialAd mInterstitialAd3;
    public Toolbar toolbar;
    /**
     * Application context, handed to TLStorage and TLHelper in onCreate.
     */
    public Context mContext;

    /**
     * Runs after onCreate and after every return from another screen. It reloads the four
     * interstitials, selects the running tab with today's totals, redraws the profile text, and
     * clears the tile highlights set on tap.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Loading is asynchronous: each field keeps its previous value until its own callback
        // fires, so a tap right after returning can still show the ad loaded earlier, or none.
        loadInterstitial();
        loadInterstitial1();
        loadInterstitial2();
        loadInterstitial3();

        // Because this runs on every resume, returning from any screen drops the tab and range the
        // user had picked and re-queries today's running rows, which lets data written by the
        // tracking screen appear at once.
        showRunningInfo(null);
        // An empty stored value leaves the view's current text as it is rather than blanking it.
        String name = sto.getValueString("name");
        if (!name.equals("")) {
            txt_profile_name.setText(name);
        }
        String height = sto.getValueString("height");
        if (!height.equals("")) {
            txt_profile_height.setText(height + " cm");
        }
        String weight = sto.getValueString("weight");
        if (!weight.equals("")) {
            txt_profile_weight.setText(weight + " kg");
        }

        lin_run_img.setBackgroundColor(Color.parseColor("#2d3059"));
        lin_jog_img.setBackgroundColor(Color.parseColor("#2d3059"));
        lin_walk_img.setBackgroundColor(Color.parseColor("#2d3059"));
        lin_jump_img.setBackgroundColor(Color.parseColor("#2d3059"));
        lin_cyc_img.setBackgroundColor(Color.parseColor("#2d3059"));
    }

    /**
     * Starts an asynchronous load; the callback writes the ad into mInterstitialAd on success and
     * null on failure. onResume calls it, so each return to this screen requests a new ad for the
     * settings menu item.
     */
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(MainActivity.this, getString(R.string.interstitial_full_screen3), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

    }

    /**
     * Same request as loadInterstitial, but the callback fills mInterstitialAd1, which the history
     * click shows when it is non-null.
     */
    public void loadInterstitial1() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(MainActivity.this, getString(R.string.interstitial_full_screen3), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd1 = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd1 = null;
                    }
                });
    }

    /**
     * Fills mInterstitialAd2 for the running tile; after a failed load the field is null and the
     * tap opens no ad.
     */
    public void loadInterstitial2() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(MainActivity.this, getString(R.string.interstitial_full_screen3), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd2 = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd2 = null;
                    }
                });
    }

    /**
     * Fills mInterstitialAd3 for the cycling tile, with the same success and failure handling as
     * the other three loaders.
     */
    public void loadInterstitial3() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(MainActivity.this, getString(R.string.interstitial_full_screen3), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd3 = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd3 = null;
                    }
                });
    }

    /**
     * Switches the summary to running, activity_id 1. It leaves only the running range row and the
     * steps container visible, installs the four range handlers, then sums today's running rows.
     * Every handler follows one pipeline: query the rows for its window, add up duration,
     * distance, steps and calories, convert distance to miles when dist_unit asks for it, and
     * write the four values into the shared views. setOnClickListener replaces an earlier
     * listener, so calling this again on each resume does not stack handlers.
     */
    @SuppressLint("SetTextI18n")
    public void initRunningInfo() {
        lin_jog_days.setVisibility(View.GONE);
        lin_walk_days.setVisibility(View.GONE);
        lin_jump_days.setVisibility(View.GONE);
        lin_cyc_days.setVisibility(View.GONE);
        lin_run_days.setVisibility(View.VISIBLE);
        lin_step_container.setVisibility(View.VISIBLE);

        // Today button: highlights itself, clears the other three, and repeats the query that the
        // initial pass at the end of this method runs.
        lin_run_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_run_yesterday.setBackgroundColor(Color.TRANSPARENT);
                lin_run_7Days.setBackgroundColor(Color.TRANSPARENT);
                lin_run_30Days.setBackgroundColor(Color.TRANSPARENT);
                lin_run_today.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                // The SQL is passed in two pieces to queryActivityByDate: a prefix that stops
                // inside date(' and a suffix that closes the literal and orders by act_date.
                // Neither piece names the compared date itself.
                itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                        TextUtilsHelper.newBuilder("SELECT * FROM  activity WHERE activity_id=1 AND date(act_date) = date('"), "') ORDER BY act_date", dbHelper);

                long duration = 0;
                double totalDistance = 0;
                double calories = 0;
                int steps = 0;

                // Duration goes through Long.parseLong, so each stored duration must be
                // whole-number text: "90" adds 90, while "90.5" throws NumberFormatException,
                // which nothing here catches. Distance and calories accept decimals. An empty list
                // leaves every total at zero, and zeros are displayed.
                for (int i = 0; i < itemiList.size(); i++) {
                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    steps += itemiList.get(i).steps;
                    calories += Double.parseDouble(itemiList.get(i).calories);
                }

                    // roundValue works on the raw sum. For miles the value is replaced by kmToMile
                    // of the raw sum, not of the rounded figure; both paths then reach
                    // setRoundedText with the same precision argument 2.
                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    // equalsIgnoreCase, so Mile or MILE also select the conversion; any other
                    // stored value shows the sum as it came from the rows.
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }

                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);

                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);
                    // The label is the stored dist_unit text, read again here, so it agrees with
                    // the branch above.
                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));

                    // Running, jogging and walking write Steps into this view and jumping writes
                    // Jumps, so every tab that shows the counter must set the label itself.
                    txtJumpStep.setText("Steps");
                    TextUtilsHelper.setLabelText("", steps, txtSteps);

                    // The cast drops the fraction instead of rounding: 152.9 accumulated calories
                    // display as 152.
                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
            }
        });

        // Yesterday button. Unlike the other three handlers, it builds the complete query here
        // from a date derived from dbHelper.getDate() and calls dbHelper.selectActivity directly.
        lin_run_yesterday.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_run_today.setBackgroundColor(Color.TRANSPARENT);
                lin_run_7Days.setBackgroundColor(Color.TRANSPARENT);
                lin_run_30Days.setBackgroundColor(Color.TRANSPARENT);
                lin_run_yesterday.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                // dbHelper.getDate() is parsed with the yyyy-MM-dd pattern, the same pattern used
                // to format the derived day below.
                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(dbHelper.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Subtracting from DAY_OF_YEAR rolls back across month and year boundaries.
                c.add(Calendar.DAY_OF_YEAR, -1);
                // Formatting with the parse pattern gives yyyy-MM-dd text, the form SQL date()
                // returns, so day holds only digits and dashes when spliced into the query.
                String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                // A single-day match: date(act_date) drops any time part of the stored value, so
                // every row logged during that calendar day is counted.
                String query = "SELECT * FROM  activity WHERE activity_id=1 AND date(act_date) = date('" + day + "') ORDER BY act_date";
                itemiList = dbHelper.selectActivity(query);

                long duration = 0;
                double totalDistance = 0;
                double calories = 0;
                int steps = 0;

                for (int i = 0; i < itemiList.size(); i++) {
                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    steps += itemiList.get(i).steps;
                    calories += Double.parseDouble(itemiList.get(i).calories);
                }

                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }

                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);

                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);
                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));

                    txtJumpStep.setText("Steps");
                    TextUtilsHelper.setLabelText("", steps, txtSteps);

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);

            }
        });

        // Seven-day button: the prefix carries a lower bound seven days before the getDate()
        // value, and the shared suffix closes the upper bound.
        lin_run_7Days.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_run_today.setBackgroundColor(Color.TRANSPARENT);
                lin_run_yesterday.setBackgroundColor(Color.TRANSPARENT);
                lin_run_30Days.setBackgroundColor(Color.TRANSPARENT);
                lin_run_7Days.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(dbHelper.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // The lower bound is inclusive (>=). If the upper bound is the base day, a base
                // day numbered 10 covers days 3 through 10, eight calendar days, because the base
                // day counts too.
                c.add(Calendar.DAY_OF_YEAR, -7);
                String start = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                // Here the prefix already holds the start date and the opening of the <=
                // comparison; the suffix is the same one the today query uses.
                itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                        new StringBuilder().append("SELECT * FROM  activity WHERE activity_id=1 AND date(act_date) >= date('").append(start)
                                .append("')  AND date(act_date) <= date('"), "') ORDER BY act_date", dbHelper);

                long duration = 0;
                double totalDistance = 0;
                double calories = 0;
                int steps = 0;

                for (int i = 0; i < itemiList.size(); i++) {
                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    steps += itemiList.get(i).steps;
                    calories += Double.parseDouble(itemiList.get(i).calories);
                }

                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }
                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);

                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);
                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));

                    txtJumpStep.setText("Steps");
                    TextUtilsHelper.setLabelText("", steps, txtSteps);

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
            }
        });

        // Thirty-day button, built like the seven-day one with a wider lower bound.
        lin_run_30Days.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_run_today.setBackgroundColor(Color.TRANSPARENT);
                lin_run_yesterday.setBackgroundColor(Color.TRANSPARENT);
                lin_run_7Days.setBackgroundColor(Color.TRANSPARENT);
                lin_run_30Days.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(dbHelper.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Thirty days back, not one calendar month: in a 31-day month, a base day numbered
                // 31 yields day 1 of that same month, so with the inclusive bound the window can
                // span 31 days.
                c.add(Calendar.DAY_OF_YEAR, -30);
                String start = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                        new StringBuilder().append("SELECT * FROM  activity WHERE activity_id=1 AND date(act_date) >= date('").append(start)
                                .append("')  AND date(act_date) <= date('"), "') ORDER BY act_date", dbHelper);

                long duration = 0;
                double totalDistance = 0;
                double calories = 0;
                int steps = 0;

                for (int i = 0; i < itemiList.size(); i++) {
                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    steps += itemiList.get(i).steps;
                    calories += Double.parseDouble(itemiList.get(i).calories);
                }


                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }

                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);
                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));

                    txtJumpStep.setText("Steps");
                    TextUtilsHelper.setLabelText("", steps, txtSteps);

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);

            }
        });

        // Initial summary when the tab opens: the same today query as the today button, run
        // directly because the listener above fires only on a tap.
        itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                TextUtilsHelper.newBuilder("SELECT * FROM  activity WHERE activity_id=1 AND date(act_date) = date('"), "') ORDER BY act_date", dbHelper);

        // Fresh locals; each handler above declares its own totals, so nothing carries over
        // between a tap and this pass.
        long duration = 0;
        double totalDistance = 0;
        double calories = 0;
        int steps = 0;

        for (int i = 0; i < itemiList.size(); i++) {
            duration += Long.parseLong(itemiList.get(i).duration);
            totalDistance += Double.parseDouble(itemiList.get(i).distance);
            steps += itemiList.get(i).steps;
            calories += Double.parseDouble(itemiList.get(i).calories);
        }

            String unit = sto.getValueString("dist_unit");
            Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
            if (unit.equalsIgnoreCase("mile")) {
                distanceTemp = hlp.kmToMile(totalDistance);
            }

            TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
            TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);
            txtDistanceUnit.setText(sto.getValueString("dist_unit"));

            txtJumpStep.setText("Steps");
            TextUtilsHelper.setLabelText("", steps, txtSteps);

            TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
    }

    /**
     * Jogging counterpart of initRunningInfo, for activity_id 2, with the same four handlers and
     * the same summing. It also resets the range highlights to today before drawing the initial
     * totals.
     */
    @SuppressLint("SetTextI18n")
    public void initJoggingInfo() {
        lin_run_days.setVisibility(View.GONE);
        lin_walk_days.setVisibility(View.GONE);
        lin_jump_days.setVisibility(View.GONE);
        lin_cyc_days.setVisibility(View.GONE);
        lin_jog_days.setVisibility(View.VISIBLE);
        lin_step_container.setVisibility(View.VISIBLE);

        // Today for jogging, identical to the running today handler apart from activity_id 2 in
        // the prefix.
        lin_jog_today.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_jog_yesterday.setBackgroundColor(Color.TRANSPARENT);
                lin_jog_7Days.setBackgroundColor(Color.TRANSPARENT);
                lin_jog_30Days.setBackgroundColor(Color.TRANSPARENT);
                lin_jog_today.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                        TextUtilsHelper.newBuilder("SELECT * FROM  activity WHERE activity_id=2 AND date(act_date) = date('"), "') ORDER BY act_date", dbHelper);

                long duration = 0;
                double totalDistance = 0;
                double calories = 0;
                int steps = 0;

                // Steps come from each row's int steps field and are added as int; distance and
                // calories are parsed from text as in the running tab.
                for (int i = 0; i < itemiList.size(); i++) {
                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    steps += itemiList.get(i).steps;
                    calories += Double.parseDouble(itemiList.get(i).calories);
                }

                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }

                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);
                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));

                    txtJumpStep.setText("Steps");
                    TextUtilsHelper.setLabelText("", steps, txtSteps);

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
            }
        });

        // Yesterday for jogging: the day before the getDate() value, with the full query built
        // inline as in the running version.
        lin_jog_yesterday.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_jog_today.setBackgroundColor(Color.TRANSPARENT);
                lin_jog_7Days.setBackgroundColor(Color.TRANSPARENT);
                lin_jog_30Days.setBackgroundColor(Color.TRANSPARENT);
                lin_jog_yesterday.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(dbHelper.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DAY_OF_YEAR, -1);
                String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                // Only activity_id changes between the five yesterday queries, so the 2 in this
                // string is what ties the rows to the jogging tab.
                String query = "SELECT * FROM  activity WHERE activity_id=2 AND date(act_date) = date('" + day + "') ORDER BY act_date";
                itemiList = dbHelper.selectActivity(query);

                long duration = 0;
                double totalDistance = 0;
                double calories = 0;
                int steps = 0;

                for (int i = 0; i < itemiList.size(); i++) {
                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    steps += itemiList.get(i).steps;
                    calories += Double.parseDouble(itemiList.get(i).calories);
                }

                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }

                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);
                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));

                    txtJumpStep.setText("Steps");
                    TextUtilsHelper.setLabelText("", steps, txtSteps);

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
            }
        });

        // Seven-day window for activity_id 2, with the same inclusive lower bound as the running
        // handler.
        lin_jog_7Days.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_jog_today.setBackgroundColor(Color.TRANSPARENT);
                lin_jog_yesterday.setBackgroundColor(Color.TRANSPARENT);
                lin_jog_30Days.setBackgroundColor(Color.TRANSPARENT);
                lin_jog_7Days.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(dbHelper.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DAY_OF_YEAR, -7);
                String start = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                        new StringBuilder().append("SELECT * FROM  activity WHERE activity_id=2 AND date(act_date) >= date('").append(start)
                                .append("')  AND date(act_date) <= date('"), "') ORDER BY act_date", dbHelper);

                long duration = 0;
                double totalDistance = 0;
                double calories = 0;
                int steps = 0;

                // Rows from every day in the window are pooled into one set of totals; nothing
                // here splits them by day.
                for (int i = 0; i < itemiList.size(); i++) {
                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    steps += itemiList.get(i).steps;
                    calories += Double.parseDouble(itemiList.get(i).calories);

                }

                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }

                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);
                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));

                    txtJumpStep.setText("Steps");
                    TextUtilsHelper.setLabelText("", steps, txtSteps);

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
            }
        });

        // Thirty-day window for activity_id 2.
        lin_jog_30Days.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_jog_today.setBackgroundColor(Color.TRANSPARENT);
                lin_jog_yesterday.setBackgroundColor(Color.TRANSPARENT);
                lin_jog_7Days.setBackgroundColor(Color.TRANSPARENT);
                lin_jog_30Days.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(dbHelper.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DAY_OF_YEAR, -30);
                String start = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                        new StringBuilder().append("SELECT * FROM  activity WHERE activity_id=2 AND date(act_date) >= date('").append(start)
                                .append("')  AND date(act_date) <= date('"), "') ORDER BY act_date", dbHelper);

                long duration = 0;
                double totalDistance = 0;
                double calories = 0;
                int steps = 0;

                for (int i = 0; i < itemiList.size(); i++) {

                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    steps += itemiList.get(i).steps;
                    calories += Double.parseDouble(itemiList.get(i).calories);

                }
                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }

                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);
                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));

                    txtJumpStep.setText("Steps");
                    TextUtilsHelper.setLabelText("", steps, txtSteps);

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);

            }
        });

        // Resets the range highlights to today so they match the totals drawn next; a range picked
        // earlier on this tab is not kept.
        lin_jog_yesterday.setBackgroundColor(Color.TRANSPARENT);
        lin_jog_7Days.setBackgroundColor(Color.TRANSPARENT);
        lin_jog_30Days.setBackgroundColor(Color.TRANSPARENT);
        lin_jog_today.setBackgroundResource(R.drawable.tab_selected_activity_bg);

        // Initial jogging totals for today.
        itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                TextUtilsHelper.newBuilder("SELECT * FROM  activity WHERE activity_id=2 AND date(act_date) = date('"), "') ORDER BY act_date", dbHelper);

        long duration = 0;
        double totalDistance = 0;
        double calories = 0;
        int steps = 0;

        for (int i = 0; i < itemiList.size(); i++) {
            duration += Long.parseLong(itemiList.get(i).duration);
            totalDistance += Double.parseDouble(itemiList.get(i).distance);
            steps += itemiList.get(i).steps;
            calories += Double.parseDouble(itemiList.get(i).calories);
        }

            String unit = sto.getValueString("dist_unit");
            Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
            if (unit.equalsIgnoreCase("mile")) {
                distanceTemp = hlp.kmToMile(totalDistance);
            }

            TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
            TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);

            txtDistanceUnit.setText(sto.getValueString("dist_unit"));
            txtJumpStep.setText("Steps");
            TextUtilsHelper.setLabelText("", steps, txtSteps);

            TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
    }

    /**
     * Walking counterpart, activity_id 3: shows the walking range row and the steps container,
     * installs the four range handlers, highlights today and draws today's walking totals.
     */
    @SuppressLint("SetTextI18n")
    public void initWalkingInfo() {
        lin_run_days.setVisibility(View.GONE);
        lin_jog_days.setVisibility(View.GONE);
        lin_jump_days.setVisibility(View.GONE);
        lin_cyc_days.setVisibility(View.GONE);
        lin_walk_days.setVisibility(View.VISIBLE);
        lin_step_container.setVisibility(View.VISIBLE);

        lin_walk_today.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_walk_yesterday.setBackgroundColor(Color.TRANSPARENT);
                lin_walk_7Days.setBackgroundColor(Color.TRANSPARENT);
                lin_walk_30Days.setBackgroundColor(Color.TRANSPARENT);
                lin_walk_today.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                // Same pipeline as the other today handlers, with activity_id 3 in the prefix.
                itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                        TextUtilsHelper.newBuilder("SELECT * FROM  activity WHERE activity_id=3 AND date(act_date) = date('"), "') ORDER BY act_date", dbHelper);

                long duration = 0;
                double totalDistance = 0;
                double calories = 0;
                int steps = 0;

                for (int i = 0; i < itemiList.size(); i++) {

                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    steps += itemiList.get(i).steps;
                    calories += Double.parseDouble(itemiList.get(i).calories);

                }

                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }

                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);
                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));

                    txtJumpStep.setText("Steps");
                    TextUtilsHelper.setLabelText("", steps, txtSteps);

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
            }
        });

        lin_walk_yesterday.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_walk_today.setBackgroundColor(Color.TRANSPARENT);
                lin_walk_7Days.setBackgroundColor(Color.TRANSPARENT);
                lin_walk_30Days.setBackgroundColor(Color.TRANSPARENT);
                lin_walk_yesterday.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(dbHelper.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DAY_OF_YEAR, -1);
                String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                // Single-day query for the previous day, activity_id 3.
                String query = "SELECT * FROM  activity WHERE activity_id=3 AND date(act_date) = date('" + day + "') ORDER BY act_date";
                itemiList = dbHelper.selectActivity(query);

                long duration = 0;
                double totalDistance = 0;
                double calories = 0;
                int steps = 0;

                for (int i = 0; i < itemiList.size(); i++) {
                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    steps += itemiList.get(i).steps;
                    calories += Double.parseDouble(itemiList.get(i).calories);
                }

                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }

                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);

                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));
                    txtJumpStep.setText("Steps");
                    TextUtilsHelper.setLabelText("", steps, txtSteps);

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
            }
        });

        // Seven-day window for walking.
        lin_walk_7Days.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_walk_today.setBackgroundColor(Color.TRANSPARENT);
                lin_walk_yesterday.setBackgroundColor(Color.TRANSPARENT);
                lin_walk_30Days.setBackgroundColor(Color.TRANSPARENT);
                lin_walk_7Days.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(dbHelper.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Seven days back from the base date; the window includes that start day.
                c.add(Calendar.DAY_OF_YEAR, -7);
                String start = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                        new StringBuilder().append("SELECT * FROM  activity WHERE activity_id=3 AND date(act_date) >= date('").append(start)
                                .append("')  AND date(act_date) <= date('"), "') ORDER BY act_date", dbHelper);

                long duration = 0;
                double totalDistance = 0;
                double calories = 0;
                int steps = 0;

                for (int i = 0; i < itemiList.size(); i++) {

                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    steps += itemiList.get(i).steps;
                    calories += Double.parseDouble(itemiList.get(i).calories);
                }

                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }

                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);
                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));

                    txtJumpStep.setText("Steps");
                    TextUtilsHelper.setLabelText("", steps, txtSteps);

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
            }
        });

        // Thirty-day window for walking.
        lin_walk_30Days.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_walk_today.setBackgroundColor(Color.TRANSPARENT);
                lin_walk_yesterday.setBackgroundColor(Color.TRANSPARENT);
                lin_walk_7Days.setBackgroundColor(Color.TRANSPARENT);
                lin_walk_30Days.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(dbHelper.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Thirty days back from the base date, crossing month ends if needed.
                c.add(Calendar.DAY_OF_YEAR, -30);
                String start = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                        new StringBuilder().append("SELECT * FROM  activity WHERE activity_id=3 AND date(act_date) >= date('").append(start)
                                .append("')  AND date(act_date) <= date('"), "') ORDER BY act_date", dbHelper);

                long duration = 0;
                double totalDistance = 0;
                double calories = 0;
                int steps = 0;

                for (int i = 0; i < itemiList.size(); i++) {

                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    steps += itemiList.get(i).steps;
                    calories += Double.parseDouble(itemiList.get(i).calories);
                }

                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }
                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);
                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));

                    txtJumpStep.setText("Steps");
                    TextUtilsHelper.setLabelText("", steps, txtSteps);

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
            }
        });

        // Highlights the today button to match the initial pass below.
        lin_walk_yesterday.setBackgroundColor(Color.TRANSPARENT);
        lin_walk_7Days.setBackgroundColor(Color.TRANSPARENT);
        lin_walk_30Days.setBackgroundColor(Color.TRANSPARENT);
        lin_walk_today.setBackgroundResource(R.drawable.tab_selected_activity_bg);

        // Initial walking totals for today.
        itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                TextUtilsHelper.newBuilder("SELECT * FROM  activity WHERE activity_id=3 AND date(act_date) = date('"), "') ORDER BY act_date", dbHelper);

        long duration = 0;
        double totalDistance = 0;
        double calories = 0;
        int steps = 0;

        for (int i = 0; i < itemiList.size(); i++) {
            duration += Long.parseLong(itemiList.get(i).duration);
            totalDistance += Double.parseDouble(itemiList.get(i).distance);
            steps += itemiList.get(i).steps;
            calories += Double.parseDouble(itemiList.get(i).calories);
        }

            String unit = sto.getValueString("dist_unit");
            Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
            if (unit.equalsIgnoreCase("mile")) {
                distanceTemp = hlp.kmToMile(totalDistance);
            }

            TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
            TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);

            txtDistanceUnit.setText(sto.getValueString("dist_unit"));
            txtJumpStep.setText("Steps");
            TextUtilsHelper.setLabelText("", steps, txtSteps);

            TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
    }

    /**
     * Jumping counterpart, activity_id 4. The counter adds each row's jumps field instead of steps
     * and the label reads Jumps; duration, distance and calories follow the same path as in the
     * other tabs.
     */
    @SuppressLint("SetTextI18n")
    public void initJumpingInfo() {
        lin_run_days.setVisibility(View.GONE);
        lin_jog_days.setVisibility(View.GONE);
        lin_walk_days.setVisibility(View.GONE);
        lin_cyc_days.setVisibility(View.GONE);
        lin_jump_days.setVisibility(View.VISIBLE);
        lin_step_container.setVisibility(View.VISIBLE);

        lin_jump_today.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_jump_yesterday.setBackgroundColor(Color.TRANSPARENT);
                lin_jump_7Days.setBackgroundColor(Color.TRANSPARENT);
                lin_jump_30Days.setBackgroundColor(Color.TRANSPARENT);
                lin_jump_today.setBackgroundResource(R.drawable.tab_selected_activity_bg);


                // Jumping today query, activity_id 4.
                itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                        TextUtilsHelper.newBuilder("SELECT * FROM  activity WHERE activity_id=4 AND date(act_date) = date('"), "') ORDER BY act_date", dbHelper);

                long duration = 0;
                double totalDistance = 0;
                double calories = 0;
                // Only the jumps field is read on this tab; a row's steps value plays no part in
                // it.
                int jumps = 0;

                for (int i = 0; i < itemiList.size(); i++) {

                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    jumps += itemiList.get(i).jumps;
                    calories += Double.parseDouble(itemiList.get(i).calories);

                }
                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }

                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);

                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);

                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));
                    // The label has to be written in every jumping handler, because the running,
                    // jogging and walking handlers overwrite it with Steps.
                    txtJumpStep.setText("Jumps");

                    TextUtilsHelper.setLabelText("", jumps, txtSteps);

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);

            }
        });

        // Yesterday for jumping, with the query built inline from the derived day.
        lin_jump_yesterday.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_jump_today.setBackgroundColor(Color.TRANSPARENT);
                lin_jump_7Days.setBackgroundColor(Color.TRANSPARENT);
                lin_jump_30Days.setBackgroundColor(Color.TRANSPARENT);
                lin_jump_yesterday.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(dbHelper.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DAY_OF_YEAR, -1);
                String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                // activity_id 4 selects jumping rows for the single previous day.
                String query = "SELECT * FROM  activity WHERE activity_id=4 AND date(act_date) = date('" + day + "') ORDER BY act_date";
                itemiList = dbHelper.selectActivity(query);

                long duration = 0;
                double totalDistance = 0;
                double calories = 0;
                int jumps = 0;

                for (int i = 0; i < itemiList.size(); i++) {

                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    jumps += itemiList.get(i).jumps;
                    calories += Double.parseDouble(itemiList.get(i).calories);

                }

                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }

                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);
                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));

                    txtJumpStep.setText("Jumps");
                    TextUtilsHelper.setLabelText("", jumps, txtSteps);

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
            }
        });

        // Seven-day window for jumping.
        lin_jump_7Days.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_jump_today.setBackgroundColor(Color.TRANSPARENT);
                lin_jump_yesterday.setBackgroundColor(Color.TRANSPARENT);
                lin_jump_30Days.setBackgroundColor(Color.TRANSPARENT);
                lin_jump_7Days.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(dbHelper.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Seven days back from the base date, as in the other seven-day handlers.
                c.add(Calendar.DAY_OF_YEAR, -7);
                String start = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                        new StringBuilder().append("SELECT * FROM  activity WHERE activity_id=4 AND date(act_date) >= date('").append(start)
                                .append("')  AND date(act_date) <= date('"), "') ORDER BY act_date", dbHelper);

                long duration = 0;
                double totalDistance = 0;
                double calories = 0;
                int jumps = 0;

                for (int i = 0; i < itemiList.size(); i++) {

                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    jumps += itemiList.get(i).jumps;
                    calories += Double.parseDouble(itemiList.get(i).calories);

                }

                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }
                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);

                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));
                    txtJumpStep.setText("Jumps");

                    TextUtilsHelper.setLabelText("", jumps, txtSteps);

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);

            }
        });

        // Thirty-day window for jumping.
        lin_jump_30Days.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_jump_today.setBackgroundColor(Color.TRANSPARENT);
                lin_jump_yesterday.setBackgroundColor(Color.TRANSPARENT);
                lin_jump_7Days.setBackgroundColor(Color.TRANSPARENT);
                lin_jump_30Days.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(dbHelper.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DAY_OF_YEAR, -30);
                String start = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                        new StringBuilder().append("SELECT * FROM  activity WHERE activity_id=4 AND date(act_date) >= date('").append(start)
                                .append("')  AND date(act_date) <= date('"), "') ORDER BY act_date", dbHelper);


                long duration = 0;
                double totalDistance = 0;
                double calories = 0;
                int jumps = 0;

                for (int i = 0; i < itemiList.size(); i++) {

                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    jumps += itemiList.get(i).jumps;
                    calories += Double.parseDouble(itemiList.get(i).calories);

                }

                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }
                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);

                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));
                    txtJumpStep.setText("Jumps");

                    TextUtilsHelper.setLabelText("", jumps, txtSteps);

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
            }
        });

        // Highlights the today button to match the initial pass below.
        lin_jump_yesterday.setBackgroundColor(Color.TRANSPARENT);
        lin_jump_7Days.setBackgroundColor(Color.TRANSPARENT);
        lin_jump_30Days.setBackgroundColor(Color.TRANSPARENT);
        lin_jump_today.setBackgroundResource(R.drawable.tab_selected_activity_bg);

        // Initial jumping totals for today; duration and distance are summed alongside jumps.
        itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                TextUtilsHelper.newBuilder("SELECT * FROM  activity WHERE activity_id=4 AND date(act_date) = date('"), "') ORDER BY act_date", dbHelper);


        long duration = 0;
        double totalDistance = 0;
        double calories = 0;
        int jumps = 0;

        for (int i = 0; i < itemiList.size(); i++) {
            duration += Long.parseLong(itemiList.get(i).duration);
            totalDistance += Double.parseDouble(itemiList.get(i).distance);
            jumps += itemiList.get(i).jumps;
            calories += Double.parseDouble(itemiList.get(i).calories);
        }

            String unit = sto.getValueString("dist_unit");
            Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
            if (unit.equalsIgnoreCase("mile")) {
                distanceTemp = hlp.kmToMile(totalDistance);
            }

            TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);

            TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);
            txtDistanceUnit.setText(sto.getValueString("dist_unit"));

            // Set here as well, since the tab may open right after one that wrote Steps.
            txtJumpStep.setText("Jumps");
            TextUtilsHelper.setLabelText("", jumps, txtSteps);

            TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
    }

    /**
     * Cycling counterpart, activity_id 5, with no counter: steps and jumps are not summed, and
     * txtSteps and txtJumpStep are not written.
     */
    @SuppressLint("SetTextI18n")
    public void initCyclingInfo() {
        lin_run_days.setVisibility(View.GONE);
        lin_jog_days.setVisibility(View.GONE);
        lin_walk_days.setVisibility(View.GONE);
        lin_jump_days.setVisibility(View.GONE);
        lin_cyc_days.setVisibility(View.VISIBLE);
        // Hiding the container keeps the previous tab's count and label off screen, since no
        // cycling handler updates them.
        lin_step_container.setVisibility(View.GONE);

        lin_cyc_today.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_cyc_yesterday.setBackgroundColor(Color.TRANSPARENT);
                lin_cyc_7Days.setBackgroundColor(Color.TRANSPARENT);
                lin_cyc_30Days.setBackgroundColor(Color.TRANSPARENT);
                lin_cyc_today.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                // Cycling today query, activity_id 5; only duration, distance and calories are
                // read from each row.
                itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                        TextUtilsHelper.newBuilder("SELECT * FROM  activity WHERE activity_id=5 AND date(act_date) = date('"), "') ORDER BY act_date", dbHelper);


                long duration = 0;
                double totalDistance = 0;
                double calories = 0;

                for (int i = 0; i < itemiList.size(); i++) {
                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    calories += Double.parseDouble(itemiList.get(i).calories);
                }
                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }
                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);

                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
            }
        });

        // Yesterday for cycling, built inline like the other yesterday handlers.
        lin_cyc_yesterday.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_cyc_today.setBackgroundColor(Color.TRANSPARENT);
                lin_cyc_7Days.setBackgroundColor(Color.TRANSPARENT);
                lin_cyc_30Days.setBackgroundColor(Color.TRANSPARENT);
                lin_cyc_yesterday.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(dbHelper.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DAY_OF_YEAR, -1);
                String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                // activity_id 5 selects cycling rows for the single previous day.
                String query = "SELECT * FROM  activity WHERE activity_id=5 AND date(act_date) = date('" + day + "') ORDER BY act_date";
                itemiList = dbHelper.selectActivity(query);

                long duration = 0;
                double totalDistance = 0;
                double calories = 0;

                for (int i = 0; i < itemiList.size(); i++) {
                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    calories += Double.parseDouble(itemiList.get(i).calories);
                }

                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }
                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);

                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
            }
        });

        // Seven-day window for cycling.
        lin_cyc_7Days.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_cyc_today.setBackgroundColor(Color.TRANSPARENT);
                lin_cyc_yesterday.setBackgroundColor(Color.TRANSPARENT);
                lin_cyc_30Days.setBackgroundColor(Color.TRANSPARENT);
                lin_cyc_7Days.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(dbHelper.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Seven days back, with the start day included by the >= bound.
                c.add(Calendar.DAY_OF_YEAR, -7);
                String start = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                        new StringBuilder().append("SELECT * FROM  activity WHERE activity_id=5 AND date(act_date) >= date('").append(start)
                                .append("')  AND date(act_date) <= date('"), "') ORDER BY act_date", dbHelper);


                long duration = 0;
                double totalDistance = 0;
                double calories = 0;

                for (int i = 0; i < itemiList.size(); i++) {
                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    calories += Double.parseDouble(itemiList.get(i).calories);
                }

                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }
                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);
                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);

                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
            }
        });

        // Thirty-day window for cycling.
        lin_cyc_30Days.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                lin_cyc_today.setBackgroundColor(Color.TRANSPARENT);
                lin_cyc_yesterday.setBackgroundColor(Color.TRANSPARENT);
                lin_cyc_7Days.setBackgroundColor(Color.TRANSPARENT);
                lin_cyc_30Days.setBackgroundResource(R.drawable.tab_selected_activity_bg);

                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(dbHelper.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Thirty days back from the base date.
                c.add(Calendar.DAY_OF_YEAR, -30);
                String start = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                        new StringBuilder().append("SELECT * FROM  activity WHERE activity_id=5 AND date(act_date) >= date('").append(start)
                                .append("')  AND date(act_date) <= date('"), "') ORDER BY act_date", dbHelper);


                long duration = 0;
                double totalDistance = 0;
                double calories = 0;

                for (int i = 0; i < itemiList.size(); i++) {
                    duration += Long.parseLong(itemiList.get(i).duration);
                    totalDistance += Double.parseDouble(itemiList.get(i).distance);
                    calories += Double.parseDouble(itemiList.get(i).calories);
                }

                    String unit = sto.getValueString("dist_unit");
                    Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
                    if (unit.equalsIgnoreCase("mile")) {
                        distanceTemp = hlp.kmToMile(totalDistance);
                    }
                    TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);

                    TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);
                    txtDistanceUnit.setText(sto.getValueString("dist_unit"));

                    TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
            }
        });


        // Highlights the today button to match the initial pass below.
        lin_cyc_yesterday.setBackgroundColor(Color.TRANSPARENT);
        lin_cyc_7Days.setBackgroundColor(Color.TRANSPARENT);
        lin_cyc_30Days.setBackgroundColor(Color.TRANSPARENT);
        lin_cyc_today.setBackgroundResource(R.drawable.tab_selected_activity_bg);

        // Initial cycling totals for today.
        itemiList = TextUtilsHelper.queryActivityByDate(dbHelper,
                TextUtilsHelper.newBuilder("SELECT * FROM  activity WHERE activity_id=5 AND date(act_date) = date('"), "') ORDER BY act_date", dbHelper);

        long duration = 0;
        double totalDistance = 0;
        double calories = 0;

        for (int i = 0; i < itemiList.size(); i++) {
            duration += Long.parseLong(itemiList.get(i).duration);
            totalDistance += Double.parseDouble(itemiList.get(i).distance);
            calories += Double.parseDouble(itemiList.get(i).calories);
        }
            String unit = sto.getValueString("dist_unit");
            Double distanceTemp = TextUtilsHelper.roundValue(totalDistance, hlp, 2);
            if (unit.equalsIgnoreCase("mile")) {
                distanceTemp = hlp.kmToMile(totalDistance);
            }
            TextUtilsHelper.setFormattedTime(MainActivity.this, duration, txtDuration);

            TextUtilsHelper.setRoundedText(distanceTemp, hlp, 2, txtDistanceValue);
            txtDistanceUnit.setText(sto.getValueString("dist_unit"));

            TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), (int) calories, txtCalories);
    }

    /**
     * Writes a default for each setting that is still an empty string, so values the user already
     * has survive every call. dist_unit falls back to mile, cue_dist to 1, cue_dur to 5, and the
     * four ttl_ totals to 0. startActivityFinalPermission parses bmr, cue_dur and cue_dist as
     * numbers, so it depends on these defaults being in place.
     */
    public void init() {
        unit = sto.getValueString("dist_unit");
        if (unit.isEmpty()) {
            sto.setValueString("dist_unit", "mile");
            unit = "mile";
        }
        if (sto.getValueString("cue_dist").isEmpty()) {
            sto.setValueString("cue_dist", "1");
        }
        if (sto.getValueString("cue_dur").isEmpty()) {
            sto.setValueString("cue_dur", "5");
        }
        // bmr is computed once, from the stored gender, height, weight and age strings, which may
        // still be empty on a first launch; after that it is no longer empty, and this branch does
        // not recompute it when the profile changes.
        if (sto.getValueString("bmr").isEmpty()) {
            sto.setValueString("bmr", Float.toString(hlp.getBMR(sto.getValueString("gender"), sto.getValueString("height"), sto.getValueString("weight"), sto.getValueString("age"))));
        }
        if (sto.getValueString("ttl_act").isEmpty()) {
            sto.setValueString("ttl_act", "0");
        }
        if (sto.getValueString("ttl_dur").isEmpty()) {
            sto.setValueString("ttl_dur", "0");
        }
        if (sto.getValueString("ttl_dist").isEmpty()) {
            sto.setValueString("ttl_dist", "0");
        }
        if (sto.getValueString("ttl_calory").isEmpty()) {
            sto.setValueString("ttl_calory", "0");
        }
    }

    /**
     * Records act_id in next_ex so the permission result starts the same exercise. The three
     * not-granted checks are joined with &&, so a request is made only when fine location, coarse
     * location and storage reading are all missing; with any one of them granted the exercise
     * starts at once. The request uses REQUEST_PERMISSION_PHONE_STATE, and the results come back
     * in the order listed.
     */
    public void startActivityFinal(int act_id) {
        next_ex = act_id;
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_PHONE_STATE);

        } else {
            startActivityFinalPermission();
        }
    }

    /**
     * Activity id from 1 to 5, matching activity_id in the summary queries and the step_value
     * written on tile taps. It starts at 1 until a tile tap or startActivityFinal sets it.
     */
    public int next_ex = 1;

    /**
     * Hands the exercise settings to ActivityService through static fields and then opens
     * RunningActivity. The intent carries no extras, so these assignments must happen before the
     * start.
     */
    public void startActivityFinalPermission() {
        ActivityService.act_id = next_ex;
        ActivityService.unit = sto.getValueString("dist_unit");
        // Double.parseDouble throws on empty or non-numeric text, so this relies on init having
        // stored a bmr.
        ActivityService.bmr = Double.parseDouble(sto.getValueString("bmr"));

        // The text 0.05 is matched exactly and stores 0. Any other value is parsed and multiplied
        // by 60, so the default 5 becomes 300, and a value written as 0.050 does not match and
        // yields 3.0.
        if (sto.getValueString("cue_dur").equalsIgnoreCase("0.05")) {
            ActivityService.rem_dur = 0;
        } else {
            ActivityService.rem_dur = Float.parseFloat(sto.getValueString("cue_dur")) * 60;
        }

        // The distance cue uses the same exact 0.05 test, but the parsed number is stored
        // unchanged: the default 1 becomes 1.0.
        if (sto.getValueString("cue_dist").equalsIgnoreCase("0.05")) {
            ActivityService.rem_dist = 0;
        } else {
            ActivityService.rem_dist = Float.parseFloat(sto.getValueString("cue_dist"));
        }

        // Marks the tracking screen as the last one opened from here, next to 1 for profile and 2
        // for history.
        ad_code = 3;
        Intent intent = new Intent(MainActivity.this, RunningActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if RunningActivity is already in this task, the activities
        // above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Gate on GPS: with the GPS provider enabled it moves on to the permission check in
     * startActivityFinal; otherwise it shows a dialog whose positive button opens the system
     * location settings. Nothing resumes the exercise when the user comes back from settings, so
     * the tile has to be tapped again.
     */
    public void startExercise(final int act_id) {
        if (isGPSAvailable()) {
            startActivityFinal(act_id);
        } else {
            // The dialog uses the confirmdialog style; Cancel only dismisses it, and no exercise
            // starts.
            AlertDialog.Builder alertbox = new AlertDialog.Builder(MainActivity.this, R.style.confirmdialog);
            alertbox.setTitle("Location Unavailable");
            alertbox.setMessage("Please turn on GPS Service to track your activity.");
            alertbox.setPositiveButton("GPS Setting", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    enableGPS();
                }
            });
            alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.cancel();
                }
            });

            alertbox.show();
        }
    }

    /**
     * Request code for the permission request in startActivityFinal; onRequestPermissionsResult
     * treats it the same as PERMISSION_REQUEST_CODE.
     */
    public static int REQUEST_PERMISSION_PHONE_STATE = 9;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Acts on the requests sent by requestPermission() and startActivityFinal(). Each asks for
        // three permissions, and the exercise starts only when all three came back granted;
        // otherwise nothing happens and the user must tap a tile again.
        if (requestCode == PERMISSION_REQUEST_CODE || requestCode == REQUEST_PERMISSION_PHONE_STATE) {
            // Indexes 0 to 2 follow the order of the request that produced them: storage write,
            // fine and coarse location for requestPermission, and fine location, coarse location
            // and storage read for startActivityFinal. The exercise started is the one held in
            // next_ex.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                startActivityFinalPermission();
            }
        }
    }

    /**
     * Checks only the GPS provider, so a device locating by network alone still counts as
     * unavailable and gets the dialog.
     */
    @SuppressLint("WrongConstant")
    public boolean isGPSAvailable() {
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the system location settings screen; no result is awaited.
     */
    public void enableGPS() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * True when the active network reports connected or connecting, false when there is no active
     * network.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect and the text keeps the cropped
     * pixels exactly. Base64.DEFAULT inserts line breaks, and decodeBase64 reads them back because
     * it decodes with the same flag.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        return imageEncoded;
    }

    /**
     * Inverse of encodeTobase64; onCreate uses it to restore img_photo into the profile picture.
     */
    public static Bitmap decodeBase64(String input) {
        // Base64.decode throws IllegalArgumentException on text that is not valid Base64, and
        // BitmapFactory.decodeByteArray returns null for bytes that do not form an image.
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Set to 1 before the profile opens, 2 before history and 3 before tracking.
     */
    public int ad_code;

    /**
     * finish() after the default back handling closes this screen, which then reaches onDestroy
     * and empties step_preference.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds an extras bundle with npa set to 1, the Mobile Ads extra for non-personalized ads; it
     * affects a request only if that request is built with this bundle added.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Setup order matters: sto and hlp are created before init writes defaults through them, the
     * views are bound before the listeners that use them, and dbHelper comes last, right before
     * initRunningInfo queries it. onResume follows and draws the running summary again, so a fresh
     * start computes it twice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = MainActivity.this;
        //Init toolbar
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // The toolbar's up arrow arrives as android.R.id.home in onOptionsItemSelected, where it
        // finishes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Hide app title
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);

        ads_const = spref.getInt("ads_const", 0);


        mContext = getApplicationContext();
        // Both must exist before init below reads and writes defaults through them.
        sto = new TLStorage(mContext);
        hlp = new TLHelper(mContext);

        txtSteps = findViewById(R.id.txtSteps);
        init();
        lin_run_tab = findViewById(R.id.lin_run_tab);
        lin_jog_tab = findViewById(R.id.lin_jog_tab);
        lin_walk_tab = findViewById(R.id.lin_walk_tab);
        lin_jump_tab = findViewById(R.id.lin_jump_tab);
        lin_cyc_tab = findViewById(R.id.lin_cyc_tab);
        txtDistanceValue = findViewById(R.id.txtDistanceValue);
        txtDuration = findViewById(R.id.txtDuration);
        txtDistanceUnit = findViewById(R.id.txtDistanceUnit);
        txtJumpStep = findViewById(R.id.txtJumpStep);
        txtCalories = findViewById(R.id.txtCalories);
        lin_run_today = findViewById(R.id.lin_run_today);
        lin_run_yesterday = findViewById(R.id.lin_run_yesterday);
        lin_run_7Days = findViewById(R.id.lin_run_7Days);
        lin_run_30Days = findViewById(R.id.lin_run_30Days);
        lin_run_days = findViewById(R.id.lin_run_days);

        lin_jog_today = findViewById(R.id.lin_jog_today);
        lin_jog_yesterday = findViewById(R.id.lin_jog_yesterday);
        lin_jog_7Days = findViewById(R.id.lin_jog_7Days);
        lin_jog_30Days = findViewById(R.id.lin_jog_30Days);
        lin_jog_days = findViewById(R.id.lin_jog_days);

        lin_walk_today = findViewById(R.id.lin_walk_today);
        lin_walk_yesterday = findViewById(R.id.lin_walk_yesterday);
        lin_walk_7Days = findViewById(R.id.lin_walk_7Days);
        lin_walk_30Days = findViewById(R.id.lin_walk_30Days);
        lin_walk_days = findViewById(R.id.lin_walk_days);

        lin_jump_today = findViewById(R.id.lin_jump_today);
        lin_jump_yesterday = findViewById(R.id.lin_jump_yesterday);
        lin_jump_7Days = findViewById(R.id.lin_jump_7Days);
        lin_jump_30Days = findViewById(R.id.lin_jump_30Days);
        lin_jump_days = findViewById(R.id.lin_jump_days);

        lin_cyc_today = findViewById(R.id.lin_cyc_today);
        lin_cyc_yesterday = findViewById(R.id.lin_cyc_yesterday);
        lin_cyc_7Days = findViewById(R.id.lin_cyc_7Days);
        lin_cyc_30Days = findViewById(R.id.lin_cyc_30Days);
        lin_cyc_days = findViewById(R.id.lin_cyc_days);
        lin_step_container = findViewById(R.id.lin_step_container);

        lin_main_running = findViewById(R.id.lin_main_running);
        lin_main_jogging = findViewById(R.id.lin_main_jogging);
        lin_main_walking = findViewById(R.id.lin_main_walking);
        lin_main_jumping = findViewById(R.id.lin_main_jumping);
        lin_main_cycling = findViewById(R.id.lin_main_cycling);

        lin_run_img = findViewById(R.id.lin_run_img);
        lin_jog_img = findViewById(R.id.lin_jog_img);
        lin_walk_img = findViewById(R.id.lin_walk_img);
        lin_jump_img = findViewById(R.id.lin_jump_img);
        lin_cyc_img = findViewById(R.id.lin_cyc_img);

        lin_history = findViewById(R.id.lin_history);
        lin_profile_pic = findViewById(R.id.lin_profile_pic);
        lin_profile = findViewById(R.id.lin_profile);

        profile_pic = findViewById(R.id.profile_pic);
        txt_profile_name = findViewById(R.id.txt_profile_name);
        txt_profile_height = findViewById(R.id.txt_profile_height);
        txt_profile_weight = findViewById(R.id.txt_profile_weight);


        // The temporary photo goes to the app's own external files directory when external
        // storage is mounted, otherwise to the app's private files directory. The file name never
        // changes, so each pick overwrites the previous one.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(getExternalFilesDir(null), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }


        // img_photo holds the Base64 PNG written after a crop; an empty value means no photo has
        // been saved, and the default icon is shown.
        String img = sto.getValueString("img_photo");

        if (img.equalsIgnoreCase("")) {
            profile_pic.setImageResource(R.drawable.default_profile_icon);
        } else {
            profile_pic.setImageBitmap(decodeBase64(img));
        }


        // Tapping the picture area starts the pick, copy and crop sequence that ends in
        // onActivityResult.
        lin_profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });


        // When the user returns, onResume redraws name, height and weight from sto, so values
        // stored by the profile screen appear without a restart.
        lin_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_code = 1;
                Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // First draw of the profile text; onResume repeats the same reads on every return.
        String name = sto.getValueString("name");
        if (!name.equals("")) {
            txt_profile_name.setText(name);
        }
        String height = sto.getValueString("height");
        if (!height.equals("")) {
            txt_profile_height.setText(height + " cm");
        }
        String weight = sto.getValueString("weight");
        if (!weight.equals("")) {
            txt_profile_weight.setText(weight + " kg");
        }

        // The ad is shown after the history screen is started; without a loaded ad the history
        // screen opens alone.
        lin_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_code = 2;
                Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (mInterstitialAd1 != null) {
                    mInterstitialAd1.show(MainActivity.this);

                }
            }
        });


        lin_main_running.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour marks the tap; onResume puts back the shared colour on return.
                lin_run_img.setBackgroundColor(Color.parseColor("#37c0ff"));
                // Below API 23 there are no runtime permission prompts, so the exercise goes
                // straight to startExercise.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startExercise(1);
                    preferences = getSharedPreferences(STEP_PREFERENCE_NAME, Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    // step_value is written after startExercise returns, whether or not the GPS
                    // dialog held the start back.
                    editor.putInt("step_value", 1);
                    editor.apply();
                } else {
                    // When checkPermission fails, only the permission dialog appears. The tapped
                    // exercise is recorded first, so that a grant opens and tracks it.
                    if (checkPermission()) {
                        startExercise(1);
                        preferences = getSharedPreferences(STEP_PREFERENCE_NAME, Context.MODE_PRIVATE);
                        editor = preferences.edit();
                        editor.putInt("step_value", 1);
                        editor.apply();
                    } else {
                        next_ex = 1;
                        getSharedPreferences(STEP_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putInt("step_value", 1).apply();
                        requestPermission();
                    }

                }
                // Only the running and cycling tiles show an interstitial; it is shown after the
                // start attempt, whichever branch ran.
                if (mInterstitialAd2 != null) {
                    mInterstitialAd2.show(MainActivity.this);
                }
            }
        });

        // Jogging tile, exercise 2: same branches as the running tile, with no ad afterwards.
        lin_main_jogging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_jog_img.setBackgroundColor(Color.parseColor("#3ad893"));

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startExercise(2);
                    preferences = getSharedPreferences(STEP_PREFERENCE_NAME, Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putInt("step_value", 2);
                    editor.apply();
                } else {
                    if (checkPermission()) {
                        startExercise(2);
                        preferences = getSharedPreferences(STEP_PREFERENCE_NAME, Context.MODE_PRIVATE);
                        editor = preferences.edit();
                        editor.putInt("step_value", 2);
                        editor.apply();
                    } else {
                        next_ex = 2;
                        getSharedPreferences(STEP_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putInt("step_value", 2).apply();
                        requestPermission();
                    }

                }
            }
        });

        // Walking tile, exercise 3, handled like the jogging tile.
        lin_main_walking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_walk_img.setBackgroundColor(Color.parseColor("#edda35"));

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startExercise(3);
                    preferences = getSharedPreferences(STEP_PREFERENCE_NAME, Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putInt("step_value", 3);
                    editor.apply();
                } else {
                    if (checkPermission()) {
                        startExercise(3);
                        preferences = getSharedPreferences(STEP_PREFERENCE_NAME, Context.MODE_PRIVATE);
                        editor = preferences.edit();
                        editor.putInt("step_value", 3);
                        editor.apply();
                    } else {
                        next_ex = 3;
                        getSharedPreferences(STEP_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putInt("step_value", 3).apply();
                        requestPermission();
                    }

                }
            }
        });

        // Jumping tile, exercise 4, handled like the jogging tile.
        lin_main_jumping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_jump_img.setBackgroundColor(Color.parseColor("#ef8613"));

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startExercise(4);
                    preferences = getSharedPreferences(STEP_PREFERENCE_NAME, Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putInt("step_value", 4);
                    editor.apply();
                } else {
                    if (checkPermission()) {
                        startExercise(4);
                        preferences = getSharedPreferences(STEP_PREFERENCE_NAME, Context.MODE_PRIVATE);
                        editor = preferences.edit();
                        editor.putInt("step_value", 4);
                        editor.apply();
                    } else {
                        next_ex = 4;
                        getSharedPreferences(STEP_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putInt("step_value", 4).apply();
                        requestPermission();
                    }

                }
            }
        });

        // Cycling tile, exercise 5: same branches as the running tile, then mInterstitialAd3 when
        // loaded.
        lin_main_cycling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_cyc_img.setBackgroundColor(Color.parseColor("#2cdec7"));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startExercise(5);
                    preferences = getSharedPreferences(STEP_PREFERENCE_NAME, Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putInt("step_value", 5);
                    editor.apply();
                } else {
                    if (checkPermission()) {
                        startExercise(5);
                        preferences = getSharedPreferences(STEP_PREFERENCE_NAME, Context.MODE_PRIVATE);
                        editor = preferences.edit();
                        editor.putInt("step_value", 5);
                        editor.apply();
                    } else {
                        next_ex = 5;
                        getSharedPreferences(STEP_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putInt("step_value", 5).apply();
                        requestPermission();
                    }
                }

                if (mInterstitialAd3 != null) {
                    mInterstitialAd3.show(MainActivity.this);
                }
            }
        });

        dbHelper = new DBHelper(this);

        // Draws the running summary now that the database helper exists.
        initRunningInfo();
    }

    /**
     * Returns true when any one of the three is granted, since the checks are joined with ||. A
     * user who granted only coarse location passes here, and startActivityFinal then runs its own
     * check before starting.
     */
    public boolean checkPermission() {
        int storage = ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE);
        int fine = ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION);
        int coarse = ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION);
        return storage == PackageManager.PERMISSION_GRANTED || fine == PackageManager.PERMISSION_GRANTED || coarse == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for storage write and both location permissions under PERMISSION_REQUEST_CODE; the
     * answer arrives in onRequestPermissionsResult with grantResults in this order.
     */
    public void requestPermission() {

        ActivityCompat.requestPermissions(this, new String[]{
                        WRITE_EXTERNAL_STORAGE,
                        ACCESS_FINE_LOCATION,
                        ACCESS_COARSE_LOCATION
                },
                PERMISSION_REQUEST_CODE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the settings item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);
        return true;
    }

    /**
     * Clearing removes every key in step_preference, step_value included, once this screen is
     * destroyed; this also happens when the system destroys the activity to recreate it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        preferences = getSharedPreferences(STEP_PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings opens SettingActivity and then shows mInterstitialAd when loaded; home finishes
        // this screen; any other item goes to the default handling.
        int id = item.getItemId();

        switch (id) {
            case R.id.settings:
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(MainActivity.this);
                }
                return true;
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results are processed, and super.onActivityResult is reached only for
        // them and not when a crop returns no path; a cancelled pick or crop does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    // Copies the picked content into mFileTemp so the crop screen can work on a
                    // file path. Any exception while opening or copying is swallowed, and the crop
                    // screen is then not opened.
                    try (InputStream inputStream = getContentResolver().openInputStream(intent.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        startCropImage();
                    } catch (Exception e) {
                    }
                    break;

                case REQUEST_CODE_CROP_IMAGE:
                    // The returned path serves only as a success signal; a null path ends here
                    // without touching the picture.
                    String path = intent.getStringExtra("image-path");

                    if (path == null) {
                        return;
                    }

                    // The bitmap is read from mFileTemp, the same path handed to the crop screen,
                    // not from the returned path.
                    bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                    profile_pic.setImageBitmap(bitmap);
                    // Storing the Base64 text lets the next onCreate restore the picture.
                    sto.setValueString("img_photo", encodeTobase64(bitmap));
                    break;
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; a 2500-byte image is written as 1024, 1024
     * and 452 bytes. The streams are neither flushed nor closed here; the caller's
     * try-with-resources does that.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Passes mFileTemp's path to CropImage and waits for its result under REQUEST_CODE_CROP_IMAGE;
     * the scale and aspect extras are read by CropImage.
     */
    private void startCropImage() {

        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Lets the user choose any image type; the chosen item's URI comes back in onActivityResult
     * under REQUEST_CODE_GALLERY.
     */
    public void openGallery() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * Clears the other four tab backgrounds, rebuilds the running summary and its handlers, then
     * highlights the running tab. The View parameter is not read, which is why onResume can pass
     * null.
     */
    public void showRunningInfo(View v) {
        lin_jog_tab.setBackgroundColor(Color.TRANSPARENT);
        lin_walk_tab.setBackgroundColor(Color.TRANSPARENT);
        lin_jump_tab.setBackgroundColor(Color.TRANSPARENT);
        lin_cyc_tab.setBackgroundColor(Color.TRANSPARENT);
        initRunningInfo();
        lin_run_tab.setBackgroundResource(R.drawable.tab_selected_activity_bg);
    }

    /**
     * Jogging version of showRunningInfo: clears the other tabs, runs initJoggingInfo and
     * highlights the jogging tab.
     */
    public void showJoggingInfo(View v) {
        lin_run_tab.setBackgroundColor(Color.TRANSPARENT);
        lin_walk_tab.setBackgroundColor(Color.TRANSPARENT);
        lin_jump_tab.setBackgroundColor(Color.TRANSPARENT);
        lin_cyc_tab.setBackgroundColor(Color.TRANSPARENT);
        initJoggingInfo();
        lin_jog_tab.setBackgroundResource(R.drawable.tab_selected_activity_bg);
    }

    /**
     * Walking version: clears the other tabs, runs initWalkingInfo and highlights the walking tab.
     */
    public void showWalkingInfo(View v) {
        lin_run_tab.setBackgroundColor(Color.TRANSPARENT);
        lin_jog_tab.setBackgroundColor(Color.TRANSPARENT);
        lin_jump_tab.setBackgroundColor(Color.TRANSPARENT);
        lin_cyc_tab.setBackgroundColor(Color.TRANSPARENT);
        initWalkingInfo();
        lin_walk_tab.setBackgroundResource(R.drawable.tab_selected_activity_bg);
    }

    /**
     * Jumping version: clears the other tabs, runs initJumpingInfo and highlights the jumping tab.
     */
    public void showJumpingInfo(View v) {
        lin_run_tab.setBackgroundColor(Color.TRANSPARENT);
        lin_jog_tab.setBackgroundColor(Color.TRANSPARENT);
        lin_walk_tab.setBackgroundColor(Color.TRANSPARENT);
        lin_cyc_tab.setBackgroundColor(Color.TRANSPARENT);
        initJumpingInfo();
        lin_jump_tab.setBackgroundResource(R.drawable.tab_selected_activity_bg);
    }

    /**
     * Cycling version: clears the other tabs, runs initCyclingInfo, which also hides the steps
     * container, and highlights the cycling tab.
     */
    public void showCyclingInfo(View v) {
        lin_run_tab.setBackgroundColor(Color.TRANSPARENT);
        lin_jog_tab.setBackgroundColor(Color.TRANSPARENT);
        lin_walk_tab.setBackgroundColor(Color.TRANSPARENT);
        lin_jump_tab.setBackgroundColor(Color.TRANSPARENT);
        initCyclingInfo();
        lin_cyc_tab.setBackgroundResource(R.drawable.tab_selected_activity_bg);
    }

    /**
     * Builds colon-separated hours, minutes and seconds from a second count split by
     * splitToComponentTimes. Each part under 10 gets a leading 0: for hours and minutes the
     * padding is prepared here and passed with the value to TextUtilsHelper.appendInt, and seconds
     * are padded directly, so 5 seconds become 05.
     */
    public StringBuilder getTimeFormated(long seconds) {
        int[] time = splitToComponentTimes(seconds);

        String hours = TextUtilsHelper.appendInt(time[0], new StringBuilder().append(time[0] < 10 ? "0" : ""));
        String mins = TextUtilsHelper.appendInt(time[1], new StringBuilder().append(time[1] < 10 ? "0" : ""));
        StringBuilder secs = new StringBuilder().append(time[2] >= 10 ? "" : "0").append(Integer.toString(time[2]));

        return new StringBuilder()
                .append(hours)
                .append(":").append(mins)
                .append(":").append(secs);
    }

    /**
     * The cast applies to seconds before the division, so the long is narrowed to int first and
     * wraps above Integer.MAX_VALUE. For 3725: hours 1, remainder 125, minutes 2, seconds 5.
     * Integer division truncates toward zero, so -61 gives 0, -1 and -1.
     */
    public static int[] splitToComponentTimes(long seconds) {
        int hours = (int) seconds / 3600;
        int remainder = (int) seconds - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;

        int[] time = new int[]{hours, mins, secs};
        return time;
    }


}
