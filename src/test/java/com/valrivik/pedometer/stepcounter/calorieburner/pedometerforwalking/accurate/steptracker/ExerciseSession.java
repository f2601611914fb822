package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.MainActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.RunningActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData.ActivityService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.TimerTask;

/**
 * Test helper (a JUnit rule) shared by the exercise tests: opens an exercise from its home tile, starts
 * ActivityService from the intent the app sends, runs its ticks and feeds GPS fixes; stops the service after each test.
 */
class ExerciseSession extends ExternalResource {
    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<ActivityService> service;
    RunningActivity run;
    private TimerTask tick;

    @Override
    protected void after() {
        if (service != null) {
            service.withIntent(new Intent(ActivityService.REMOVE_ACTION)).startCommand(0, 9).destroy();
        }
    }

    /** Taps a home tile with GPS on and location granted, and opens the screen it starts. */
    RunningActivity open(int tile) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tile).performClick();
        return run = Robolectric.buildActivity(RunningActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Taps Start and creates the service from the intent sent; the test runs the ticks its Timer thread would. */
    Intent start() {
        Intent sent = tap(R.id.btnStart);
        service = Robolectric.buildService(ActivityService.class, sent);
        tick = service.get().timerTask;
        service.get().timerTask = new TimerTask() {
            @Override
            public void run() {
            }
        };
        service.create().startCommand(0, 1);
        return sent;
    }

    /** Taps a button of the exercise screen and returns the intent it sent to the service. */
    Intent tap(int button) {
        run.findViewById(button).performClick();
        return shadowOf(app).getNextStartedService();
    }

    /** Taps a button and hands the intent it sent to the service. */
    void press(int button, int startId) {
        service.withIntent(tap(button)).startCommand(0, startId);
    }

    /** The GPS fix of point i of a route going north-east by 23.45 m a point, taken at i * 5 s. */
    void fix(int i, float speed) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(48 + i * 0.0002);
        l.setLongitude(2 + i * 0.0001);
        l.setSpeed(speed);
        l.setAccuracy(5);
        l.setElapsedRealtimeNanos(i * 5000000000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        ShadowLooper.idleMainLooper();
    }

    /** Moves the clock to the given second of the exercise and runs the service's tick there. */
    void tickAt(long secs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((ActivityService.start_time_stamp + secs) * 1000 - ShadowSystem.currentTimeMillis()));
        tick.run();
        ShadowLooper.idleMainLooper();
    }
}
