/*
 * Drives the live screen for a tracked workout. It starts ActivityService, sends it start, pause,
 * play, stop, switch and remove commands as intents, and reads its static fields (duration,
 * distance, calories, jumps, GPS points, status) to draw the figures and the route map. Fresh
 * values arrive through a broadcast receiver registered when start is tapped. Each broadcast calls
 * updateUI, which reformats the figures and redraws the map on every fifth second.
 * ActivityService.act_status is the shared state that updateUIButtons turns into visible buttons:
 * 0 stopped, 1 paused, 2 running. Saving writes one row to the activity table, adds the workout to
 * stored running totals and closes the screen.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been.GPSData;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been.SwitchData;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.DB.DBHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.APP;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.R;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData.ActivityService;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.music_player.MyMusicActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.TextUtilsHelper;

/**
 * Implements LocationListener and GpsStatus.Listener so that onCreate can pass this activity
 * straight to LocationManager; the location callbacks at the end are empty.
 */
public class RunningActivity extends AppCompatActivity implements LocationListener, GpsStatus.Listener {
    /**
     * True only from the registerReceiver call in startActivity until onDestroy unregisters, so
     * onDestroy never unregisters a receiver that was not registered.
     */
    public boolean forBroadcast = false;
    /**
     * Set false by onPause and true by onResume; scheduleRefresh stops re-posting when it finds
     * this false.
     */
    public boolean foreground = true;
    public BroadcastReceiver broadcastReceiver;
    public Context mContext;
    public TLStorage sto;
    public TLHelper hlp;
    /**
     * Set by updateMap to the number of GPS points it last drew; a 0 is raised to 1 before drawing
     * starts.
     */
    public int gpsDataLen_last = 0;
    public LocationManager manager;
    public GoogleMap googleMap;
    public Polyline polyline;
    // Handler stuff
    public Handler handler = new Handler();

    // Handler attribute
    public int interval = 60000;

    // Runnable stuff
    public Runnable runnable = new RefreshRunnable();
    /**
     * Duration in seconds, copied from ActivityService in updateUI and raised there to 1 when zero
     * so that speed never divides by zero.
     */
    public long dur;
    public Toolbar toolbar;
    public SharedPreferences preferences, spref;
    public AppCompatTextView toolbar_text;
    public TextView txtDuration, txtDistanceValue, txtSpeedValue, txtPaceValue, txtSteps, txt_jumps_count, txtCalories, txt_jumpsPer_minute;
    public LinearLayout btnStart, btnStop, btnPause, lin_run_step, lin_speed, lin_save, btnPlay, btnResume, lin_map_frag, lin_jump, lin_switch;
    public MenuItem deleteMenu, musicMenu;
    /**
     * Distance unit read once in onCreate from dist_unit and compared case-insensitively with mile
     * or km throughout.
     */
    public String unit, sharemessage = "";
    public InterstitialAd mInterstitialAd;
    public InterstitialAd mInterstitialAd1;
    /**
     * steps_count and jumps_per_minutes are recomputed by updateUI and then written into the saved
     * row by saveActivity.
     */
    public int ads_const, jumps_per_minutes = 0, steps_count = 0;
    public FusedLocationProviderClient mFusedLocationClient;
    public GnssStatus.Callback cb;
    /**
     * Stays false until updateUI has centred the map on a real service position; onCreate resets
     * it on every launch.
     */
    public boolean mapinit = false;

    // Inner class implementing Runnable
    public class RefreshRunnable implements Runnable {

        /**
         * Each run only re-posts this same runnable through scheduleRefresh, so the chain ticks
         * once per interval until a tick finds foreground false.
         */
        @Override
        public void run() {
            // Start another Runnable
            scheduleRefresh();
        }
    }

    /**
     * Sends STOPFOREGROUND_ACTION to ActivityService as a service intent; sendNotificationToUI
     * below sends the STARTFOREGROUND_ACTION counterpart.
     */
    private void removeNotificationToUI() {
        Intent intent = new Intent(this, ActivityService.class);
        intent.setAction(ActivityService.STOPFOREGROUND_ACTION);
        startService(intent);
    }

