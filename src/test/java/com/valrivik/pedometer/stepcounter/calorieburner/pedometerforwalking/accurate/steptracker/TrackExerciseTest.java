/*
 * Robolectric tests of a running exercise tracked by ActivityService. Each test opens an exercise
 * through the session rule and usually taps Start. It then feeds location fixes with s.fix and
 * moves the clock in 5 s ticks. Finally it checks the service's static fields and
 * RunningActivity's figures, map markers and route, and the ongoing notification. tick() keeps the
 * exercise time in secs, so tests that call s.tickAt directly must give absolute seconds
 * themselves.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.MarkerOptions;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.MainActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.RunningActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData.ActivityService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

// SData is instrumented so that the service's System.currentTimeMillis reads Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData")
public class TrackExerciseTest {
    @Rule
    public final ExerciseSession s = new ExerciseSession();
    /**
     * Reads and writes the settings the tests depend on (bmr, dist_unit, Walk_Step_Size) for the
     * session's application.
     */
    private final TLStorage sto = new TLStorage(s.app);
    /**
     * The exercise time that tick() has reached. It starts at 0 in each test, since JUnit makes a
     * fresh instance per test.
     */
    private long secs;

    /** Opens Running from its home tile and taps Start, which must send the start action. */
    private RunningActivity startRunning() {
        RunningActivity run = s.open(R.id.lin_main_running);
        assertEquals(ActivityService.ACTION_EXERCISE_START, s.start().getAction());
        return run;
    }

    /** Moves the clock to the exercise's next 5 s mark and runs the service's tick there. */
    private void tick() {
        // The first call ticks at 5 s and the 120th at 600 s, which gives the 00:10:00 duration
        // checked below.
        secs += 5;
        s.tickAt(secs);
    }

    /**
     * act is the position in the switch dialog's list: 3 gives Walking and 5 gives cycling in
     * these tests.
     */
    private void switchTo(RunningActivity run, int act) {
        run.findViewById(R.id.lin_switch).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, act, act);
    }

    /**
     * Throws NumberFormatException if the view's text is not a plain number.
     */
    private double shown(RunningActivity run, int id) {
        return Double.parseDouble(((TextView) run.findViewById(id)).getText().toString());
    }

    @Test
    public void trackingShowsFiguresNotificationRouteAndLogsSwitch() {
        RunningActivity run = startRunning();
        // The fix at 0 starts the route before the loop's 120 fixes, so the route holds 121
        // points.
        s.fix(0, 4.4f);
        for (int i = 1; i <= 120; i++) {
            s.fix(i, 4.4f);
            tick();
        }
        // 120 legs of 23.45 m: 2.814 km, 1.749 miles (shown in miles, the default unit) in 10 minutes
        assertEquals(2.8139, ActivityService.rec_total_distance, 0.0001);
        assertEquals("00:10:00", ((TextView) run.findViewById(R.id.txtDuration)).getText().toString());
        double miles = shown(run, R.id.txtDistanceValue);
        assertEquals(1.74, miles, 0.011);
        // Ten minutes is 1/6 hour, so the speed is miles × 6 per hour and the pace is its inverse.
        assertEquals(miles * 6, shown(run, R.id.txtSpeedValue), 0.011);
        assertEquals(1 / (miles * 6), shown(run, R.id.txtPaceValue), 0.011);
        assertEquals((int) (miles / 0.00063131313131), shown(run, R.id.txtSteps), 1);
        // the first 5 s tick charges nothing, then 119 windows at running's MET 8.5
        double bmr = Double.parseDouble(sto.getValueString("bmr"));
        // Both sides are cut to int, so the shown calories are compared in whole units.
        assertEquals((int) (119 * 8.5 / 24 * bmr * 5 / 3600), (int) shown(run, R.id.txtCalories));

        NotificationManager nm = (NotificationManager) s.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 must be ongoing, must be the one the service put in the foreground,
        // and must have its channel created.
        Notification n = shadowOf(nm).getNotification(1);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(n, shadowOf(s.service.get()).getLastForegroundNotification());
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));

        assertEquals(121, run.googleMap.getPolylines().get(0).getPoints().size());
        // each recorded point holds its own 5 s leg
        assertEquals(5, ActivityService.gpsdata.get(120).duration);
        List<MarkerOptions> markers = run.googleMap.getMarkers();
        // The fixes climb 0.0002° of latitude per index. The red marker is at the start (48.0),
        // the green one at fix 120 (48 + 120 × 0.0002 = 48.024), and the third is the mile
        // milestone.
        assertEquals(3, markers.size());
        assertEquals(R.drawable.marker_red, markers.get(0).getIcon().getResourceId());
        assertEquals(48.0, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(R.drawable.marker_green, markers.get(1).getIcon().getResourceId());
        assertEquals(48.024, markers.get(1).getPosition().latitude, 1e-9);
        // the mile milestone, at point 69 where the total passes 1 mile
        assertNotNull(markers.get(2).getIcon().getBitmap());
        assertEquals(48 + 69 * 0.0002, markers.get(2).getPosition().latitude, 1e-9);

        // Switching logs the finished running leg as sd's first entry: id "1", 600 s and the whole
        // distance.
        switchTo(run, 3);
        assertEquals(1, ActivityService.sd.size());
        assertEquals("1", ActivityService.sd.get(0).id);
        assertEquals("600", ActivityService.sd.get(0).duration);
        assertEquals(2.8139, Double.parseDouble(ActivityService.sd.get(0).distance), 0.0001);
        assertEquals("Walking", ((TextView) run.findViewById(R.id.toolbar_text)).getText().toString());
    }

    @Test
    public void caloriesUseMetOneOnlyWhenStandingAfterAFix() {
        RunningActivity run = startRunning();
        // Calories per MET for one 5 s window: bmr / 24 × 5 / 3600.
        double window = Double.parseDouble(sto.getValueString("bmr")) / 24 * 5 / 3600;
        tick();
        tick();
        // no fix yet: running's MET 8.5
        assertEquals(8.5 * window, Double.parseDouble(ActivityService.calories), 1e-4);
        s.fix(0, 0f);
        tick();
        // a fix, no speed: MET 1
        assertEquals(9.5 * window, Double.parseDouble(ActivityService.calories), 1e-4);
        s.fix(1, 3f);
        tick();
        // A speed of 3 brings back running's MET: 9.5 + 8.5 = 18.
        assertEquals(18 * window, Double.parseDouble(ActivityService.calories), 1e-4);
        switchTo(run, 5);
        s.fix(2, 0f);
        tick();
        // cycling keeps its MET 10 when standing
        assertEquals(28 * window, Double.parseDouble(ActivityService.calories), 1e-4);
    }

    @Test
    public void pausedTimeIsLeftOutOfTheDuration() {
        startRunning();
        tick();
        tick();
        // Kept because the session start stamp can move across the pause and resume; the tick
        // below turns "75 s after this start" into the current time base.
        long start = ActivityService.start_time_stamp;
        s.press(R.id.btnPause, 2);
        s.tickAt(70);
        s.press(R.id.btnPlay, 3);
        // 75 s after the start, a minute of it paused
        s.tickAt(start + 75 - ActivityService.start_time_stamp);
        // 75 s since the start minus the 60 s paused leaves 15 s.
        assertEquals(15, ActivityService.duration);
    }

    @Test
    public void milestonesInKmAndShortRouteMarkers() {
        // Set before Start so the exercise tracks and marks milestones in km.
        sto.setValueString("dist_unit", "km");
        RunningActivity run = startRunning();
        // legs of 0.703 km: totals 0.70, 1.41 and 2.11 km pass 1 and 2 km (in miles only 1)
        for (int i = 0; i <= 3; i++) {
            // Fixes at indices 0, 30, 60 and 90 move 30 × 0.0002° of latitude per leg.
            s.fix(30 * i, 4.4f);
            tick();
        }
        List<MarkerOptions> markers = run.googleMap.getMarkers();
        // Only three markers here: the green one first, then km milestones at fix 60 (1.41 km
        // passes 1) and fix 90 (2.11 km passes 2).
        assertEquals(3, markers.size());
        assertEquals(R.drawable.marker_green, markers.get(0).getIcon().getResourceId());
        assertEquals(48 + 60 * 0.0002, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(48 + 90 * 0.0002, markers.get(2).getPosition().latitude, 1e-9);
    }

    @Test
    public void stepsFollowActivityAndStepSize() {
        // Only opened, not started; stepsCounter is called directly with a distance.
        RunningActivity run = s.open(R.id.lin_main_running);
        // distances in miles, the default unit; sizes as SettingActivity stores them, in km
        assertEquals(2059, run.stepsCounter(1.3));
        // Setting step_value to 2 and then 3 gives 2451 and 2745 steps; a Walk_Step_Size of 0.0008
        // then gives 2615.
        s.app.getSharedPreferences(MainActivity.STEP_PREFERENCE_NAME, 0).edit().putInt("step_value", 2).commit();
        assertEquals(2451, run.stepsCounter(1.3));
        s.app.getSharedPreferences(MainActivity.STEP_PREFERENCE_NAME, 0).edit().putInt("step_value", 3).commit();
        assertEquals(2745, run.stepsCounter(1.3));
        sto.setValueString("Walk_Step_Size", "0.0008");
        assertEquals(2615, run.stepsCounter(1.3));
    }
}
