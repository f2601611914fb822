/*
 * Stores one Multiple activity with a route and a two-segment log, opens it from History, and
 * checks the detail screen's figures, map, Activity Log dialog and Delete. The preference totals
 * are set first so the delete can be checked by subtraction. button finds the Log and Delete
 * buttons by their label anywhere under a view. The steps run in one order: open, read figures and
 * map, open and dismiss the log, then delete, which also finishes the screen.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.MarkerOptions;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.DB.DBHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.H.HistoryActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.H.HistoryViewActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** One saved activity's figures, route and milestones, Activity Log and Delete. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDetailTest {

    /**
     * Depth-first search that returns the first Button whose text equals label exactly, or null
     * when none under v does; a view is tested before its children.
     */
    static Button button(View v, String label) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(label)) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void showsFiguresRouteLogAndDeleteSubtractsTotals() {
        TLStorage sto = new TLStorage(RuntimeEnvironment.getApplication());
        // Distances are set to show in km, which the log row's unit is later checked against.
        sto.setValueString("dist_unit", "km");
        // Totals before the delete: 3 activities, 5000 s, 20.5 km and 300.0 calories; the stored
        // activity's figures are taken off each.
        sto.setValueString("ttl_act", "3");
        sto.setValueString("ttl_dur", "5000");
        sto.setValueString("ttl_dist", "20.5");
        sto.setValueString("ttl_calory", "300.0");
        // Seven fixes along the equator; the per-fix km add up to 0, .6, 1.2, 2.1, 3.1, 4.1, 5.1.
        double[] km = {0, 0.6, 0.6, 0.9, 1.0, 1.0, 1.0};
        StringBuilder gps = new StringBuilder("{\"items\":[");
        for (int i = 0; i < km.length; i++) {
            // Fix i lies on the equator at longitude i * 0.01, so each marker can be told apart by
            // its longitude alone.
            gps.append(i == 0 ? "" : ",").append("{\"gps_lat\":0,\"gps_long\":").append(i * 0.01)
                    .append(",\"distance\":").append(km[i]).append(",\"duration\":10,\"calories\":1}");
        }
        // Two logged segments, ids 1 and 2, which show as Running and Jogging, lasting 1800 s and
        // 1925 s.
        String log = "{\"items\":[{\"id\":\"1\",\"duration\":\"1800\",\"calory\":\"20\",\"distance\":\"2.0\"},"
                + "{\"id\":\"2\",\"duration\":\"1925\",\"calory\":\"25\",\"distance\":\"3.0\"}]}";
        // The saved row: 5.0 km, 3725 s, 45.5 calories and 4321 steps; id is kept to check the row
        // is gone after the delete.
        long id = HistoryTest.save(2, "Multiple", Calendar.getInstance(), "5.0", 3725, "45.5", 4321, 0, 0,
                log, gps.append("]}").toString());

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // A click on the first History row starts the detail screen, whose intent is then built
        // into a HistoryViewActivity.
        history.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        HistoryViewActivity view = Robolectric.buildActivity(HistoryViewActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // Advancing the clock half a second lets work the screen posted with a delay run before
        // the figures and the map are read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // 5 km in 3725 s: 4.83 km/hr and 0.2 hr/km, truncated to two places.
        assertEquals("01:02:05", view.txtDuration.getText().toString());
        assertEquals("5.0", view.txtDistanceValue.getText().toString());
        assertEquals("4.83", view.txtSpeedValue.getText().toString());
        assertEquals("0.2", view.txtPaceValue.getText().toString());
        // 45.5 calories show as 45, with the fraction dropped.
        assertEquals("45", view.txtCalories.getText().toString());
        // The steps show in the "Steps / Jumps" panel.
        assertTrue(view.txtJumpValue.isShown());
        assertEquals("4321", view.txtJumpValue.getText().toString());
        assertEquals("km/hr", HistoryTest.text(view.getWindow().getDecorView(), R.id.txtSpeedUnit));

        // Route: one line through the seven fixes, a start and an end marker and milestones at
        // 1, 2, 3, 4 and 5 km, i.e. at fixes 2 to 6.
        assertEquals(1, view.googleMap.getPolylines().size());
        assertEquals(7, view.googleMap.getPolylines().get(0).getPoints().size());
        List<MarkerOptions> markers = view.googleMap.getMarkers();
        // The markers come as start, end, then milestones, so the expected longitudes are 0 and
        // 0.06 for fixes 0 and 6, then 0.02 to 0.06; fix 1, at 0.6 km, gets none.
        assertEquals(7, markers.size());
        double[] at = {0, 0.06, 0.02, 0.03, 0.04, 0.05, 0.06};
        for (int i = 0; i < at.length; i++) {
            assertEquals(at[i], markers.get(i).getPosition().longitude, 1e-9);
        }

        // Activity Log: one row per logged segment.
        button(view.getWindow().getDecorView(), "Log").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = dialog.findViewById(R.id.recycler_log);
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        // Segment id 1 shows as Running and id 2 as Jogging; 1800 s reads 00:30:00 and 1925 s
        // reads 00:32:05.
        assertEquals("Running", HistoryTest.text(first, R.id.txtTitle));
        assertEquals("00:30:00", HistoryTest.text(first, R.id.txtDuration));
        assertEquals("2.0", HistoryTest.text(first, R.id.txtDistanceValue));
        assertEquals("20", HistoryTest.text(first, R.id.txtCalories));
        assertEquals("Jogging", HistoryTest.text(second, R.id.txtTitle));
        assertEquals("00:32:05", HistoryTest.text(second, R.id.txtDuration));
        assertEquals("km", HistoryTest.text(second, R.id.txtDistanceUnit));
        dialog.dismiss();

        // Delete, confirmed: the row goes and the totals lose its figures.
        button(view.getWindow().getDecorView(), "Delete").performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the delete, and idling the looper lets its work finish
        // before the database and the totals are read.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new DBHelper(view).selectActivity("SELECT * FROM activity WHERE id=" + id).isEmpty());
        // Each total loses the row's figure: 3 - 1 = 2, 5000 - 3725 = 1275, 20.5 - 5.0 = 15.5 and
        // 300.0 - 45.5 = 254.5.
        assertEquals("2", sto.getValueString("ttl_act"));
        assertEquals("1275", sto.getValueString("ttl_dur"));
        assertEquals("15.5", sto.getValueString("ttl_dist"));
        assertEquals("254.5", sto.getValueString("ttl_calory"));
        // After the delete, the detail screen finishes itself.
        assertTrue(view.isFinishing());
    }
}
