/*
 * Runs a started Android service that times one exercise session, follows GPS position and speed,
 * estimates calories from MET values, speaks progress by text-to-speech and keeps a foreground
 * notification current. Almost all session state sits in static fields that other screens can read
 * directly. startExercise resets that state and must have run before act_status becomes 2 or any
 * speech is asked for, since it sets calories to "0" and creates the broadcast intent and the
 * storage and helper objects. onCreate starts a one-second Timer whose ActivityTickTask recomputes
 * duration and, on each fifth second, calls recordLastDistance, calculateCalory, playReminder and
 * runForegroung in that order, while onLocationChanged feeds positions and speed samples into the
 * same fields. Intents to onStartCommand move act_status between running (2), paused (1) and
 * stopped (0), and REMOVE_ACTION shuts the service down.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.MainActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been.GPSData;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been.SwitchData;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.APP;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.ShakeEventListener;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLDistanceCalculator;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TextUtilsHelper;

public class ActivityService extends Service implements LocationListener, TextToSpeech.OnInitListener {
    /**
     * The Intent built from this action in startExercise is sent on every tick while ui_status is
     * 1.
     */
    public static final String BROADCAST_ACTION = "smartappspro.ACTIVITYBROADCAST";
    /**
     * onStartCommand matches each of these action strings with equals; ACTION_EXERCISE_START and
     * PLAY_ACTION both set act_status to 2 and differ only in the phrase spoken.
     */
    public static final String ACTION_EXERCISE_START = "smartappspro.EX_START";
    public static String STOPFOREGROUND_ACTION = "smartappspro.stopforeground";
    public static String STARTFOREGROUND_ACTION = "smartappspro.startforeground";
    public static String PLAY_ACTION = "smartappspro.play";
    public static String PAUSE_ACTION = "smartappspro.pause";
    public static String STOP_ACTION = "smartappspro.stop";
    public static String REMOVE_ACTION = "smartappspro.remove";
    /**
     * Indexed by act_id, so act_id must stay within 0..5 or calculateCalory throws; the MET of 1
     * used for standing still in calculateCalory matches entry 0.
     */
    public static float[] mets = new float[]{1.0f, 8.5f, 7.0f, 3.8f, 6.0f, 10.0f};
    /**
     * act_status is 2 while running, 1 when paused and 0 when stopped, and ticks advance duration
     * only at 2; ui_status 1 turns on per-second broadcasts; act_id picks the MET, the
     * notification title and, at 4, jump counting.
     */
    public static int act_status, ui_status, act_id;
    /**
     * Active elapsed seconds, rewritten by each tick from start_time_stamp.
     */
    public static long duration;
    /**
     * Advanced by 5 on every calculateCalory call rather than read from the clock; its gap to
     * duration_met_last is the number of seconds billed next.
     */
    public static long duration_met;
    public static long duration_met_last;
    /**
     * Running total held as a decimal string and parsed on every use, so it must hold a number
     * from startExercise onward.
     */
    public static String calories;
    public static ArrayList<GPSData> gpsdata;
    public SensorManager mSensorManager;
    public ShakeEventListener mSensorListener;
    public static Context mContext;
    public static TLStorage sto;
    public static TLHelper hlp;
    /**
     * Latest accepted fix; a latitude of exactly 0 is taken to mean that no fix has arrived yet.
     */
    public static double last_lat, last_long;
    public static LocationManager lm;
    public static Intent intent_broad;
    public static SharedPreferences pref = null;
    public static SharedPreferences.Editor editor;
    /**
     * Last point written into gpsdata and the duration at that moment; rec_total_distance sums the
     * leg distances and is read as kilometres by STOP_ACTION and playReminder.
     */
    public static float rec_last_distance = 0;
    public static long rec_last_duration = 0;
    public static int jumps_count;
    public static double rec_last_lat = 0, rec_last_long = 0, rec_total_distance = 0.0;
    public static Timer mTimer;
    /**
     * Filled on the first calorieBurned call and reused after that.
     */
    public static Double bmr;
    public static String unit;
    /**
     * Reminder intervals, distance in the chosen unit and duration in seconds; zero turns a
     * reminder off, and the _next fields hold the next threshold to pass.
     */
    public static float rem_dist = 0, rem_dist_next = 0, rem_dur = 0, rem_dur_next = 0;
    public static ArrayList<SwitchData> sd = new ArrayList<SwitchData>();
    public static int send_index = -1;
    public static String speak_status = null;
    /**
     * Speed samples in metres per second gathered since the last calculateCalory, which empties
     * the list.
     */
    public static ArrayList<Float> speeds = new ArrayList<Float>();
    public static String start_time = "0", stop_time = "0";
    /**
     * Epoch seconds chosen so that now minus this equals the active duration.
     */
    public static long start_time_stamp = 0;
    /**
     * A TimerTask can be scheduled only once, so each service instance builds its own here and
     * onCreate schedules it.
     */
    public TimerTask timerTask;
    public static TextToSpeech tts;

    public ActivityService() {
        timerTask = new ActivityTickTask();
    }

    /**
     * Calories for one stretch: met / 24 × bmr × duration_sec / 60, returned as a string. With
     * calculateCalory passing seconds / 60, this equals met × bmr × seconds / 86400, e.g. met 7.0,
     * bmr 1500 and 5 s give 437.5 × 0.0013889 ≈ 0.61.
     */
    public static String calorieBurned(double met, double duration_sec) {
        // bmr comes from the stored gender, height, weight and age via hlp, so startExercise must
        // already have created sto and hlp.
        if (bmr == null) {
            bmr = (double) hlp.getBMR(sto.getValueString("gender"), sto.getValueString("height"), sto.getValueString("weight"), sto.getValueString("age"));
        }
        double bmr_cal_sec = (met / 24.0) * bmr;
        double bmr_cal_cu_task = bmr_cal_sec * (duration_sec / 60.0);
        return String.valueOf(bmr_cal_cu_task);
    }

    /**
     * Formats the current local time as [yyyy/MM/dd - HH:mm:ss].
     */
    private String getDateTime() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("[yyyy/MM/dd - HH:mm:ss]");
        Date date = new Date();
        return dateFormat.format(date);

    }

    /**
     * Serialises gpsdata as {"items":[...]}, one object per point; an empty track gives
     * {"items":[]}.
     */
    public static String getGPSDataJSON() {
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < gpsdata.size(); i++) {
            JSONObject jo = new JSONObject();
            GPSData gps = gpsdata.get(i);
            // If any put throws, that point's object is never added to the array, so the point is
            // dropped and the rest are still written.
            try {
                jo.put("gps_lat", gps.gps_lat);
                jo.put("gps_long", gps.gps_long);
                jo.put("distance", gps.distance);
                jo.put("duration", gps.duration);
                jo.put("calories", gps.calories);
                jsonArray.put(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonObj.put("items", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Distance per hour: with unit Km the distance is first multiplied by 1.60934, e.g. 3 over
     * 1800 s gives 4.828 / 0.5 ≈ 9.66; secs of 0 gives Infinity, or NaN when distance is also 0.
     */
    public static double getPace(double secs, double distance) {
        if (unit.equalsIgnoreCase("Km")) {
            distance = distance * 1.60934;
        }
        return distance / (secs / 3600);
    }

    /**
     * Serialises the switch history in sd the same way, each entry keeping the id, duration,
     * calory and distance strings.
     */
    public static String getSwitchDataJSON() {
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < sd.size(); i++) {
            JSONObject jo = new JSONObject();
            SwitchData sdata = sd.get(i);
            try {
                jo.put("id", sdata.id);
                jo.put("duration", sdata.duration);
                jo.put("calory", sdata.calory);
                jo.put("distance", sdata.distance);
                jsonArray.put(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonObj.put("items", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds the spoken duration from its non-zero parts only, e.g. 3725 s gives "1 hours 2
     * minutes 5 seconds "; a duration of 0 gives an empty string.
     */
    public static String getTimeSpeech() {
        int[] times = splitToComponentTimes(duration);
        int hours = times[0];
        int minutes = times[1];
        int seconds = times[2];
        String sp_text = "";
        if (hours > 0) {
            sp_text = sp_text + Long.toString(hours) + " hours ";
        }
        if (minutes > 0) {
            sp_text = TextUtilsHelper.newBuilder(sp_text).append(Long.toString(minutes)).append(" minutes ").toString();
        }
        if (seconds > 0) {
            sp_text = TextUtilsHelper.newBuilder(sp_text).append(Long.toString(seconds)).append(" seconds ").toString();
        }
        return sp_text;
    }

    /**
     * Current Unix time in whole seconds, as a string.
     */
    public static String getTimestamp() {
        return Long.toString(new Date().getTime() / 1000);
    }

    /**
     * Empty input yields an empty string; otherwise the number times APP.KG_FACTOR, rounded to a
     * whole number. Text that is not a number throws NumberFormatException.
     */
    public static String lbsToKg(String lbs_val) {
        String result_val = "";
        if (!lbs_val.isEmpty()) {
            result_val = Long.valueOf(Math.round(Double. parseDouble(lbs_val) * APP.KG_FACTOR)).toString();
        }
        return result_val;
    }

    /**
     * Splits seconds into {hours, minutes, seconds}, e.g. 3725 gives {1, 2, 5}; the cast to int
     * means values beyond the int range wrap.
     */
    public static int[] splitToComponentTimes(long durationInSeconds)
    {
        int seconds_total = (int) durationInSeconds;
        int hours = seconds_total / 3600;
        int remainder = seconds_total - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;
        int[] ints = {hours, mins, secs};
        return ints;
    }

    /**
     * Resets every per-session field and marks the session running, so ticks begin counting at
     * once; act_id and bmr are not touched here.
     */
    public static void startExercise(Context ctx) {
        mContext = ctx;
        rec_last_lat = 0;
        rec_last_long = 0;
        rec_last_distance = 0;
        send_index = -1;
        calories = "0";
        duration_met = 0;
        duration_met_last = 0;
        intent_broad = new Intent(BROADCAST_ACTION);
        duration = 0;
        start_time_stamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        act_status = 2;
        gpsdata = new ArrayList<GPSData>();
        sd = new ArrayList<SwitchData>();
        speeds = new ArrayList<Float>();
        last_lat = 0;
        last_long = 0;
        rec_total_distance = 0;
        jumps_count = 0;
        start_time = getTimestamp();
        stop_time = start_time;
        // The first reminders fire after one full interval, since the thresholds start at the
        // interval itself.
        rem_dist_next = rem_dist;
        rem_dur_next = rem_dur;
        sto = new TLStorage(mContext);
        hlp = new TLHelper(mContext);
    }

    /**
     * Records the activity being left, with the cumulative duration, whole calories (12.7 becomes
     * 12) and total distance so far; switching to the current id adds nothing.
     */
    public static void switchActivity(int to_id) {
        if (act_id != to_id) {
            sd.add(new SwitchData(Integer.toString(act_id), Long.toString(duration), Integer.toString((int) Double.parseDouble(calories)), Double.toString(rec_total_distance)));
            act_id = to_id;
        }
    }

    /**
     * Adds the calories for the seconds since the last call, using MET 1 while an activity with id
     * 1 to 3 has a fix but no recorded speed, and mets[act_id] in every other case.
     */
    public void calculateCalory() {
        float current_calory = 0;
        // Zero on the first call after startExercise, and 5 on each later call, because
        // duration_met grows by 5 every time.
        long duration_diff = duration_met - duration_met_last;
        float cal_speed = calculateSpeed();
        speeds.clear();
        if (act_id == 1 || act_id == 2 || act_id == 3) {
            // A fix with no speed sample above 0 since the last call counts as standing still;
            // without any fix the activity's own MET is used.
            if (!(cal_speed > 0) && last_lat != 0) {
                current_calory = Float.parseFloat(calorieBurned(1, (double) duration_diff / 60));
                calories = String.valueOf(Float.parseFloat(calories) + current_calory);
                if (calories == null || calories.isEmpty()) {
                    calories = "0";
                }
                duration_met_last = duration_met;
                duration_met += 5;
            } else {
                current_calory = Float.parseFloat(calorieBurned(mets[act_id], (double) duration_diff / 60));
                calories = String.valueOf(Float.parseFloat(calories) + current_calory);
                if (calories == null || calories.isEmpty()) {
                    calories = "0";
                }
                duration_met_last = duration_met;
                duration_met += 5;
            }
        } else {
            current_calory = Float.parseFloat(calorieBurned(mets[act_id], (double) duration_diff / 60));
            calories = String.valueOf(Float.parseFloat(calories) + current_calory);
            if (calories == null || calories.isEmpty()) {
                calories = "0";
            }
            duration_met_last = duration_met;
            duration_met += 5;
        }
    }

    /**
     * Averages the speed samples and converts them to miles per hour, truncated to two decimals,
     * e.g. 1.0 and 2.0 m/s give 3.3554, stored as 3.35; with no samples it returns 0.
     */
    public float calculateSpeed() {
        float mph_sp = 0;
        if (speeds.size() == 0) {
            return mph_sp;
        }
        float mps_sp = 0;
        for (int i = 0; i < speeds.size(); i++) {
            float last_sp = speeds.get(i);
            mps_sp += last_sp;
        }
        mps_sp = mps_sp / speeds.size();
        // One mile per hour equals 0.44704 metres per second.
        mph_sp = (float) (mps_sp / 0.44704);
        return setRound(mph_sp, 2);
    }

    /**
     * Formats seconds as hours:minutes:seconds, putting a leading 0 before each part below 10;
     * hours of 100 or more show all their digits.
     */
    public StringBuilder getTimeFormated(long duration) {
        int[] times = splitToComponentTimes(duration);
        int hours = times[0];
        int minutes = times[1];
        int seconds = times[2];
        String shours = TextUtilsHelper.appendInt(hours, new StringBuilder().append((hours < 10) ? "0" : ""));
        String sminutes = TextUtilsHelper.appendInt(minutes, new StringBuilder().append((minutes < 10) ? "0" : ""));
        StringBuilder sseconds = new StringBuilder().append((seconds < 10) ? "0" : "").append(Integer.toString(seconds));
        return new StringBuilder().append(shours).append(":").append(sminutes).append(":").append(sseconds);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();
        // pref is read by speakNow for the "voice" setting.
        pref = getSharedPreferences(APP.PREF_NAME, MODE_PRIVATE);
        editor = pref.edit();
        mTimer = new Timer();
        gpsdata = new ArrayList<GPSData>();
        try {
            ActivityService.mTimer.cancel();
            ActivityService.mTimer.purge();
            ActivityService.mTimer = null;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        mTimer = new Timer();
        mSensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
        mSensorListener = new ShakeEventListener();
        // The tick runs at once and then every 1000 ms on the Timer's own background thread.
        mTimer.schedule(timerTask, 0, 1000);
        // Text-to-speech starts up asynchronously; onInit does nothing with the result.
        tts = new TextToSpeech(this, this);
        // The channel that runForegroung's notification is posted on, made once per service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("exercise", "Exercise", NotificationManager.IMPORTANCE_LOW));
        }

        lm = ((LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE));
        if (lm != null) {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                // Asks for GPS fixes at most every second and after at least 1 m of movement, only
                // when a location permission is granted; fixes arrive in onLocationChanged.
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
            }
            // For act_id 4 the accelerometer drives ShakeEventListener and every shake adds one to
            // jumps_count; this happens only when a LocationManager was obtained.
            if (act_id == 4) {
                mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
                mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
                    @Override
                    public void onShake() {
                        jumps_count++;
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // The ticks and the Timer's thread end with the service, whichever way it is stopped.
        if (mTimer != null) mTimer.cancel();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        if (lm != null) lm.removeUpdates(this);
        // Mirrors the registration that onCreate and onStartCommand make for act_id 4.
        if (act_id == 4) mSensorManager.unregisterListener(mSensorListener);
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {

    }

    /**
     * Stores a speed sample from every fix that has one, then decides whether the fix moves the
     * current position.
     */
    @Override
    public void onLocationChanged(Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        if (location.hasSpeed()) {
            speeds.add(location.getSpeed());
        }
        // The first fix is always accepted and recorded straight away as the track's starting
        // point.
        if (last_lat == 0) {
            last_lat = lat;
            last_long = lng;
            recordLastDistance();
        } else {
            // Later fixes move the position only when moving at 0.5 m/s or faster with accuracy of
            // 15 m or better; others leave it unchanged.
            if (location.hasSpeed()) {
                if (location.getSpeed() >= 0.5) {
                    if (location.getAccuracy() <= 15f) {
                        last_lat = lat;
                        last_long = lng;
                    }
                }
            }
        }

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Every path returns START_STICKY, so the system may restart the service with a null intent.
     */
    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        // A sticky restart delivers no intent, so there is no action to handle.
        if (intent == null) return START_STICKY;
        if (intent.getAction().equals(ActivityService.STARTFOREGROUND_ACTION)) {
            runForegroung();
        } else if (intent.getAction().equals(ActivityService.STOPFOREGROUND_ACTION)) {
            stopForeground(true);
        } else if (intent.getAction().equals(ActivityService.PAUSE_ACTION)) {
            act_status = 1;
            speakNow("Activity  Paused");
        } else if (intent.getAction().equals(ActivityService.ACTION_EXERCISE_START)) {
            act_status = 2;
            speakNow("Activity Started");
            if (act_id == 4) {
                mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            }
        } else if (intent.getAction().equals(ActivityService.STOP_ACTION)) {
            act_status = 0;
            // Writes the final leg before the summary so that the spoken distance includes it.
            recordLastDistance();
            String distance_text = "";
            // The total is treated as kilometres, e.g. 3.2187 gives "3.21 Kilometer", or "2.0
            // Mile" after dividing by 1.60934.
            if (unit.equalsIgnoreCase("Km")) {
                distance_text = Double.toString(setRound(rec_total_distance, 2)) + " Kilometer";
            } else {
                distance_text = Double.toString(setRound(rec_total_distance / 1.60934, 2)) + " Mile";
            }

            speakNow("Activity Stopped.,    Activity summary.,      Total Duration " + getTimeSpeech() + " ,   Total Distance  " + distance_text + " ,     Calories Burnt " + String.valueOf((int) Float.parseFloat(calories)));
            stop_time = getTimestamp();
            if (act_id == 4) {
                mSensorManager.unregisterListener(mSensorListener);
            }
        } else if (intent.getAction().equals(ActivityService.PLAY_ACTION)) {
            act_status = 2;
            speakNow("Activity Resumed");
            if (act_id == 4) {
                mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            }
        } else if (intent.getAction().equals(ActivityService.REMOVE_ACTION)) {
            try {
                ActivityService.mTimer.cancel();
                ActivityService.mTimer.purge();
                ActivityService.mTimer = null;
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
            if (act_id == 4) {
                mSensorManager.unregisterListener(mSensorListener);
            }
            // stopSelf leads to onDestroy, which finds mTimer already null and skips it.
            stopSelf();
        }
        return START_STICKY;
    }

    /**
     * Called every fifth second; each call speaks at most one duration and one distance reminder
     * and advances each threshold by one interval, so a missed threshold is caught on later calls.
     */
    public void playReminder() {
        if (rem_dur > 0) {
            // With rem_dur 300, 300 < 300 is false at duration 300, so "5 minutes completed" is
            // spoken at 305 and the next threshold becomes 600.
            if (rem_dur_next < duration) {
                int minutes = (int) (duration / 60);
                String minutes_str = Integer.toString(minutes);
                rem_dur_next += rem_dur;
                speakNow(minutes_str + " minutes completed");
            }
        }
        if (rem_dist > 0) {
            if (unit.equalsIgnoreCase("km")) {
                // Distance is truncated to one decimal, so with rem_dist 1 the first reminder
                // comes at 1.1, not 1.0.
                float km = (float) setRound(rec_total_distance, 1);
                if (rem_dist_next < km) {
                    rem_dist_next += rem_dist;
                    speakNow(km + " kilo meter completed");
                }
            } else {
                float mls = (float) setRound(rec_total_distance * APP.MILES_FACTOR, 1);
                if (rem_dist_next < mls) {
                    rem_dist_next += rem_dist;
                    speakNow(mls + " miles completed");
                }
            }

        }

    }

    /**
     * Appends the current position to gpsdata when it differs from the last recorded point, adding
     * the leg length to the total.
     */
    public void recordLastDistance() {
        // The position must differ in both latitude and longitude from the last recorded point; a
        // move that keeps either one equal is not recorded.
        if (last_lat != 0
                && last_lat != rec_last_lat && last_long != rec_last_long) {
            if (rec_last_lat == 0) {
                gpsdata.add(new GPSData(last_lat, last_long, 0, 0, 0));
                rec_last_lat = last_lat;
                rec_last_long = last_long;
                rec_last_duration = duration;
            } else {
                // The leg runs from the previous recorded point; its entry carries the seconds
                // since that point and the cumulative calories.
                double distance = TLDistanceCalculator.distance(last_lat,
                        last_long, rec_last_lat, rec_last_long, "K");
                long duration_index = duration - rec_last_duration;
                GPSData gpsdata_index = new GPSData(last_lat, last_long,
                        distance, duration_index, Double.parseDouble(calories));
                rec_total_distance += distance;
                gpsdata.add(gpsdata_index);
                rec_last_lat = last_lat;
                rec_last_long = last_long;
                rec_last_duration = duration;
            }
        }
    }

    /**
     * Shows the ongoing notification with the activity name, raw total distance, hh:mm:ss duration
     * and whole calories, unless the session is stopped; the tick calls it every fifth second, so
     * the figures refresh that often.
     */
    @SuppressLint("WrongConstant")
    public void runForegroung() {
        if (act_status != 0) {
            RemoteViews mRemoteView = new RemoteViews(getPackageName(), R.layout.custom_notification_layout);
            mRemoteView.setTextViewText(R.id.txt_act_noti, APP.ACT_NAMES[act_id]);
            mRemoteView.setTextViewText(R.id.txt_noti_dis, Double.toString(rec_total_distance));
            mRemoteView.setTextViewText(R.id.txt_noti_dur, getTimeFormated(duration));
            mRemoteView.setTextViewText(R.id.txt_noti_cal, Integer.toString((int) Double.parseDouble(calories)));
            Notification n = new NotificationCompat.Builder(this, "exercise")
                    .setSmallIcon(R.drawable.steps_icon)
                    .setContentTitle("Exercise Ongoing")
                    .setContentText("YES").setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this,
                            MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0))
                    .setOngoing(true)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setContent(mRemoteView).build();
            // Reusing id 1 replaces the same notification instead of posting a new one.
            startForeground(1, n);
        }
    }

    /**
     * Truncates toward zero rather than rounding, e.g. 3.357 with 2 places gives 3.35 and -1.29
     * with 1 place gives -1.2.
     */
    public float setRound(float d, int dp) {
        return (float) ((int) (d * Math.pow(10, dp)) / Math.pow(10, dp));
    }

    /**
     * Speaks only when the "voice" preference, defaulting to "Y", is Y and the stored
     * Aud_Ass_Status is "On"; the Bundle API is used from API 21 and the HashMap API before that.
     */
    public void speakNow(String body) {

        speak_status = pref.getString("voice", "Y");
        if (speak_status.equalsIgnoreCase("Y") && sto.getValueString("Aud_Ass_Status").equals("On"))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ttsGreater21(body);
            } else {
                ttsUnder20(body);
            }
    }

    @TargetApi(21)
    private void ttsGreater21(String text) {
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1.0f);
        // QUEUE_FLUSH drops any phrase still being spoken, so a newer announcement cuts an older
        // one short.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, null);
    }

    @SuppressWarnings("deprecation")
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("volume", "1");
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    /**
     * Same truncation as the float version, for doubles.
     */
    public static double setRound(double d, int dp) {
        return (int) (d * Math.pow(10, dp)) / Math.pow(10, dp);
    }

    /**
     * Returning null means clients cannot bind; the service is driven only by intents.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs once per second on the Timer thread, while location callbacks arrive on the main thread
     * that registered them, so both write the same static fields.
     */
    public class ActivityTickTask extends TimerTask {
        public ActivityTickTask() {
        }

        @Override
        public void run() {
            if (ActivityService.act_status == 2) {
                long secs_for_timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                // Duration is wall-clock seconds since start_time_stamp, recomputed on each tick.
                ActivityService.duration = secs_for_timestamp - ActivityService.start_time_stamp;
                // every 5 seconds: record position, update calories, reminders and notification
                if (ActivityService.duration % 5 == 0) {
                    recordLastDistance();
                    calculateCalory();
                    playReminder();
                    runForegroung();
                }
                // Screens that set ui_status to 1 receive a broadcast every second while the
                // session runs.
                if (ActivityService.ui_status == 1) {
                    sendBroadcast(intent_broad);
                }
            } else {
                // While paused or stopped the start moves along with the clock, so that time is
                // left out of the duration once ticks resume with act_status 2.
                ActivityService.start_time_stamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - ActivityService.duration;
            }
        }
    }
}
