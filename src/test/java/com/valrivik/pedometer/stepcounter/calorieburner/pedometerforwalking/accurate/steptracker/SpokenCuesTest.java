package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

// SData is instrumented so that the service's System.currentTimeMillis reads Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData")
public class SpokenCuesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TLStorage sto = new TLStorage(app);
    private ServiceController<ActivityService> service;
    private TimerTask tick;
    private RunningActivity run;

    @After
    public void stopService() {
        service.withIntent(new Intent(ActivityService.REMOVE_ACTION)).startCommand(0, 9).destroy();
    }

    /** Opens Walking from its home tile, taps Start and creates the service from the intent sent. */
    private void start() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lin_main_walking).performClick();
        run = Robolectric.buildActivity(RunningActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        service = Robolectric.buildService(ActivityService.class, tap(R.id.btnStart));
        // the test runs the ticks that the service's Timer thread would
        tick = service.get().timerTask;
        service.get().timerTask = new TimerTask() {
            @Override
            public void run() {
            }
        };
        service.create().startCommand(0, 1);
    }

    private Intent tap(int button) {
        run.findViewById(button).performClick();
        return shadowOf(app).getNextStartedService();
    }

    /** The GPS fix of point i of a route going north-east by 23.45 m a point. */
    private void fix(int i) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(48 + i * 0.0002);
        l.setLongitude(2 + i * 0.0001);
        l.setSpeed(3);
        l.setAccuracy(5);
        l.setElapsedRealtimeNanos(i * 5000000000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        ShadowLooper.idleMainLooper();
    }

    /** Moves the clock to the given second of the exercise and runs the service's tick there. */
    private List<String> tickAt(long secs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((ActivityService.start_time_stamp + secs) * 1000 - ShadowSystem.currentTimeMillis()));
        tick.run();
        ShadowLooper.idleMainLooper();
        return shadowOf(ActivityService.tts).getSpokenTextList();
    }

    /** Start, a fix 1.78 km (1.107 miles) on by 305 s, Pause, Play, Stop: what is spoken. */
    private List<String> session() {
        start();
        fix(0);
        fix(76);
        tickAt(305);
        service.withIntent(tap(R.id.btnPause)).startCommand(0, 2);
        service.withIntent(tap(R.id.btnPlay)).startCommand(0, 3);
        service.withIntent(tap(R.id.btnStop)).startCommand(0, 4);
        return shadowOf(ActivityService.tts).getSpokenTextList();
    }

    @Test
    public void audioAssistanceSpeaksStartPauseResumeCuesAndSummary() {
        sto.setValueString("Aud_Ass_Status", "On");
        List<String> spoken = session();
        assertEquals(Arrays.asList("Activity Started", "5 minutes completed", "1.1 miles completed",
                "Activity  Paused", "Activity Resumed"), spoken.subList(0, 5));
        assertEquals(6, spoken.size());
        assertTrue(spoken.get(5), spoken.get(5).startsWith("Activity Stopped.,    Activity summary.,      Total Duration 5 minutes 5 seconds  ,   Total Distance  1.1 Mile ,     Calories Burnt "));
    }

    @Test
    public void audioAssistanceOffSpeaksNothing() {
        sto.setValueString("Aud_Ass_Status", "Off");
        assertEquals(0, session().size());
    }

    @Test
    public void remindersComeStrictlyPastEachMarkInKm() {
        sto.setValueString("Aud_Ass_Status", "On");
        sto.setValueString("dist_unit", "km");
        start();
        // the 5 minute mark is passed only after 300 s
        assertEquals(1, tickAt(300).size());
        assertEquals("5 minutes completed", tickAt(305).get(1));
        // 1.008 km is cut to 1.0, which is not past the 1 km mark; 1.102 km is
        fix(0);
        fix(43);
        assertEquals(2, tickAt(310).size());
        fix(47);
        assertEquals("1.1 kilo meter completed", tickAt(315).get(2));
        assertEquals(3, tickAt(320).size());
    }
}
