/*
 * Feeds synthetic accelerometer readings to the exercise screen through Robolectric's shadow
 * SensorManager. The ExerciseSession rule opens an exercise from a home tile and starts it. The
 * tests then read the static ActivityService.jumps_count and the saved activity row. A fixed
 * trace, one second at rest and then three jumps, is replayed for both the jumping and running
 * tiles.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been.DBTableActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.DB.DBHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData.ActivityService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

// SData is instrumented so that the service's System.currentTimeMillis reads Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData")
public class JumpCountingTest {
    @Rule
    public final ExerciseSession s = new ExerciseSession();
    /**
     * The shadow wraps the application's own SensorManager, so sensors added here are the ones the
     * exercise screen and service look up.
     */
    private final ShadowSensorManager sensors = shadowOf((SensorManager) s.app.getSystemService(Context.SENSOR_SERVICE));
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    /** Opens an exercise from its home tile, with an accelerometer, and taps Start. */
    private void start(int tile) {
        // The accelerometer is registered before the exercise opens, so it is present when
        // listeners are attached at start.
        sensors.addSensor(accelerometer);
        s.open(tile);
        s.start();
    }

    private void reading(long millis, float z) {
        // SensorEvent timestamps are in nanoseconds, so the millisecond time is multiplied by
        // 1,000,000. Only z varies; x and y stay fixed.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0.2f, 0.3f, z}).setTimestamp(millis * 1000000L).build());
    }

    /** A second at rest, then three jumps a second apart, each a take-off and a landing 200 ms later. */
    private void restThenThreeJumps() {
        // 50 readings 20 ms apart near 9.8, roughly gravity, set the resting baseline before any
        // jump.
        for (int t = 0; t < 1000; t += 20) {
            reading(t, 9.8f);
        }
        for (int t = 1000; t < 4000; t += 1000) {
            // Each jump gives two high readings 20 ms apart at take-off, so a correct count must
            // not count the second one separately.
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
        // Three jumps must give exactly 3, with the two closely spaced high readings at each
        // take-off counted once.
        assertEquals(3, ActivityService.jumps_count);
    }

    @Test
    public void otherActivitiesRegisterNoShakeListener() {
        start(R.id.lin_main_running);
        // Starting Running leaves the sensor manager with no registered listeners, so the same
        // trace cannot reach any counter.
        assertTrue(sensors.getListeners().isEmpty());
        restThenThreeJumps();
        assertEquals(0, ActivityService.jumps_count);
    }

    @Test
    public void jumpsPerMinuteShownAndSavedOverWholeMinutes() {
        start(R.id.lin_main_jumping);
        restThenThreeJumps();
        s.tickAt(90);
        // 3 jumps in 1 min 30 s: 3 over 1 whole minute
        assertEquals("3", ((TextView) s.run.findViewById(R.id.txt_jumps_count)).getText().toString());
        assertEquals("3", ((TextView) s.run.findViewById(R.id.txt_jumpsPer_minute)).getText().toString());
        s.press(R.id.btnStop, 2);
        // Saving after Stop writes the row that is then read back through DBHelper.selectActivity.
        s.run.findViewById(R.id.lin_save).performClick();
        List<DBTableActivity> rows = new DBHelper(s.app).selectActivity("SELECT * FROM activity");
        assertEquals(1, rows.size());
        assertEquals(3, rows.get(0).jumps);
        // The saved jumps_per_minutes matches the on-screen 3, which is 3 jumps over the 1 whole
        // minute in 90 s.
        assertEquals(3, rows.get(0).jumps_per_minutes);
    }
}
