package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.MainActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.RunningActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been.DBTableActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.DB.DBHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData.ActivityService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.List;
import java.util.TimerTask;

// SData is instrumented so that the service's System.currentTimeMillis reads Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData")
public class JumpCountingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private ServiceController<ActivityService> service;
    private TimerTask tick;
    private RunningActivity run;

    @After
    public void stopService() {
        service.withIntent(new Intent(ActivityService.REMOVE_ACTION)).startCommand(0, 9).destroy();
    }

    /** Opens an exercise from its home tile, taps Start and creates the service from the intent sent. */
    private void start(int tile) {
        sensors.addSensor(accelerometer);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tile).performClick();
        run = Robolectric.buildActivity(RunningActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        run.findViewById(R.id.btnStart).performClick();
        service = Robolectric.buildService(ActivityService.class, shadowOf(app).getNextStartedService());
        // the test runs the ticks that the service's Timer thread would
        tick = service.get().timerTask;
        service.get().timerTask = new TimerTask() {
            @Override
            public void run() {
            }
        };
        service.create().startCommand(0, 1);
    }

    private void reading(long millis, float z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0.2f, 0.3f, z}).setTimestamp(millis * 1000000L).build());
    }

    /** A second at rest, then three jumps a second apart, each a take-off and a landing 200 ms later. */
    private void restThenThreeJumps() {
        for (int t = 0; t < 1000; t += 20) {
            reading(t, 9.8f);
        }
        for (int t = 1000; t < 4000; t += 1000) {
            reading(t, 25f);
            reading(t + 20, 24f);
            reading(t + 200, 20f);
            reading(t + 400, 9.8f);
        }
    }

    @Test
    public void jumpingCountsEachJumpOnce() {
        start(R.id.lin_main_jumping);
        restThenThreeJumps();
        assertEquals(3, ActivityService.jumps_count);
    }

    @Test
    public void otherActivitiesRegisterNoShakeListener() {
        start(R.id.lin_main_running);
        assertTrue(sensors.getListeners().isEmpty());
        restThenThreeJumps();
        assertEquals(0, ActivityService.jumps_count);
    }

    @Test
    public void jumpsPerMinuteShownAndSavedOverWholeMinutes() {
        start(R.id.lin_main_jumping);
        restThenThreeJumps();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((ActivityService.start_time_stamp + 90) * 1000 - ShadowSystem.currentTimeMillis()));
        tick.run();
        ShadowLooper.idleMainLooper();
        // 3 jumps in 1 min 30 s: 3 over 1 whole minute
        assertEquals("3", ((TextView) run.findViewById(R.id.txt_jumps_count)).getText().toString());
        assertEquals("3", ((TextView) run.findViewById(R.id.txt_jumpsPer_minute)).getText().toString());
        run.findViewById(R.id.btnStop).performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        run.findViewById(R.id.lin_save).performClick();
        List<DBTableActivity> rows = new DBHelper(app).selectActivity("SELECT * FROM activity");
        assertEquals(1, rows.size());
        assertEquals(3, rows.get(0).jumps);
        assertEquals(3, rows.get(0).jumps_per_minutes);
    }
}
