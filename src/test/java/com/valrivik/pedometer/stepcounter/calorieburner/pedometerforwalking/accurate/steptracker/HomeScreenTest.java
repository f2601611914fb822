/*
 * Launches the home screen the way the launcher does and checks the summary card for each activity
 * tab and period. Each test first writes activity rows dated relative to DBHelper's own date, then
 * taps tabs and period buttons and compares the six card fields through assertCard. The first test
 * also checks the profile placeholders and the defaults the first launch stores in TLStorage. The
 * other tests trace which rows fall inside today, yesterday, 7 days and 30 days, and how switching
 * the distance unit and pausing and resuming change the card.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.MainActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.DB.DBHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so a test can pause and resume the same home activity later.
     */
    private ActivityController<MainActivity> home;

    private MainActivity launch() {
        // Resolving the package's launch intent also checks that the manifest makes MainActivity
        // the entry screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        home = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity a = home.get();
        // Runs work posted during setup so the card already shows its totals when the test reads
        // it.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Saves one activity row dated daysBack days before the app's today. */
    private void save(int actId, int daysBack, long dur, double km, int steps, int jumps, double cal) throws Exception {
        DBHelper db = new DBHelper(app);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // Rows are dated from the date string the app itself reports, not from the device clock
        // alone, so "today" and "N days back" match the app's own period queries.
        c.setTime(f.parse(db.getDate()));
        c.add(Calendar.DAY_OF_YEAR, -daysBack);
        ContentValues cv = new ContentValues();
        cv.put("activity_id", actId);
        cv.put("name", "x");
        cv.put("distance", Double.toString(km));
        cv.put("duration", dur);
        cv.put("calories", Double.toString(cal));
        cv.put("act_date", f.format(c.getTime()));
        cv.put("steps", steps);
        cv.put("jumps", jumps);
        assertTrue(db.insert("activity", cv) > 0);
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(MainActivity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    /** Duration, distance, unit, step caption, count, calories on the card. */
    private static void assertCard(MainActivity a, String... want) {
        int[] ids = {R.id.txtDuration, R.id.txtDistanceValue, R.id.txtDistanceUnit, R.id.txtJumpStep, R.id.txtSteps, R.id.txtCalories};
        // Only the first want.length fields are compared, which lets the cycling check pass just
        // duration, distance and unit.
        for (int i = 0; i < want.length; i++) {
            assertEquals(want[i], text(a, ids[i]));
        }
    }

    @Test
    public void launchShowsCardTilesTodayTotalsAndStoresDefaults() throws Exception {
        save(1, 0, 600, 2.0, 2000, 0, 150.7);
        save(1, 1, 1200, 3.0, 3000, 0, 200);
        // This activity_id 2 row is dated today but must not appear on the Running card.
        save(2, 0, 900, 9.0, 9000, 0, 90);
        MainActivity a = launch();

        Toolbar toolbar = a.findViewById(R.id.toolBar);
        assertTrue(toolbar.isShown());
        assertNotNull(toolbar.getMenu().findItem(R.id.settings));
        assertEquals(R.drawable.default_profile_icon, shadowOf(a.profile_pic.getDrawable()).getCreatedFromResId());
        assertEquals("Your name", text(a, R.id.txt_profile_name));
        assertEquals("Height", text(a, R.id.txt_profile_height));
        assertEquals("Weight", text(a, R.id.txt_profile_weight));
        for (int id : new int[]{R.id.lin_main_running, R.id.lin_main_jogging, R.id.lin_main_walking, R.id.lin_main_jumping, R.id.lin_main_cycling}) {
            assertTrue(a.findViewById(id).isShown());
        }
        assertTrue(a.findViewById(R.id.lin_run_days).isShown());
        assertEquals(View.GONE, a.findViewById(R.id.lin_jog_days).getVisibility());
        // Only the today row with activity_id 1 counts: 600 s gives 00:10:00, 2.0 km × 0.6214 =
        // 1.2428 gives 1.24 mile, and 150.7 calories gives 150.
        assertCard(a, "00:10:00", "1.24", "mile", "Steps", "2000", "150");

        TLStorage sto = new TLStorage(app);
        assertEquals("mile", sto.getValueString("dist_unit"));
        assertEquals("1", sto.getValueString("cue_dist"));
        assertEquals("5", sto.getValueString("cue_dur"));
        // The expected default bmr is compared as the exact string the app stores.
        assertEquals("1536.25", sto.getValueString("bmr"));
        for (String k : new String[]{"ttl_act", "ttl_dur", "ttl_dist", "ttl_calory"}) {
            assertEquals("0", sto.getValueString(k));
        }
    }

    @Test
    public void activityAndPeriodTabsShowTheirSums() throws Exception {
        save(1, 0, 600, 2.0, 2000, 0, 150.7);
        save(1, 1, 1200, 3.0, 3000, 0, 200);
        save(1, 6, 300, 1.0, 1000, 0, 50);
        save(1, 29, 60, 0.5, 500, 0, 10);
        // The row 31 days back is outside every period and would add 100 km to the sums if it were
        // counted.
        save(1, 31, 9000, 100.0, 90000, 0, 900);
        save(4, 0, 120, 0.0, 0, 80, 20.9);
        save(4, 6, 60, 0.0, 0, 40, 10);
        save(4, 31, 60, 0.0, 0, 999, 99);
        MainActivity a = launch();

        tap(a, R.id.lin_run_yesterday);
        assertCard(a, "00:20:00", "1.86", "mile", "Steps", "3000", "200");
        tap(a, R.id.lin_run_7Days);
        // Rows 0, 1 and 6 days back: 600 + 1200 + 300 = 2100 s (00:35:00); 6.0 km × 0.6214 =
        // 3.7284 (3.72); calories 150.7 + 200 + 50 = 400.7 (400).
        assertCard(a, "00:35:00", "3.72", "mile", "Steps", "6000", "400");
        tap(a, R.id.lin_run_30Days);
        // Adding the row 29 days back gives 2160 s (00:36:00), 6.5 km × 0.6214 = 4.0391 (4.03),
        // 6500 steps and 410.7 calories (410).
        assertCard(a, "00:36:00", "4.03", "mile", "Steps", "6500", "410");
        new TLStorage(app).setValueString("dist_unit", "km");
        // The card reads dist_unit again on each tap, so after the storage change the same 6.5 km
        // is shown unconverted in km.
        tap(a, R.id.lin_run_30Days);
        assertCard(a, "00:36:00", "6.5", "km", "Steps", "6500", "410");
        tap(a, R.id.lin_run_today);
        assertCard(a, "00:10:00", "2.0", "km", "Steps", "2000", "150");

        tap(a, R.id.lin_jump_tab);
        assertTrue(a.findViewById(R.id.lin_jump_days).isShown());
        assertEquals(View.GONE, a.findViewById(R.id.lin_run_days).getVisibility());
        // For activity_id 4, the caption switches to Jumps and the count comes from the jumps
        // column; 20.9 calories shows as 20.
        assertCard(a, "00:02:00", "0.0", "km", "Jumps", "80", "20");
        tap(a, R.id.lin_jump_30Days);
        // The jump rows 0 and 6 days back give 180 s, 120 jumps and 30.9 calories (30); the 999
        // jumps dated 31 days back are left out.
        assertCard(a, "00:03:00", "0.0", "km", "Jumps", "120", "30");

        tap(a, R.id.lin_cyc_tab);
        assertTrue(a.findViewById(R.id.lin_cyc_days).isShown());
        assertEquals(View.GONE, a.findViewById(R.id.lin_step_container).getVisibility());
        // No cycling rows exist, so the card shows zeros, and the step container is hidden.
        assertCard(a, "00:00:00", "0.0", "km");

        tap(a, R.id.lin_run_tab);
        assertTrue(a.findViewById(R.id.lin_step_container).isShown());
        assertCard(a, "00:10:00", "2.0", "km", "Steps", "2000", "150");

        // Back from another screen on the Jogging tab: Running's totals, and its tab selected.
        tap(a, R.id.lin_jog_tab);
        // After the pause and resume, the card and the selected tab both go back to Running, even
        // though Jogging was the last tab tapped.
        home.pause().resume();
        assertCard(a, "00:10:00", "2.0", "km", "Steps", "2000", "150");
        assertEquals(R.drawable.tab_selected_activity_bg, shadowOf(a.findViewById(R.id.lin_run_tab).getBackground()).getCreatedFromResId());
        assertTrue(a.findViewById(R.id.lin_jog_tab).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void periodsIncludeTheirFirstDayAndNoEarlierAndHoursGrow() throws Exception {
        save(3, 7, 3725, 1.0, 100, 0, 1);
        // 356000 s is about 98.9 hours; with the other 30-day walking rows it pushes the hour
        // field past two digits.
        save(3, 8, 356000, 2.0, 200, 0, 2);
        save(3, 30, 280, 4.0, 400, 0, 4);
        save(3, 31, 480, 8.0, 800, 0, 8);
        save(2, 1, 60, 1.0, 100, 0, 1);
        save(2, 2, 120, 2.0, 200, 0, 2);
        MainActivity a = launch();

        tap(a, R.id.lin_walk_tab);
        // No walking row is dated today, so the Today period shows zeros.
        assertCard(a, "00:00:00", "0.0", "mile", "Steps", "0", "0");
        tap(a, R.id.lin_walk_7Days);
        // The row 7 days back is counted and the row 8 days back is not: 3725 s (01:02:05), and
        // 1.0 km × 0.6214 = 0.6214 (0.62).
        assertCard(a, "01:02:05", "0.62", "mile", "Steps", "100", "1");
        tap(a, R.id.lin_walk_30Days);
        // Rows 7, 8 and 30 days back: 3725 + 356000 + 280 = 360005 s = 100 h 0 min 5 s; 7 km ×
        // 0.6214 = 4.3498 (4.34). The row 31 days back is excluded.
        assertCard(a, "100:00:05", "4.34", "mile", "Steps", "700", "7");

        tap(a, R.id.lin_jog_tab);
        tap(a, R.id.lin_jog_yesterday);
        // Only the jogging row dated 1 day back counts for Yesterday; the row 2 days back does
        // not.
        assertCard(a, "00:01:00", "0.62", "mile", "Steps", "100", "1");
    }
}
