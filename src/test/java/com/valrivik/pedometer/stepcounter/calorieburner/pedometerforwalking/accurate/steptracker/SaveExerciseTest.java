package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.MainActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.RunningActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been.DBTableActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.DB.DBHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData.ActivityService;

import org.json.JSONObject;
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
public class SaveExerciseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TLStorage sto = new TLStorage(app);
    private ServiceController<ActivityService> service;
    private RunningActivity run;

    @After
    public void stopService() {
        service.withIntent(new Intent(ActivityService.REMOVE_ACTION)).startCommand(0, 9).destroy();
    }

    /** Runs one minute of Running along 12 GPS fixes 23.45 m apart, then taps Stop. */
    private void runAndStop() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lin_main_running).performClick();
        run = Robolectric.buildActivity(RunningActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        run.findViewById(R.id.btnStart).performClick();
        service = Robolectric.buildService(ActivityService.class, shadowOf(app).getNextStartedService());
        // the test runs the ticks that the service's Timer thread would
        TimerTask tick = service.get().timerTask;
        service.get().timerTask = new TimerTask() {
            @Override
            public void run() {
            }
        };
        service.create().startCommand(0, 1);
        for (int i = 0; i <= 12; i++) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(48 + i * 0.0002);
            l.setLongitude(2 + i * 0.0001);
            l.setSpeed(4.4f);
            l.setAccuracy(5);
            l.setElapsedRealtimeNanos(i * 5000000000L);
            shadowOf(lm).simulateLocation(l);
            if (i > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((ActivityService.start_time_stamp + 5 * i) * 1000 - ShadowSystem.currentTimeMillis()));
                tick.run();
            }
            ShadowLooper.idleMainLooper();
        }
        run.findViewById(R.id.btnStop).performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
    }

    @Test
    public void saveStoresOneRowAndAddsToTotals() throws Exception {
        runAndStop();
        int steps = Integer.parseInt(((TextView) run.findViewById(R.id.txtSteps)).getText().toString());
        run.findViewById(R.id.lin_save).performClick();

        List<DBTableActivity> rows = new DBHelper(app).selectActivity("SELECT * FROM activity");
        assertEquals(1, rows.size());
        DBTableActivity row = rows.get(0);
        assertEquals(1, row.activity_id);
        assertEquals("Running", row.name);
        assertEquals(0.28139, Double.parseDouble(row.distance), 0.00001);
        assertEquals("60", row.duration);
        // 11 charged windows of 5 s at running's MET 8.5
        double calories = 11 * 8.5 / 24 * Double.parseDouble(sto.getValueString("bmr")) * 5 / 3600;
        assertEquals(calories, Double.parseDouble(row.calories), 0.001);
        assertTrue(steps > 0);
        assertEquals(steps, row.steps);
        assertEquals(0, row.jumps);
        assertEquals(1, new JSONObject(row.activities).getJSONArray("items").length());
        assertEquals(13, new JSONObject(row.gps_data).getJSONArray("items").length());
        assertEquals(new DBHelper(app).getDate(), row.act_date);
        assertTrue(Long.parseLong(row.stop_time) >= Long.parseLong(row.start_time));

        assertEquals("1", sto.getValueString("ttl_act"));
        assertEquals("60", sto.getValueString("ttl_dur"));
        assertEquals(0.28139, Double.parseDouble(sto.getValueString("ttl_dist")), 0.00001);
        assertEquals(calories, Double.parseDouble(sto.getValueString("ttl_calory")), 0.001);
        assertTrue(run.isFinishing());
    }

    @Test
    public void deleteDiscardsTheSession() throws Exception {
        runAndStop();
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = run.findViewById(R.id.toolBar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_delete).isVisible());
        run.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menu_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent remove = shadowOf(app).getNextStartedService();
        assertEquals(ActivityService.REMOVE_ACTION, remove.getAction());
        service.withIntent(remove).startCommand(0, 3);
        assertEquals(MainActivity.class.getName(), shadowOf(run).getNextStartedActivity().getComponent().getClassName());
        assertTrue(run.isFinishing());
        assertEquals(0, new DBHelper(app).selectActivity("SELECT * FROM activity").size());
        assertEquals("0", sto.getValueString("ttl_act"));
    }
}