    private void sendNotificationToUI() {
        Intent intent = new Intent(this, ActivityService.class);
        intent.setAction(ActivityService.STARTFOREGROUND_ACTION);
        startService(intent);
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds by integer division. For 3725:
     * 3725 / 3600 = 1, (3725 - 3600) / 60 = 2, and 3725 - 3600 - 120 = 5. The long is cast to int
     * first, and hours are not capped at 23.
     */
    public static int[] splitToComponentTimes(long lngT) {
        int ints = (int) lngT;
        int[] ret = new int[3];
        ret[0] = ints / 3600;
        ret[1] = (ints - (ret[0] * 3600)) / 60;
        ret[2] = ints - (ret[0] * 3600) - (ret[1] * 60);
        return ret;
    }

    /**
     * Loads into mInterstitialAd, which stopActivity shows. On failure the field is set to null,
     * so stopActivity skips the ad.
     */
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_full_screen3), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Same ad unit as loadInterstitial(), but kept in a separate slot for saveActivity, so showing
     * one ad does not consume the other.
     */
    public void loadInterstitial1() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_full_screen3), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd1 reference will be null until
                        // an ad is loaded.
                        mInterstitialAd1 = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd1 = null;
                    }
                });
    }

    // Re-posts the Runnable while the activity is in the foreground
    public void scheduleRefresh() {
        // Once foreground is false nothing more is posted, so the run that called this is the last
        // in the chain.
        if (foreground) {
            handler.postDelayed(runnable, interval);
        }
    }

    /**
     * Sends REMOVE_ACTION to the service before calling stopService, then opens MainActivity and
     * finishes this screen.
     */
    public void deleteActivity() {
        Intent intent = new Intent(this, ActivityService.class);
        intent.setAction(ActivityService.REMOVE_ACTION);
        startService(intent);
        startActivity(new Intent(this, MainActivity.class));
        this.stopService(new Intent(this, ActivityService.class));
        finish();
    }

    /**
     * Only built on API 24 and later, matching the version check in onCreate; older devices use
     * this class as a GpsStatus.Listener instead.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public GnssStatus.Callback getGPSStatusCallback() {
        return new SatelliteStatusCallback();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public class SatelliteStatusCallback extends GnssStatus.Callback {

        /**
         * All three callbacks are empty, so registering this callback changes nothing on screen.
         */
        @Override
        public void onStarted() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onSatelliteStatusChanged(@NonNull GnssStatus status) {
        }

    }

    /**
     * Walks the service's GPS points and sums each point's distance field, converting with
     * APP.MILES_FACTOR unless unit is km. A point is added where the running total first reaches
     * each new whole unit. Steps of 0.4, 0.4 and 0.3 km give totals 0.4, 0.8 and 1.1, so only the
     * third point is added. A step that crosses several whole units at once adds a single point,
     * and count jumps to the new whole value.
     */
    public ArrayList<GPSData> getMileStoneArray() throws JSONException {
        ArrayList<GPSData> item = new ArrayList<>();

        int size = ActivityService.gpsdata.size();
        double prev_dist = 0;
        int count = 0;
        for (int i = 0; i < size; i++) {
            GPSData gd = ActivityService.gpsdata.get(i);

            Double d = gd.distance;

            if (unit.equalsIgnoreCase("km")) {
                prev_dist = prev_dist + d;
            } else {
                prev_dist = prev_dist + (d * APP.MILES_FACTOR);
            }
            int dist_int = (int) (prev_dist);
            if (dist_int > count) {
                // Only the coordinates are kept and the other fields are zeroed, because updateMap
                // uses only the position of a milestone.
                item.add(new GPSData(gd.gps_lat, gd.gps_long, 0.0, 0L, 0.0));
                count = dist_int;
            }

        }
        return item;
    }

    /**
     * Builds the screen and starts the service, then sets up the map asynchronously. The map
     * callback may run after the rest of onCreate, so the code below must not assume googleMap is
     * set.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);

        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_text = findViewById(R.id.toolbar_text);
        mContext = getApplicationContext();

        sto = new TLStorage(mContext);
        hlp = new TLHelper(mContext);

        // Any stored value other than mile, compared case-insensitively, gets the km labels.
        unit = sto.getValueString("dist_unit");
        if (unit.equalsIgnoreCase("mile")) {
            ((TextView) findViewById(R.id.txtDistanceUnit)).setText("mile");
            ((TextView) findViewById(R.id.txtPaceUnit)).setText("hr/mile");
            ((TextView) findViewById(R.id.txtSpeedUnit)).setText("mile/hr");
        } else {
            ((TextView) findViewById(R.id.txtDistanceUnit)).setText("km");
            ((TextView) findViewById(R.id.txtPaceUnit)).setText("hr/km");
            ((TextView) findViewById(R.id.txtSpeedUnit)).setText("km/hr");
        }


        txtDuration = findViewById(R.id.txtDuration);
        txtSteps = findViewById(R.id.txtSteps);
        lin_run_step = findViewById(R.id.lin_run_step);
        lin_speed = findViewById(R.id.lin_speed);
        lin_map_frag = findViewById(R.id.lin_map_frag);
        txt_jumps_count = findViewById(R.id.txt_jumps_count);
        lin_jump = findViewById(R.id.lin_jump);
        txt_jumpsPer_minute = findViewById(R.id.txt_jumpsPer_minute);
        txtDistanceValue = findViewById(R.id.txtDistanceValue);
        txtPaceValue = findViewById(R.id.txtPaceValue);
        txtSpeedValue = findViewById(R.id.txtSpeedValue);
        txtCalories = findViewById(R.id.txtCalories);
        btnStart = findViewById(R.id.btnStart);
        btnPause = findViewById(R.id.btnPause);
        btnStop = findViewById(R.id.btnStop);
        lin_switch = findViewById(R.id.lin_switch);
        btnResume = findViewById(R.id.btnResume);
        lin_save = findViewById(R.id.lin_save);
        btnPlay = findViewById(R.id.btnPlay);

        // Runs as soon as the screen opens, before start is tapped; startActivity calls it again.
        ActivityService.startExercise(getApplicationContext());
        mapinit = false;

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap mymap) {
                googleMap = mymap;


                // Request code 3 is used only when both fine and coarse are missing;
                // onRequestPermissionsResult uses that code to enable the my-location layer later.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(RunningActivity.this,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION
                            },
                            3);
                } else {
                    //permission granted sucessfully, display device basic map data (routes)
                    googleMap.setMyLocationEnabled(true);
                }

                // The camera starts at zoom 15 on the stored last position, or at a fixed point
                // when none is stored, until a real fix moves it.
                if (sto.getValueString("last_lat").equals("") && sto.getValueString("last_long").equals("")) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(48.8584, 2.2945)));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                } else {
                    // The stored coordinates must parse as doubles; updateUI writes them with
                    // Double.toString.
                    LatLng UserLoc = new LatLng(Double.parseDouble(sto.getValueString("last_lat")), Double.parseDouble(sto.getValueString("last_long")));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(UserLoc));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                }
                // updateUI runs here so the figures and route appear at once, without waiting for
                // the first broadcast. pickMyCurrentLocation relies on googleMap, which is set
                // from this point on.
                updateUI();
                pickMyCurrentLocation();
            }


        });

        preferences = getSharedPreferences(MainActivity.STEP_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // step_value picks the layout. A value of 4 hides steps, speed and map and shows the jump
        // panel. A value of 5 hides only the steps row and gives the speed row a weight sum of 2.
        // Other values keep the default layout.
        int step_value_act = preferences.getInt("step_value", 2);
        if (step_value_act == 4) {
            lin_run_step.setVisibility(View.GONE);
            lin_speed.setVisibility(View.GONE);
            lin_map_frag.setVisibility(View.GONE);
            TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder("")
                    , ActivityService.jumps_count, txt_jumps_count);
            lin_jump.setVisibility(View.VISIBLE);
        }
        if (step_value_act == 5) {
            lin_speed.setWeightSum(2);
            lin_run_step.setVisibility(View.GONE);
        }
        // ui_status is 1 while this screen is created or resumed, and 0 after onPause or
        // onDestroy.
        ActivityService.ui_status = 1;

        // The receiver is only created here. startActivity registers it for BROADCAST_ACTION, so
        // updates arrive only after start is tapped.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // We are back to the UI
                updateUI();
            }
        };

        // Buttons are drawn from whatever ActivityService.act_status holds before any user action.
        updateUIButtons();

        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS-provider updates are requested only when either location permission is held and the
        // network provider reports enabled. They come at most every 1000 ms and 10 m and arrive at
        // the empty onLocationChanged. Without permission, request code 3 is used.
        if (manager != null && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 10.0F, this);

            }
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    3);
        }
        // Uses GnssStatus.Callback on API 24 and later and the older GpsStatus listener below
        // that. onDestroy unregisters the callback under the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.cb = getGPSStatusCallback();
            manager.registerGnssStatusCallback(this.cb);
        } else {
            manager.addGpsStatusListener(this);
        }
        // Calling run directly starts the refresh chain, which posts its first repeat one interval
        // later.
        runnable.run();

    }

    /**
     * Delete starts hidden and music shown; updateUIButtons flips them when act_status is 0. It
     * checks deleteMenu for null because it can run before this menu exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_summary, menu);
        deleteMenu = menu.findItem(R.id.menu_delete);
        deleteMenu.setVisible(false);

        musicMenu = menu.findItem(R.id.menu_music);
        musicMenu.setVisible(true);
        return true;
    }

    /**
     * Stops location and GNSS listening and unregisters the receiver if it was registered. It then
     * resets both service status fields to 0 and stops ActivityService, so leaving this screen by
     * any path stops the service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (manager != null)
                manager.unregisterGnssStatusCallback(cb);
        }
        if (manager != null) {
            manager.removeUpdates(this);
        }
        if (forBroadcast) {
            unregisterReceiver(broadcastReceiver);
            forBroadcast = false;
        }
        ActivityService.ui_status = 0;
        ActivityService.act_status = 0;
        Intent intent = new Intent(this, ActivityService.class);
        intent.setAction(ActivityService.STOP_ACTION);
        stopService(intent);
    }

    /**
     * Uses request code 1, which onRequestPermissionsResult does not act on. On API 24 and later
     * this listener is never registered.
     */
    @Override
    public void onGpsStatusChanged(int event) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        GpsStatus status = manager.getGpsStatus(null);
        for (GpsSatellite satellite : status.getSatellites()) {
            // We just check if satellite is usedInFix();
            satellite.usedInFix();
        }
    }

    /**
     * Delete asks for confirmation and calls deleteActivity only from the positive button. Music
     * opens MyMusicActivity with CLEAR_TOP and then breaks out to the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            case R.id.menu_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.confirmdialog);
                builder.setTitle("Delete Activity");
                builder.setMessage("Are you sure you want to delete this activity?");

                builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        deleteActivity();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();
                return true;
            case R.id.menu_music:
                Intent intent = new Intent(this, MyMusicActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Clearing foreground ends the refresh chain at its next tick.
        super.onPause();
        foreground = false;
        ActivityService.ui_status = 0;
    }

    /**
     * Acts only on request code 3 once the map is ready. Either permission enables the my-location
     * layer, the same test onMapReady uses.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 3 && googleMap != null) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Both ad slots are reloaded on every resume, so a slot emptied by a failed load gets a fresh
     * attempt.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActivityService.ui_status = 1;
        foreground = true;
        loadInterstitial();
        loadInterstitial1();
    }

    /**
     * act_status 1 is set before the PAUSE_ACTION intent, so updateUIButtons shows the play button
     * at once.
     */
    public void pauseActivity(View v) {

        ActivityService.act_status = 1;

        Intent intent = new Intent(this, ActivityService.class);
        intent.setAction(ActivityService.PAUSE_ACTION);
        startService(intent);
        updateUIButtons();

    }


    /**
     * Centres on the fused provider's last known location when both permissions are held, then
     * requests whichever of the two is missing under code 3. It is called from onMapReady, so
     * googleMap is set when onSuccess runs. A null last location leaves the camera where
     * onMapReady put it.
     */
    public void pickMyCurrentLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (location != null) {
                                    LatLng UserLoc = new LatLng(location.getLatitude(), location.getLongitude());
                                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(UserLoc));
                                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                                }
                            }
                        });
            }
        }
        final int hasCoarsePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        final int hasFinePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> permissions = new ArrayList<String>();
        if (hasCoarsePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (hasFinePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!permissions.isEmpty()) {
            final String[] params = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(this, params, 3);
        }

    }

    /**
     * act_status 2 is the running state; updateUIButtons then swaps play back to pause.
     */
    public void playActivity(View v) {

        ActivityService.act_status = 2;
        Intent intent = new Intent(this, ActivityService.class);
        intent.setAction(ActivityService.PLAY_ACTION);
        startService(intent); //Update UI
        updateUIButtons();
    }

    /**
     * Closes the current segment by appending a SwitchData built from the service's totals, so the
     * segment list serialized next includes it. Calories are parsed as a double and truncated, so
     * 250.7 is stored in the segment as 250.
     */
    public void saveActivity(View v) {

        ActivityService.sd.add(new SwitchData(Integer.toString(ActivityService.act_id), Long
                .toString(ActivityService.duration),
                Integer.toString((int) Double.parseDouble(ActivityService.calories)),
                Double.toString(ActivityService.rec_total_distance)));

        String sd_arr = ActivityService.getSwitchDataJSON();
        String at_arr = ActivityService.getGPSDataJSON();

        DBHelper db = new DBHelper(this);
        ContentValues cv = new ContentValues();
        cv.put("activity_id", ActivityService.act_id);
        // More than one segment names the row Multiple. Otherwise the name is APP.ACT_NAMES at
        // act_id, which must be a valid index.
        if (ActivityService.sd.size() > 1) {
            cv.put("name", "Multiple");
        } else {
            cv.put("name", APP.ACT_NAMES[ActivityService.act_id]);
        }

        cv.put("sync", "0");
        cv.put("distance", Double
                .toString(ActivityService.rec_total_distance));
        cv.put("duration", ActivityService.duration);
        cv.put("calories", ActivityService.calories);
        cv.put("timestamp", db.getDateTime());
        cv.put("act_date", db.getDate());
        cv.put("start_time", ActivityService.start_time);
        cv.put("stop_time", ActivityService.stop_time);
        cv.put("activities", sd_arr);
        cv.put("gps_data", at_arr);
        cv.put("steps", steps_count);
        cv.put("jumps", ActivityService.jumps_count);
        cv.put("jumps_per_minutes", jumps_per_minutes);
        // steps and jumps_per_minutes are the last values updateUI computed on this screen; they
        // are not recomputed here.
        db.insert("activity", cv);

        // The distance is rounded km, unless unit is mile, where it becomes the unrounded mile
        // conversion. Either way it is rounded again to 2 places when added to the message.
        Double disto = hlp.setRound(ActivityService.rec_total_distance, 2);

        // Update message
        sharemessage = "I performed ";
        if (unit.equalsIgnoreCase("mile")) {
            disto = hlp.kmToMile(ActivityService.rec_total_distance);
        }
        if (unit.equalsIgnoreCase("Km")) {
            sharemessage += Double.toString(hlp.setRound(disto, 2)) + " km ";
        } else {
            sharemessage += Double.toString(hlp.setRound(disto, 2)) + " mile ";
        }

        int[] durarr = splitToComponentTimes(ActivityService.duration);
        String stringHOR = TextUtilsHelper.appendInt(durarr[0], new StringBuilder().append(durarr[0] < 10 ? "0" : ""));
        String stringMIN = TextUtilsHelper.appendInt(durarr[1], new StringBuilder().append(durarr[1] < 10 ? "0" : ""));
        String stringSEC = TextUtilsHelper.appendInt(durarr[2], new StringBuilder().append(durarr[2] < 10 ? "0" : ""));
        sharemessage = sharemessage + " in " + stringHOR + ":" + stringMIN + ":" + stringSEC;
        sharemessage += " with ";
        sharemessage = TextUtilsHelper.appendToBuilder(new StringBuilder().append(sharemessage),
                ActivityService.calories, " calories burn.");


        // Each stored total must already hold a number, because the parses below throw on other
        // text. Duration accumulates in seconds and distance as the service's km value.
        String ttl_act = sto.getValueString("ttl_act");
        String ttl_dur = sto.getValueString("ttl_dur");
        String ttl_dist = sto.getValueString("ttl_dist");
        String ttl_calory = sto.getValueString("ttl_calory");

        // With ttl_act 4 and ttl_dur 3600, a 1830 s workout stores 5 and 5430.
        Long aco = Long.parseLong(ttl_act) + 1;
        sto.setValueString("ttl_act", Long.toString(aco));
        aco = Long.parseLong(ttl_dur) + ActivityService.duration;
        sto.setValueString("ttl_dur", Long.toString(aco));
        sto.setValueString("ttl_dist", Double.toString(Double.parseDouble(ttl_dist) + ActivityService.rec_total_distance));
        sto.setValueString("ttl_calory", Double.toString(Double.parseDouble(ActivityService.calories) + Double.parseDouble(ttl_calory)));
        Intent intent = new Intent(this, ActivityService.class);
        intent.setAction(ActivityService.REMOVE_ACTION);
        stopService(new Intent(this, ActivityService.class));
        finish();
        // The ad is shown after finish(), using the slot loaded by loadInterstitial1().
        if (mInterstitialAd1 != null) {
            mInterstitialAd1.show(this);
        }
    }


    /**
     * Swaps start for stop and pause and copies settings into the service's static fields: act_id,
     * unit, bmr and the reminder intervals. It then starts the service with ACTION_EXERCISE_START
     * and registers the receiver.
     */
    public void startActivity(View v) {
        btnStart.setVisibility(View.GONE);
        btnStop.setVisibility(View.VISIBLE);
        btnPause.setVisibility(View.VISIBLE);
        preferences = getSharedPreferences(MainActivity.STEP_PREFERENCE_NAME, Context.MODE_PRIVATE);
        int step_value_act = preferences.getInt("step_value", 2);
        ActivityService.act_id = step_value_act;
        ActivityService.unit = sto.getValueString("dist_unit");
        // bmr must be stored as a number, or parseDouble throws.
        ActivityService.bmr = Double.parseDouble(sto.getValueString("bmr"));

        // A stored cue value of exactly 0.05 sets that reminder to 0. Any other duration value is
        // multiplied by 60, so 5 becomes 300, while the distance value is used as stored.
        if (sto.getValueString("cue_dur").equalsIgnoreCase("0.05")) {
            ActivityService.rem_dur = 0;
        } else {
            ActivityService.rem_dur = 60 * Float.parseFloat(sto.getValueString("cue_dur"));
        }

        if (sto.getValueString("cue_dist").equalsIgnoreCase("0.05")) {
            ActivityService.rem_dist = 0;
        } else {
            ActivityService.rem_dist = Float.parseFloat(sto.getValueString("cue_dist"));
        }

        ActivityService.startExercise(getApplicationContext());
        Intent intent = new Intent(this, ActivityService.class);
        intent.setAction(ActivityService.ACTION_EXERCISE_START);
        startService(intent);
        // Register the broadcast receiver to receive activity updates
        forBroadcast = true;
        registerReceiver(broadcastReceiver, new IntentFilter(
                ActivityService.BROADCAST_ACTION));
        updateUIButtons();
    }

    /**
     * Estimates steps as distance divided by one step length. The length depends on step_value and
     * on the unit: values 1, 2 and 3 read a stored size, and anything else uses the third default.
     * At step_value 3 with the default size, 1.0 km gives 1.0 / 0.000762 = 1312.33..., which is
     * rounded to 2 places and cast to 1312. An unset step_value defaults to 3 here, not 2 as in
     * onCreate and startActivity.
     */
    public int stepsCounter(double distance) {
        double step_km = 0;
        double step = 0;
        double total_step = 0;
        preferences = getSharedPreferences(MainActivity.STEP_PREFERENCE_NAME, Context.MODE_PRIVATE);
        int step_value_act = preferences.getInt("step_value", 3);

        if (step_value_act == 1) {
            String stp_sz = sto.getValueString("Run_Step_Size");
            // An empty or default stored size uses the built-in km/mile pair. A custom size is
            // read as km and converted with the mile factor. A non-numeric stored value makes
            // parseDouble throw.
            if (stp_sz.equals("0.001016") || stp_sz.isEmpty()) {
                step_km = 0.001016;
                step = 0.00063131313131;
            } else {
                step_km = Double.parseDouble(stp_sz);
                step = step_km * APP.MILES_FACTOR;
            }
        } else if (step_value_act == 2) {
            // Same rule as the branch above with its own default pair; a custom value is still
            // taken as km and converted for miles.
            String stp_sz = sto.getValueString("Jog_Step_Size");
            if (stp_sz.equals("0.00085344") || stp_sz.equals("")) {
                step_km = 0.00085344;
                step = 0.00053030303;
            } else {
                step_km = Double.parseDouble(stp_sz);
                step = step_km * APP.MILES_FACTOR;
            }
        } else if (step_value_act == 3) {
            String stp_sz = sto.getValueString("Walk_Step_Size");
            if (stp_sz.equals("0.000762") || stp_sz.equals("")) {
                step_km = 0.000762;
                step = 0.0004734848;
            } else {
                step_km = Double.parseDouble(stp_sz);
                step = step_km * APP.MILES_FACTOR;
            }
        } else {
            step_km = 0.000762;
            step = 0.0004734848;
        }
        // distance must already be in the display unit; updateUI passes it after any mile
        // conversion.
        if (unit.equalsIgnoreCase("mile")) {
            total_step = distance / step;
        } else {
            total_step = distance / step_km;
        }
        return (int) hlp.setRound(total_step, 2);
    }

    /**
     * act_status 0 makes updateUIButtons show resume, save and delete. The interstitial is shown
     * only if loadInterstitial has finished loading.
     */
    public void stopActivity(View v) {
        ActivityService.act_status = 0;

        Intent intent = new Intent(this, ActivityService.class);
        intent.setAction(ActivityService.STOP_ACTION);
        startService(intent);//Update UI
        updateUIButtons();
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
    }

    /**
     * The dialog lists APP.ACT_NAMES, so the clicked position is an index into that array and is
     * passed to ActivityService.switchActivity unchanged.
     */
    public void switchActivity(View v) {

        final String[] aname = APP.ACT_NAMES;
        AlertDialog.Builder a_builder = new AlertDialog.Builder(this);
        a_builder.setTitle("Switch Activity");
        a_builder.setItems(aname, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                ActivityService.switchActivity(position);
                updateUIButtons();
            }
        });
        AlertDialog alert = a_builder.create();

        alert.show();
    }

    /**
     * Redraws the whole route from scratch on each call. It clears every overlay and adds start
     * and end markers and one red polyline through all service GPS points. It then adds a numbered
     * marker for each milestone from getMileStoneArray.
     */
    public void updateMap() {
        int size = ActivityService.gpsdata.size();
        GPSData gd;
        PolylineOptions rectOptions = new PolylineOptions();


        if (gpsDataLen_last == 0) {
            gpsDataLen_last = 1;
        }
        googleMap.clear();

        for (int i = 0; i < size; i++) {
            gd = ActivityService.gpsdata.get(i);
            LatLng GPS_ALL = new LatLng(gd.gps_lat, gd.gps_long);
            // With more than 5 points the start marker is red and the last point gets a green
            // marker. With 5 or fewer only a green start is drawn, since the end marker needs i >
            // 5.
            if (i == 0) {
                if (size > 5) {
                    googleMap.addMarker(new MarkerOptions().position(GPS_ALL).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_red)));
                } else {
                    googleMap.addMarker(new MarkerOptions().position(GPS_ALL).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green)));
                }
            }
            if (i == (size - 1) && i > 5) {
                googleMap.addMarker(new MarkerOptions().position(GPS_ALL).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green)));
            }
            rectOptions.add(GPS_ALL);
        }
        gpsDataLen_last = size;

        rectOptions.color(Color.RED);
        rectOptions.width(hlp.pxFromDp(4));
        // googleMap.clear above has already taken the old line off the map; removing it and
        // nulling the reference keeps polyline pointing only at the line added next.
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        polyline = googleMap.addPolyline(rectOptions);

        ArrayList<GPSData> milestones = new ArrayList<GPSData>();
        // getMileStoneArray declares JSONException; if it is thrown, milestones stays empty and
        // only the route is drawn.
        try {
            milestones = getMileStoneArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int index = 0;
        // Canvas Changes for Milestone ICON
        float milecount = hlp.pxFromDp(17);
        float mile_small = hlp.pxFromDp(15);
        float smxCirWid = hlp.pxFromDp(17.5f);
        float mltxCirWid = hlp.pxFromDp(16);
        float myCirWid = hlp.pxFromDp(24.9f);
        // Each milestone gets its own mutable copy of the icon, because a bitmap decoded from
        // resources cannot be drawn on. The label (index + 1) and the unit are painted into that
        // copy.
        while (index < milestones.size()) {


            Bitmap bitmap = null;
            Bitmap bm_count = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.map_icon_ms);

            // resource bitmaps are imutable,

            // so we need to convert it to mutable one

            bitmap = bm_count.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas1 = new Canvas(bitmap);

            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.greytext));
            // text size in pixels
            paint.setTextSize(23);
            paint.setFakeBoldText(true);

            String txt = "" + (index + 1);
            Paint paint2 = new Paint();
            paint2.setColor(getResources().getColor(R.color.greytext));
            // text size in pixels
            paint2.setTextSize(17);
            paint2.setFakeBoldText(true);

            // Labels 1 to 9 start at the 17 dp offset and two-digit labels at 15 dp, further left,
            // to leave room for the wider text.
            if (index < 9) {
                canvas1.drawText(txt, milecount, smxCirWid, paint);
            } else {
                canvas1.drawText(txt, mile_small, smxCirWid, paint);
            }
            canvas1.drawText(unit, mltxCirWid, myCirWid, paint2);

            gd = milestones.get(index);
            googleMap.addMarker(new MarkerOptions().position(new LatLng(gd.gps_lat, gd.gps_long)).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            index = index + 1;
        }

    }

    /**
     * Called from onMapReady and from each broadcast. It reads only static ActivityService fields,
     * so it can run before the map is ready; only the map steps check googleMap.
     */
    @SuppressLint("SetTextI18n")
    public void updateUI() {

        if (!mapinit) {
            if (googleMap != null) {
                // Centres the map once, on the first service position where both coordinates are
                // non-zero (either sign), and stores it as the start point for later launches.
                if (ActivityService.last_lat != 0 && ActivityService.last_long != 0) {
                    LatLng UserLoc = new LatLng(ActivityService.last_lat, ActivityService.last_long);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(UserLoc));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                    sto.setValueString("last_lat", Double.toString(ActivityService.last_lat));
                    sto.setValueString("last_long", Double.toString(ActivityService.last_long));
                    mapinit = true;
                }
            }
        }


        dur = ActivityService.duration;
        int[] durarr = splitToComponentTimes(dur);
        String stringHOR = TextUtilsHelper.appendInt(durarr[0], new StringBuilder().append(durarr[0] < 10 ? "0" : ""));
        String stringMIN = TextUtilsHelper.appendInt(durarr[1], new StringBuilder().append(durarr[1] < 10 ? "0" : ""));
        String stringSEC = TextUtilsHelper.appendInt(durarr[2], new StringBuilder().append(durarr[2] < 10 ? "0" : ""));
        txtDuration.setText(stringHOR + ":" + stringMIN + ":" + stringSEC);

        // The rounded km figure, or the unrounded mile value when unit is mile, feeds the distance
        // text and the speed and pace below.
        Double disto = hlp.setRound(ActivityService.rec_total_distance, 2);

        if (unit.equalsIgnoreCase("mile")) {
            disto = hlp.kmToMile(ActivityService.rec_total_distance);
        }
        if (dur == 0) {
            dur = 1;
        }
        Double dist = disto;
        // Speed is distance per hour and pace is hours per unit. For 3 km in 1800 s, time is 0.5,
        // speed 6.0 and pace 0.1666..., shown as 0.17. Pace stays 0 until some distance is
        // recorded.
        Double time = dur / 3600.0;
        Double speed = dist / time;
        Double pace = 0.0;

        if (disto > 0) {
            pace = time / dist;
        }

        TextUtilsHelper.setRoundedText(dist, hlp, 2, txtDistanceValue);
        TextUtilsHelper.setRoundedText(speed, hlp, 2, txtSpeedValue);
        TextUtilsHelper.setRoundedText(pace, hlp, 2, txtPaceValue);

        txtCalories.setText(Integer.toString((int) Double.parseDouble(ActivityService.calories)));
        // Steps are recomputed from the shown distance on every update rather than counted, so
        // they follow the rounded distance.
        steps_count = stepsCounter(hlp.setRound(dist, 2));
        TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder("")
                , steps_count, txtSteps);

        // The route is redrawn only when the duration is a multiple of 5 seconds or was zero and
        // raised to 1 above.
        if (dur % 5 == 0 || dur == 1) {
            if (googleMap != null) {
                updateMap();
            }
        }

        // A minutes field other than 00 means dur is at least 60, so the integer division dur / 60
        // is at least 1. For 150 jumps over 185 s it divides by 3 and shows 50.
        if (!stringMIN.equals("00")) {
            jumps_per_minutes = (int) (ActivityService.jumps_count / (dur / 60));
            TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder("")
                    , jumps_per_minutes, txt_jumpsPer_minute);
        }


        TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder("")
                , ActivityService.jumps_count, txt_jumps_count);
    }

    /**
     * Starts from the running layout, then adjusts by act_status: 0 shows resume, save and the
     * delete menu, 1 shows play, and 2 shows pause. btnPlay is only set for 1 and 2, so after a
     * stop it keeps its previous visibility.
     */
    @SuppressLint("WrongConstant")
    public void updateUIButtons() {
        if (deleteMenu != null) {
            deleteMenu.setVisible(false);
            musicMenu.setVisible(true);
        }
        btnPause.setVisibility(View.VISIBLE);
        btnStop.setVisibility(View.VISIBLE);
        lin_switch.setVisibility(View.VISIBLE);
        btnResume.setVisibility(View.GONE);
        lin_save.setVisibility(View.GONE);
        if (ActivityService.act_status == 0) {
            btnPause.setVisibility(View.GONE);
            btnStop.setVisibility(View.GONE);
            lin_switch.setVisibility(View.GONE);
            btnResume.setVisibility(View.VISIBLE);
            lin_save.setVisibility(View.VISIBLE);

            if (deleteMenu != null) {
                deleteMenu.setVisible(true);
                musicMenu.setVisible(false);
            }

        } else if (ActivityService.act_status == 1) {
            findViewById(R.id.btnPause).setVisibility(View.GONE);
            findViewById(R.id.btnPlay).setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.GONE);
            btnPlay.setVisibility(View.VISIBLE);
        } else if (ActivityService.act_status == 2) {
            findViewById(R.id.btnPause).setVisibility(View.VISIBLE);
            findViewById(R.id.btnPlay).setVisibility(View.GONE);
            btnPause.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
        }

        // act_id indexes APP.ACT_NAMES, so it must lie within that array.
        toolbar_text.setText(APP.ACT_NAMES[ActivityService.act_id]);
    }

    // Location changes
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Empty, like the other provider callbacks; location data on this screen comes only from
     * ActivityService.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Builds an ad-request extras bundle with the key npa set to 1.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * onDestroy follows, which stops the service, so backing out keeps nothing unless saveActivity
     * already wrote the row.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
