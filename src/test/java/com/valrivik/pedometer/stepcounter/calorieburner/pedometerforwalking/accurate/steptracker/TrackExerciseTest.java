package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.MarkerOptions;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.MainActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.RunningActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData.ActivityService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.List;
import java.util.TimerTask;

// SData is instrumented so that the service's System.currentTimeMillis reads Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData")
public class TrackExerciseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TLStorage sto = new TLStorage(app);
    private ServiceController<ActivityService> service;
    private TimerTask tick;
    private long secs;

    @After
    public void stopService() {
        if (service != null) {
            service.withIntent(new Intent(ActivityService.REMOVE_ACTION)).startCommand(0, 9).destroy();
        }
    }

    /** Taps a home tile with GPS on and location granted, and opens the screen it starts. */
    private RunningActivity open(int tile) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tile).performClick();
        return Robolectric.buildActivity(RunningActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Taps Start and creates the service from the intent sent; the test runs the ticks its Timer thread would. */
    private void start(RunningActivity run) {
        run.findViewById(R.id.btnStart).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(ActivityService.ACTION_EXERCISE_START, sent.getAction());
        service = Robolectric.buildService(ActivityService.class, sent);
        tick = service.get().timerTask;
        service.get().timerTask = new TimerTask() {
            @Override
            public void run() {
            }
        };
        service.create().startCommand(0, 1);
    }

    /** The GPS fix of point i of a route going north-east by 23.45 m a point, taken at i * 5 s. */
    private void fix(int i, float speed) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(48 + i * 0.0002);
        l.setLongitude(2 + i * 0.0001);
        l.setSpeed(speed);
        l.setAccuracy(5);
        l.setElapsedRealtimeNanos(i * 5000000000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        ShadowLooper.idleMainLooper();
    }

    /** Moves the clock to the exercise's next 5 s mark and runs the service's tick there. */
    private void tick() {
        secs += 5;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((ActivityService.start_time_stamp + secs) * 1000 - ShadowSystem.currentTimeMillis()));
        tick.run();
        ShadowLooper.idleMainLooper();
    }

    private void switchTo(RunningActivity run, int act) {
        run.findViewById(R.id.lin_switch).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, act, act);
    }

    private double shown(RunningActivity run, int id) {
        return Double.parseDouble(((TextView) run.findViewById(id)).getText().toString());
    }

    @Test
    public void trackingShowsFiguresNotificationRouteAndLogsSwitch() {
        RunningActivity run = open(R.id.lin_main_running);
        start(run);
        fix(0, 4.4f);
        for (int i = 1; i <= 120; i++) {
            fix(i, 4.4f);
            tick();
        }
        // 120 legs of 23.45 m: 2.814 km, 1.749 miles (shown in miles, the default unit) in 10 minutes
        assertEquals(2.8139, ActivityService.rec_total_distance, 0.0001);
        assertEquals("00:10:00", ((TextView) run.findViewById(R.id.txtDuration)).getText().toString());
        double miles = shown(run, R.id.txtDistanceValue);
        assertEquals(1.74, miles, 0.011);
        assertEquals(miles * 6, shown(run, R.id.txtSpeedValue), 0.011);
        assertEquals(1 / (miles * 6), shown(run, R.id.txtPaceValue), 0.011);
        assertEquals((int) (miles / 0.00063131313131), shown(run, R.id.txtSteps), 1);
        // the first 5 s tick charges nothing, then 119 windows at running's MET 8.5
        double bmr = Double.parseDouble(sto.getValueString("bmr"));
        assertEquals((int) (119 * 8.5 / 24 * bmr * 5 / 3600), (int) shown(run, R.id.txtCalories));

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        assertEquals(121, run.googleMap.getPolylines().get(0).getPoints().size());
        List<MarkerOptions> markers = run.googleMap.getMarkers();
        assertEquals(3, markers.size());
        assertEquals(R.drawable.marker_red, markers.get(0).getIcon().getResourceId());
        assertEquals(48.0, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(R.drawable.marker_green, markers.get(1).getIcon().getResourceId());
        assertEquals(48.024, markers.get(1).getPosition().latitude, 1e-9);
        // the mile milestone, at point 69 where the total passes 1 mile
        assertNotNull(markers.get(2).getIcon().getBitmap());
        assertEquals(48 + 69 * 0.0002, markers.get(2).getPosition().latitude, 1e-9);

        switchTo(run, 3);
        assertEquals(1, ActivityService.sd.size());
        assertEquals("1", ActivityService.sd.get(0).id);
        assertEquals("600", ActivityService.sd.get(0).duration);
        assertEquals(2.8139, Double.parseDouble(ActivityService.sd.get(0).distance), 0.0001);
        assertEquals("Walking", ((TextView) run.findViewById(R.id.toolbar_text)).getText().toString());
    }

    @Test
    public void caloriesUseMetOneOnlyWhenStandingAfterAFix() {
        RunningActivity run = open(R.id.lin_main_running);
        start(run);
        double window = Double.parseDouble(sto.getValueString("bmr")) / 24 * 5 / 3600;
        tick();
        tick();
        // no fix yet: running's MET 8.5
        assertEquals(8.5 * window, Double.parseDouble(ActivityService.calories), 1e-4);
        fix(0, 0f);
        tick();
        // a fix, no speed: MET 1
        assertEquals(9.5 * window, Double.parseDouble(ActivityService.calories), 1e-4);
        fix(1, 3f);
        tick();
        assertEquals(18 * window, Double.parseDouble(ActivityService.calories), 1e-4);
        switchTo(run, 5);
        fix(2, 0f);
        tick();
        // cycling keeps its MET 10 when standing
        assertEquals(28 * window, Double.parseDouble(ActivityService.calories), 1e-4);
    }

    @Test
    public void milestonesInKmAndShortRouteMarkers() {
        sto.setValueString("dist_unit", "km");
        RunningActivity run = open(R.id.lin_main_running);
        start(run);
        // legs of 0.703 km: totals 0.70, 1.41 and 2.11 km pass 1 and 2 km (in miles only 1)
        for (int i = 0; i <= 3; i++) {
            fix(30 * i, 4.4f);
            tick();
        }
        List<MarkerOptions> markers = run.googleMap.getMarkers();
        assertEquals(3, markers.size());
        assertEquals(R.drawable.marker_green, markers.get(0).getIcon().getResourceId());
        assertEquals(48 + 60 * 0.0002, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(48 + 90 * 0.0002, markers.get(2).getPosition().latitude, 1e-9);
    }

    @Test
    public void stepsFollowActivityAndStepSize() {
        RunningActivity run = open(R.id.lin_main_running);
        // distances in miles, the default unit; sizes as SettingActivity stores them, in km
        assertEquals(2059, run.stepsCounter(1.3));
        app.getSharedPreferences(MainActivity.STEP_PREFERENCE_NAME, 0).edit().putInt("step_value", 2).commit();
        assertEquals(2451, run.stepsCounter(1.3));
        app.getSharedPreferences(MainActivity.STEP_PREFERENCE_NAME, 0).edit().putInt("step_value", 3).commit();
        assertEquals(2745, run.stepsCounter(1.3));
        sto.setValueString("Walk_Step_Size", "0.0008");
        assertEquals(2615, run.stepsCounter(1.3));
    }
}
