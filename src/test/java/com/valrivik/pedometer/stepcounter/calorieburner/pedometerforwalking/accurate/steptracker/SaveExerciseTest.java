/*
 * Uses the ExerciseSession rule to run a Running session on simulated GPS fixes and clock ticks,
 * then taps Stop and either Save or Delete. Save must leave one activity row whose fields match
 * the session and add it to the running totals in TLStorage. Delete goes through a confirm dialog
 * and a REMOVE_ACTION intent to ActivityService. The test hands that intent to the service itself,
 * then checks that home is reopened and that no row or total remains.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.MainActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been.DBTableActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.DB.DBHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData.ActivityService;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

// SData is instrumented so that the service's System.currentTimeMillis reads Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData")
public class SaveExerciseTest {
    @Rule
    public final ExerciseSession s = new ExerciseSession();
    /**
     * Field initializers run in order, so this must follow s, whose app it reads.
     */
    private final TLStorage sto = new TLStorage(s.app);

    /** Runs one minute of Running along 12 GPS fixes 23.45 m apart, then taps Stop. */
    private void runAndStop() {
        s.open(R.id.lin_main_running);
        s.start();
        // The fix at index 0 is the starting point; the loop adds 12 more, 5 s apart, giving 60 s
        // and 13 fixes in all.
        s.fix(0, 4.4f);
        for (int i = 1; i <= 12; i++) {
            s.fix(i, 4.4f);
            s.tickAt(5 * i);
        }
        s.press(R.id.btnStop, 2);
    }

    @Test
    public void saveStoresOneRowAndAddsToTotals() throws Exception {
        runAndStop();
        // The step count is read from the screen before saving, so the stored row can be compared
        // with what the user saw.
        int steps = Integer.parseInt(((TextView) s.run.findViewById(R.id.txtSteps)).getText().toString());
        s.run.findViewById(R.id.lin_save).performClick();

        List<DBTableActivity> rows = new DBHelper(s.app).selectActivity("SELECT * FROM activity");
        assertEquals(1, rows.size());
        DBTableActivity row = rows.get(0);
        assertEquals(1, row.activity_id);
        assertEquals("Running", row.name);
        // 12 gaps of about 23.45 m make about 0.281 km, stored in km as text.
        assertEquals(0.28139, Double.parseDouble(row.distance), 0.00001);
        assertEquals("60", row.duration);
        // 11 charged windows of 5 s at running's MET 8.5
        double calories = 11 * 8.5 / 24 * Double.parseDouble(sto.getValueString("bmr")) * 5 / 3600;
        assertEquals(calories, Double.parseDouble(row.calories), 0.001);
        assertTrue(steps > 0);
        assertEquals(steps, row.steps);
        assertEquals(0, row.jumps);
        // The single session makes one activity item, while gps_data keeps every fix, the start
        // one included.
        assertEquals(1, new JSONObject(row.activities).getJSONArray("items").length());
        assertEquals(13, new JSONObject(row.gps_data).getJSONArray("items").length());
        assertEquals(new DBHelper(s.app).getDate(), row.act_date);
        assertTrue(Long.parseLong(row.stop_time) >= Long.parseLong(row.start_time));

        // Totals start empty, so after one save each equals the row's own value.
        assertEquals("1", sto.getValueString("ttl_act"));
        assertEquals("60", sto.getValueString("ttl_dur"));
        assertEquals(0.28139, Double.parseDouble(sto.getValueString("ttl_dist")), 0.00001);
        assertEquals(calories, Double.parseDouble(sto.getValueString("ttl_calory")), 0.001);
        // Saving closes the running screen.
        assertTrue(s.run.isFinishing());
    }

    @Test
    public void deleteDiscardsTheSession() throws Exception {
        runAndStop();
        // Posted work runs first, so the toolbar menu exists when it is read.
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = s.run.findViewById(R.id.toolBar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_delete).isVisible());
        s.run.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menu_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent remove = shadowOf(s.app).getNextStartedService();
        assertEquals(ActivityService.REMOVE_ACTION, remove.getAction());
        // Robolectric only records the service start, so the test passes the intent to the service
        // controller for it to act on.
        s.service.withIntent(remove).startCommand(0, 3);
        assertEquals(MainActivity.class.getName(), shadowOf(s.run).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.run.isFinishing());
        assertEquals(0, new DBHelper(s.app).selectActivity("SELECT * FROM activity").size());
        // The activity total reads "0" after the delete, with no saved row left.
        assertEquals("0", sto.getValueString("ttl_act"));
    }
}
