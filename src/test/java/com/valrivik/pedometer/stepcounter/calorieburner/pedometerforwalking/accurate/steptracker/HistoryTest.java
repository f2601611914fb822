/*
 * Checks the activity history screen against rows written straight into the activity table through
 * DBHelper. save stands in for a finished exercise, and text reads a TextView inside a list row.
 * The first test reaches the history screen through the home screen's history button and checks
 * row order, unit conversion and formatting. It then follows a tap into HistoryViewActivity using
 * the intent the list builds. The second test writes enough rows to force RecyclerView to recycle
 * holders across activity types, then checks each row's step caption.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.MainActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.DB.DBHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.H.HistoryActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.H.HistoryViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The history list, newest first in the chosen unit; a tap opens that row's detail. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** Saves a row with the columns RunningActivity.saveActivity writes. */
    static long save(int actId, String name, Calendar c, String dist, long dur, String cal,
                     int steps, int jumps, int jpm, String activities, String gps) {
        // Each call opens its own DBHelper on the Robolectric application, so rows persist only
        // for the current test's database.
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        ContentValues cv = new ContentValues();
        cv.put("activity_id", actId);
        cv.put("name", name);
        cv.put("sync", "0");
        cv.put("distance", dist);
        cv.put("duration", dur);
        cv.put("calories", cal);
        // The timestamp column holds whole epoch seconds as a string, while act_date is the local
        // calendar day of the same moment.
        cv.put("timestamp", Long.toString(c.getTimeInMillis() / 1000));
        cv.put("act_date", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        cv.put("start_time", "");
        cv.put("stop_time", "");
        cv.put("activities", activities);
        cv.put("gps_data", gps);
        cv.put("steps", steps);
        cv.put("jumps", jumps);
        cv.put("jumps_per_minutes", jpm);
        // The insert result is returned so a test can compare it with the act_id extra that the
        // list puts on the detail intent.
        return db.insert("activity", cv);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNewestFirstInChosenUnitAndTapOpensDetail() {
        // The older row goes in first, so only the ordering puts the newer one on top.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -2);
        // The 3725-second duration is 1 h 2 min 5 s, which the row must show as 01:02:05.
        save(1, "Running", c, "10.1", 3725, "45.9", 1200, 0, 0, "{\"items\":[]}", "{\"items\":[]}");
        // The stored timestamp drops milliseconds, so the expected date and time are built from
        // the same whole-second value to match what the row formats.
        Date when = new Date(c.getTimeInMillis() / 1000 * 1000);
        // Moving forward two days puts the Jumping row at the current moment, newer than the
        // Running row.
        c.add(Calendar.DATE, 2);
        long jumpId = save(4, "Jumping", c, "0.0", 125, "12.0", 0, 300, 150, "{\"items\":[]}", "{\"items\":[]}");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lin_history).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), open.getComponent().getClassName());
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, open).setup().get();
        // Lets work posted to the main looper during setup, such as filling the adapter, finish
        // before the list is read.
        ShadowLooper.idleMainLooper();

        RecyclerView list = history.mRecyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 holds the Jumping row because it is the newer of the two, even though it was
        // inserted second.
        View jump = list.findViewHolderForAdapterPosition(0).itemView;
        View run = list.findViewHolderForAdapterPosition(1).itemView;

        // Default unit is mile: 10.1 km * 0.6214 = 6.276..., truncated to 6.27.
        assertEquals("Running", text(run, R.id.txtTitle));
        assertEquals("01:02:05", text(run, R.id.txtDuration));
        assertEquals("6.27", text(run, R.id.txtDistanceValue));
        assertEquals("mile", text(run, R.id.txtDistanceUnit));
        assertEquals("1200", text(run, R.id.txtSteps));
        // The calories string "45.9" is shown as its integer part, 45.
        assertEquals("45", text(run, R.id.txtCalories));
        assertEquals(R.drawable.history_running_icon, shadowOf(((ImageView) run.findViewById(R.id.txtImage))
                .getDrawable()).getCreatedFromResId());
        // The date line uses a full month name, as in the pattern "MMMM d yyyy", and the time line
        // uses a 12-hour clock with an am/pm marker.
        assertEquals(new SimpleDateFormat("MMMM d yyyy").format(when), text(run, R.id.txtDateTime));
        assertEquals(new SimpleDateFormat("hh:mm aaa").format(when), text(run, R.id.txt_time));

        assertEquals("Jumping", text(jump, R.id.txtTitle));
        assertEquals("Jumps", text(jump, R.id.txt_step_title));
        assertEquals("300", text(jump, R.id.txtSteps));
        assertEquals(R.drawable.history_jumping_icon, shadowOf(((ImageView) jump.findViewById(R.id.txtImage))
                .getDrawable()).getCreatedFromResId());

        jump.performClick();
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(HistoryViewActivity.class.getName(), detail.getComponent().getClassName());
        // For a jumping row, the "steps" extra carries the jump count, 300, rather than a step
        // count.
        assertEquals(jumpId, detail.getIntExtra("act_id", -1));
        assertEquals(4, detail.getIntExtra("activity", -1));
        assertEquals("300", detail.getCharSequenceExtra("steps").toString());

        // The detail built from that intent shows the tapped row: jumps and jumps per minute.
        HistoryViewActivity view = Robolectric.buildActivity(HistoryViewActivity.class, detail).setup().get();
        assertEquals(View.VISIBLE, view.lin_his_jumps.getVisibility());
        assertEquals(View.GONE, view.lin_his_speed.getVisibility());
        assertEquals("300", view.txtJumpValue.getText().toString());
        assertEquals("150", view.txt_jumpsPer_minute.getText().toString());
        // 125 seconds is 2 min 5 s, so the detail shows 00:02:05; the stored "12.0" calories show
        // as 12.
        assertEquals("00:02:05", view.txtDuration.getText().toString());
        assertEquals("12", view.txtCalories.getText().toString());
    }

    @Test
    public void recycledRowsShowTheirOwnStepCaption() {
        // More rows than fit: scrolled to the end and back, the step rows reuse jumping and cycling holders.
        int[] types = {1, 2, 3, 0, 1, 2, 3, 4, 5, 4, 5, 4, 5, 4};
        Calendar c = Calendar.getInstance();
        for (int t : types) {
            // Each row is dated one minute earlier than the one before, so newest-first order
            // matches the array order and position i has type types[i].
            c.add(Calendar.MINUTE, -1);
            save(t, "Row", c, "1.0", 60, "1.0", 100, 50, 50, "{\"items\":[]}", "{\"items\":[]}");
        }
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = history.mRecyclerView;
        // Scrolling to the last row and then back through every position makes holders that were
        // bound for one activity type be bound again for another.
        list.scrollToPosition(types.length - 1);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < types.length; i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // The message names the failing position; type 5 rows must hide the step block, and
            // every other type must show it.
            assertEquals("row " + i, types[i] == 5 ? View.GONE : View.VISIBLE, row.findViewById(R.id.lin_his_step).getVisibility());
            if (types[i] != 5) {
                assertEquals("row " + i, types[i] == 4 ? "Jumps" : "Steps", text(row, R.id.txt_step_title));
            }
        }
    }
}
