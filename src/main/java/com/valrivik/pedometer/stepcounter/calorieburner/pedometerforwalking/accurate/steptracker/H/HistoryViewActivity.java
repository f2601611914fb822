/*
 * Shows one saved activity record. It loads the row whose id arrives in the launching intent from
 * the "activity" table and fills in duration, distance, speed, pace and calories, then draws the
 * recorded GPS track with start, end and per-unit milestone markers on a map. onCreate loads tdata
 * and calls updateUI once before the map exists. When the map is ready, initMap schedules updateUI
 * again, and because googleMap is then set, that call goes on to updateMap. The log dialog and the
 * delete path read the same tdata, and deleteActivity also uses the dist value that updateUI
 * leaves behind.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.H;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been.DBTableActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been.GPSData;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been.LALogItems;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.DB.DBHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.APP;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.R;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.V.LogAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TextUtilsHelper;

public class HistoryViewActivity extends AppCompatActivity {
    public GoogleMap googleMap;
    public Polyline polyline;
    /**
     * Rebuilt from tdata.gps_data on every updateMap call; getMileStoneArray walks this list, so
     * it is only meaningful after updateMap has parsed the points.
     */
    public ArrayList<GPSData> gpsdata;
    public int gpsDataLen_last = 0;
    /**
     * The single activity row loaded in onCreate; every display, log and delete path reads from
     * it.
     */
    public DBTableActivity tdata;
    public String act_id = "";
    public long dur;
    public String unit;
    /**
     * Stored distance parsed in updateUI and treated as kilometres, since it is passed to kmToMile
     * for the mile display; deleteActivity subtracts it from the stored total.
     */
    public Double dist;
    /**
     * Chooses which panels onCreate shows: 4 shows jumps, 1 to 3 show speed, 5 hides the steps
     * panel, and any other value leaves the layout defaults.
     */
    public int activity_id;
    public SharedPreferences spref;
    public boolean mapinit = false;

    public Context mContext;
    public TLStorage sto;
    public TLHelper hlp;
    public LocationManager manager;
    public AdView layout;
    public int ad_code,ads_const;
    public Context context;
    public Toolbar toolbar;

    public TextView txtDuration, txtDistanceValue, txtPaceValue, txtSpeedValue, txtCalories, txtSteps, txtJumpValue, txt_step_title, txt_jumpsPer_minute;
    public LinearLayout lin_his_view_steps, lin_his_speed, lin_his_jumps;
    public RecyclerView recycler_log;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_view);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        spref = getSharedPreferences("pref_ads",MODE_PRIVATE);
        ads_const = spref.getInt("ads_const",0);

        layout = findViewById(R.id.adView);
        context = HistoryViewActivity.this;


        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mContext = getApplicationContext();
        sto = new TLStorage(mContext);
        hlp = new TLHelper(mContext);
        // Only "mile" (case-insensitive) switches the labels below to miles; any other stored
        // value, including an empty one, gets km labels.
        unit = sto.getValueString("dist_unit");

        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent; the id is turned into a string because
        // it is concatenated into the SQL WHERE clause below.
        act_id = Integer.toString(bundle.getInt("act_id"));

        if(unit.equalsIgnoreCase("mile")) {
            ((TextView)findViewById(R.id.txtDistanceUnit)).setText("mile");
            ((TextView)findViewById(R.id.txtPaceUnit)).setText("hr/mile");
            ((TextView)findViewById(R.id.txtSpeedUnit)).setText("mile/hr");
        } else {
            ((TextView)findViewById(R.id.txtDistanceUnit)).setText("km");
            ((TextView)findViewById(R.id.txtPaceUnit)).setText("hr/km");
            ((TextView)findViewById(R.id.txtSpeedUnit)).setText("km/hr");
        }

        txtDuration = findViewById(R.id.txtDuration);
        txtDistanceValue = findViewById(R.id.txtDistanceValue);
        txtPaceValue = findViewById(R.id.txtPaceValue);
        txtSpeedValue = findViewById(R.id.txtSpeedValue);
        txtCalories = findViewById(R.id.txtCalories);
        lin_his_view_steps = findViewById(R.id.lin_his_view_steps);
        txtSteps = findViewById(R.id.txtSteps);
        txt_step_title = findViewById(R.id.txt_step_title);
        lin_his_speed = findViewById(R.id.lin_his_speed);
        txtJumpValue = findViewById(R.id.txt_jumps_count);
        txt_jumpsPer_minute = findViewById(R.id.txt_jumpsPer_minute);
        lin_his_jumps = findViewById(R.id.lin_his_jumps);

        Intent intent = getIntent();
        // Defaults to 1, so a missing extra takes the speed-panel branch below.
        activity_id = intent.getIntExtra("activity", 1);

        mapinit = false;

        DBHelper dh = new DBHelper(this);
        // The id must match a row: an empty result makes get(0) throw and the screen never
        // finishes loading.
        ArrayList<DBTableActivity> rows = dh.selectActivity("SELECT * FROM  " + "activity" + " WHERE id=" + act_id);
        tdata = rows.get(0);
        // Type 4 swaps the speed panel for the jumps panel and shows both jump figures. Types 1 to
        // 3 keep speed visible and write the step count into the same count view. Type 5 hides the
        // steps panel.
        if(activity_id == 4) {
            lin_his_speed.setVisibility(View.GONE);
            lin_his_jumps.setVisibility(View.VISIBLE);
            txtJumpValue.setText(new StringBuilder().append("").append(tdata.jumps), TextView.BufferType.SPANNABLE);
            txt_jumpsPer_minute.setText(new StringBuilder().append("").append(tdata.jumps_per_minutes), TextView.BufferType.SPANNABLE);
        } else if (activity_id == 1 || activity_id == 2 || activity_id == 3) {
            lin_his_speed.setVisibility(View.VISIBLE);
            lin_his_jumps.setVisibility(View.GONE);
            txtJumpValue.setText(new StringBuilder().append("").append(tdata.steps), TextView.BufferType.SPANNABLE);
        } else if (activity_id == 5) {
            lin_his_speed.setVisibility(View.VISIBLE);
            lin_his_view_steps.setVisibility(View.GONE);
        }

        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.mapView);

        // googleMap is still null here, so this first pass only fills the text fields and skips
        // updateMap.
        updateUI();

        // The map arrives asynchronously; initMap is what eventually triggers the map drawing
        // through a second updateUI call.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap gMap) {
                googleMap = gMap;
                initMap();
            }
        });
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, e.g. 3725 gives {1, 2, 5}. The
     * long is cast to int first, so values above the int range are truncated before the split.
     */
    public static int[] splitToComponentTimes(long time) {
        int longVal = (int) time;
        int hours = longVal / 3600;
        int remainder = longVal - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;

        int[] ints = {hours, mins, secs};
        return ints;
    }

    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Parses tdata.activities as an object with an "items" array into log entries. Any exception
     * is caught, so the dialog still opens and shows whatever entries were parsed before the
     * failure, possibly none.
     */
    public void getLog(View view) {
        ArrayList<LALogItems> logItemsArrayList= new ArrayList<>();
        String logJson = tdata.activities ;

        try {
            JSONObject response = new JSONObject(logJson) ;
            JSONArray jsonArray = response.getJSONArray("items") ;
            for (int i = 0; i < jsonArray.length(); i++) {
                logItemsArrayList.add(new LALogItems(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_log);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        recycler_log = dialog.findViewById(R.id.recycler_log);
        recycler_log.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the activity's total steps and jumps along with the per-entry items.
        recycler_log.setAdapter(new LogAdapter(context, logItemsArrayList, tdata.steps, tdata.jumps));
        Button btn_log_cancel = dialog.findViewById(R.id.btn_log_cancel);
        btn_log_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Subtracts this activity from the running totals before deleting its row. dist is the value
     * updateUI last set, so updateUI must have run first.
     */
    public void deleteActivity() {
        String ttl_act_str = sto.getValueString("ttl_act");
        String ttl_dur_str = sto.getValueString("ttl_dur");
        String ttl_dist_str = sto.getValueString("ttl_dist");
        String ttl_cal_str = sto.getValueString("ttl_calory");

        // Each stored total is parsed and written back in turn, so a non-numeric stored value
        // throws part way. In that case earlier totals are already reduced and the row is not
        // deleted.
        sto.setValueString("ttl_act",   Long.toString(  Long.parseLong(ttl_act_str) - 1));
        sto.setValueString("ttl_dur", Long.toString(Long.parseLong(ttl_dur_str) - Long.parseLong(tdata.duration)));
        sto.setValueString("ttl_dist", Double.toString(Double.parseDouble(ttl_dist_str) - dist));
        sto.setValueString("ttl_calory", Double.toString(Double.parseDouble(ttl_cal_str) - Double.parseDouble(tdata.calories)));

        DBHelper dh = new DBHelper(this);
        // The row is removed only after the totals are adjusted; finish then closes the screen so
        // the deleted record is no longer shown.
        dh.delete("activity", "id=" + act_id);

        this.finish();
    }

    /**
     * Asks for confirmation first; only the "Delete" button reaches deleteActivity(), while
     * "Cancel" just closes the dialog.
     */
    public void deleteActivity(View v) {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this , R.style.confirmdialog);
        myAlertDialog.setTitle("Delete ?");
        myAlertDialog.setMessage("Are you sure you want to delete this activity?");

        myAlertDialog.setPositiveButton("Delete",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteActivity();
                    }
                });
        myAlertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        myAlertDialog.show();
    }

    /**
     * Returns false when there is no active network, since getActiveNetworkInfo yields null then;
     * a connecting network counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up/home item closes the screen; every other item goes to the default
        // handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * Runs on the main thread from onMapReady. It re-runs updateUI 500 ms later so that, with
     * googleMap now set, the track is drawn.
     */
    public void initMap() {
        Handler hndlr = new Handler();
        final Runnable pendingJob = new Runnable() {
            public void run() {
                updateUI();
            }
        };

        hndlr.postDelayed(pendingJob, 500);
    }

    /**
     * Parses every "items" entry of tdata.gps_data, whose fields are stored as strings and parsed
     * to numbers. A JSONException stops parsing but keeps the points read so far, and the map is
     * drawn from those.
     */
    public void updateMap() {
        String gps_data = tdata.gps_data;
        int i, len;
        gpsdata =  new ArrayList<GPSData>();
        try {
            JSONObject res = new JSONObject(gps_data) ;
            JSONArray jsonArray = res.getJSONArray("items") ;
            for (i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i) ;
                GPSData gpsdat = new GPSData(Double.parseDouble(o.getString("gps_lat")), Double.parseDouble(o.getString("gps_long")),  Double.parseDouble(o.getString("distance")),  Long.parseLong(o.getString("duration")), Double.parseDouble(o.getString("calories")));
                gpsdata.add(gpsdat);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        len = gpsdata.size();
        PolylineOptions po = new PolylineOptions();
        LatLngBounds.Builder centerp= new LatLngBounds.Builder();
        if(gpsDataLen_last == 0 ) gpsDataLen_last=1;

        for(i=0;i<len;i++) {
            GPSData gpsdat = gpsdata.get(i);

            LatLng point = new LatLng(gpsdat.gps_lat, gpsdat.gps_long);
            // Start marker is red when there are more than 5 points and green otherwise. An end
            // marker (green) is added only when the last index is above 5, i.e. at least 7 points.
            // With 6 points the track gets a red start and no end marker; with 3 points only a
            // green start.
            if(i==0) {

                if(len > 5)  googleMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_red)));
                else googleMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green)));
            }

            if(i == len -1 && i >5)  googleMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green)));

            centerp.include(point);
            po.add(point);

        }
        gpsDataLen_last = len;

        // With no recorded points, the last stored position is shown instead as a single green
        // marker and used to frame the camera.
        if(len == 0 && ! sto.getValueString("last_lat").isEmpty() && ! sto.getValueString("last_long").isEmpty()) {
            LatLng point = new LatLng(Double.parseDouble(sto.getValueString("last_lat")),Double.parseDouble(sto.getValueString("last_long")));
            googleMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green)));
            centerp.include(point);
        }

        if(len >0 || !sto.getValueString("last_lat").isEmpty()) {
            // Fits the camera to all included points with 15 px padding.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(centerp.build(), 15);
            if(cu!=null) googleMap.moveCamera(cu);
        }

        po.color(Color.RED);
        po.width(hlp.pxFromDp(4));

        // The previous track line is removed so repeated updateMap calls leave only one polyline
        // on the map.
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }

        polyline = googleMap.addPolyline(po);


        ArrayList<GPSData> ms  = new ArrayList<>();
        try {
            ms = getMileStoneArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Text offsets inside the milestone icon are given in dp and converted to pixels so the
        // number and unit line up on any screen density.
        float xpos0 = hlp.pxFromDp(17);
        float xpos1 = hlp.pxFromDp(15);
        float ypos = hlp.pxFromDp(17.5f);
        float ypos_title = hlp.pxFromDp(24.9f);
        float xpos_title = hlp.pxFromDp(16);

        for(i=0;i<ms.size();i++) {
            Resources resources = getApplicationContext().getResources();

            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.map_icon_ms);
            // Resource bitmaps can be immutable and a Canvas needs a mutable bitmap, so each icon
            // is drawn on a mutable ARGB_8888 copy.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.greytext));
            paint.setTextSize(23);
            paint.setFakeBoldText(true);
            // Milestones are numbered from 1; from index 9 the label has two digits, so it starts
            // at the smaller x offset.
            String text = "" + (i+1);
            // two-digit milestone numbers start further left
            float x = xpos0;
            if(i>=9) x = xpos1;

            Paint paint_title = new Paint();
            paint_title.setColor(getResources().getColor(R.color.greytext));
            paint_title.setTextSize(17);
            paint_title.setFakeBoldText(true);

            canvas.drawText(text, x, ypos, paint);
            // The distance unit string is drawn under the number on every milestone icon.
            canvas.drawText(unit, xpos_title, ypos_title, paint_title);
            GPSData gpsdat = ms.get(i);
            googleMap.addMarker(new MarkerOptions().position(new LatLng(gpsdat.gps_lat,gpsdat.gps_long)).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        }
    }

    /**
     * Sums each point's distance, converting with APP.MILES_FACTOR unless the unit is "km". A
     * milestone is recorded at the first point where the whole-number part of the running total
     * rises. For km steps 0.6, 0.6, 1.9, the totals are 0.6, 1.2 (milestone 1) and 3.7. The last
     * step crosses both 2 and 3 but adds only one milestone, since idx jumps straight to 3.
     */
    public ArrayList<GPSData> getMileStoneArray() throws JSONException {
        ArrayList<GPSData> mileStones = new ArrayList<>();

        int len = gpsdata.size();
        double prev_dist = 0;
        int idx = 0;

        for(int i=0;i<len;i++) {
            GPSData gpsdat = gpsdata.get(i);
            double d = gpsdat.distance;

            if(unit.equalsIgnoreCase("km"))
                prev_dist += d;
            else
                prev_dist += d * APP.MILES_FACTOR;

            d = prev_dist;
            if((int)d>idx) {
                idx = (int)d;
                mileStones.add(new GPSData(gpsdat.gps_lat, gpsdat.gps_long, 0, 0, 0.0));

            }
        }

        return mileStones;
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling, so the screen closes even if that
        // handling did not.
        super.onBackPressed();
        this.finish();
    }

    /**
     * Recomputes all figures from tdata on every call, and finally draws the map once googleMap is
     * available.
     */
    public void updateUI() {
        String dist_str;

        dur = Long.parseLong(tdata.duration);
        int times[] = splitToComponentTimes(dur);

        // Zero-pads each part to two digits, e.g. 3725 seconds shows as 01:02:05.
        txtDuration.setText(new StringBuilder().append((times[0] < 10 ? "0" : "")).append(times[0]).append(":").append((times[1] < 10 ? "0" : "")).append(times[1]).append(":").append((times[2] < 10 ? "0" : "")).append(times[2]).toString());

        dist_str = tdata.distance;

        dist = Double.parseDouble(dist_str);
        // For km the value is rounded to 2 places here. For miles it is replaced by the unrounded
        // converted value, and rounding happens only when it is displayed.
        Double disp_dis = TextUtilsHelper.roundValue(dist, hlp, 2);
        if(unit.equalsIgnoreCase("mile")) {
            disp_dis= hlp.kmToMile(dist);
        }

        // A zero duration is treated as one second so the speed division cannot divide by zero.
        if (dur == 0) dur = 1;

        // Example: 1800 s and 3 km give tt_hours 0.5, speed 6.0 km/hr and pace 0.1667, shown as
        // 0.17 hr/km.
        Double tt_hours = dur / 3600.0;
        Double disp_speed = disp_dis / tt_hours;
        Double disp_pace;
        // With no distance, pace is shown as 0 instead of dividing by zero.
        if(  disp_dis > 0) {
            disp_pace = tt_hours / disp_dis;
        } else disp_pace = 0.0;

        txtDistanceValue.setText(TextUtilsHelper.roundValue(disp_dis, hlp, 2).toString());
        txtSpeedValue.setText(TextUtilsHelper.roundValue(disp_speed, hlp, 2).toString());
        txtPaceValue.setText(TextUtilsHelper.roundValue(disp_pace, hlp, 2).toString());

        // Calories are stored as a decimal string and truncated for display, so 123.9 shows as
        // 123.
        txtCalories.setText(Integer.toString((int)Double.parseDouble(tdata.calories)));

        // Null on the first call from onCreate; set once onMapReady has run.
        if(googleMap!=null)  updateMap();
    }
}
