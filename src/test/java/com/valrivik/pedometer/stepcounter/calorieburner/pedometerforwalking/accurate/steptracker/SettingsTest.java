/*
 * Opens Settings from the home toolbar and drives each row: distance unit, spoken distance and
 * duration cues, the three step sizes and audio assistance. It checks the TLStorage key and the
 * shown text for each row, the per-row reset and Reset All, and that Cancel keeps a step size. It
 * also checks that home's distance card follows the unit, and that starting an exercise copies the
 * unit and cue intervals into ActivityService's static fields.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.MainActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.RunningActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.SettingActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData.ActivityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Each settings row stores and shows its value, resets restore defaults, other screens follow. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Reads the same application storage the screens write, so stored values can be checked
     * directly.
     */
    final TLStorage sto = new TLStorage(RuntimeEnvironment.getApplication());

    /** Opens Settings from the home screen's toolbar menu. */
    static SettingActivity openSettings(MainActivity main) {
        // The toolbar menu is only there once posted work has run.
        ShadowLooper.idleMainLooper();
        Toolbar bar = main.findViewById(R.id.toolBar);
        main.onOptionsItemSelected(bar.getMenu().findItem(R.id.settings));
        Intent open = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, open).setup().get();
    }

    /**
     * The button is passed in, so the same steps serve both OK and Cancel.
     */
    static void setStep(View drop, EditText edit, Button ok, String value) {
        drop.performClick();
        edit.setText(value);
        ok.performClick();
    }

    @Test
    public void eachRowStoresAndShowsItsValueAndResetsRestoreDefaults() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity set = openSettings(main);
        assertEquals("mile", set.txtDistUnit.getText().toString());
        assertEquals("1 mile", set.txtCueDistance.getText().toString());
        assertEquals("5 minutes", set.txtCueDuration.getText().toString());
        // The default run size shown in miles is 0.001016 km / 1.609344 = 0.00063131313131.
        assertEquals("0.00063131313131", set.txtRunSize.getText().toString());
        assertEquals("Off", set.txtAud.getText().toString());

        set.lin_disUnit_drop.performClick();
        // A radio choice is stored at once, with no OK, and the row collapses.
        set.radio_km.performClick();
        assertEquals("km", sto.getValueString("dist_unit"));
        assertEquals("km", set.txtDistUnit.getText().toString());
        assertEquals(View.GONE, set.lin_disUnit_expanded.getVisibility());

        set.lin_audDis_drop.performClick();
        set.num_audDis.setValue(3);
        // Wheel index 3 stores "2.0", and the text uses the km unit chosen just above.
        set.btn_audDis_ok.performClick();
        assertEquals("2.0", sto.getValueString("cue_dist"));
        assertEquals("2.0 km", set.txtCueDistance.getText().toString());
        set.lin_audDis_drop.performClick();
        set.num_audDis.setValue(0);
        // Index 0 turns the cue off.
        set.btn_audDis_ok.performClick();
        assertEquals("Off", set.txtCueDistance.getText().toString());

        set.lin_audDur_drop.performClick();
        set.num_audDur.setValue(4);
        set.btn_audDur_ok.performClick();
        assertEquals("10.0", sto.getValueString("cue_dur"));
        // The stored "10.0" is shown as whole minutes.
        assertEquals("10 minutes", set.txtCueDuration.getText().toString());
        set.lin_audDur_drop.performClick();
        set.num_audDur.setValue(0);
        set.btn_audDur_ok.performClick();
        assertEquals("Off", set.txtCueDuration.getText().toString());

        // Step sizes are stored exactly as typed while the unit is km.
        setStep(set.lin_runSize_drop, set.edt_run_size, set.btn_runSize_ok, "0.0012");
        setStep(set.lin_walkSize_drop, set.edt_walk_size, set.btn_walkSize_ok, "0.0007");
        setStep(set.lin_jogSize_drop, set.edt_jog_size, set.btn_jogSize_ok, "0.0009");
        assertEquals("0.0012", sto.getValueString("Run_Step_Size"));
        assertEquals("0.0012", set.txtRunSize.getText().toString());
        assertEquals("0.0007", set.txtWalkSize.getText().toString());
        assertEquals("0.0009", sto.getValueString("Jog_Step_Size"));
        assertEquals("0.0009", set.txtJogSize.getText().toString());

        set.lin_aud_drop.performClick();
        // The switch stores On at once, as the radio does.
        set.aud_ass_switch.setChecked(true);
        assertEquals("On", sto.getValueString("Aud_Ass_Status"));
        assertEquals("On", set.txtAud.getText().toString());

        // One row's reset, then Reset All from the toolbar menu.
        set.lin_runSize_reset.performClick();
        // A single row's reset puts back the km default and confirms it with a toast.
        assertEquals("0.001016", set.txtRunSize.getText().toString());
        assertEquals("Running Step Size setted to default.", ShadowToast.getTextOfLatestToast());
        set.lin_audDis_reset.performClick();
        // The cue distance reset uses the unit still in force, km.
        assertEquals("1 km", set.txtCueDistance.getText().toString());
        ShadowLooper.idleMainLooper();
        // Reset All also puts the unit back to mile, so every text switches to mile defaults.
        set.onOptionsItemSelected(((Toolbar) set.findViewById(R.id.toolBar)).getMenu().findItem(R.id.reset_all));
        assertEquals("mile", set.txtDistUnit.getText().toString());
        assertEquals("1 mile", set.txtCueDistance.getText().toString());
        assertEquals("5 minutes", set.txtCueDuration.getText().toString());
        assertEquals("0.000762", set.txtWalkSize.getText().toString());
        assertEquals("0.00085344", set.txtJogSize.getText().toString());
        assertEquals("Off", set.txtAud.getText().toString());
        assertEquals("All set to default.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stepSizeEditorsStartInKmAndCancelKeepsTheSize() {
        SettingActivity set = openSettings(Robolectric.buildActivity(MainActivity.class).setup().get());
        // In miles with no size stored, the editor starts from the km default, as sizes are read in km.
        set.lin_runSize_drop.performClick();
        assertEquals("0.001016", set.edt_run_size.getText().toString());
        set.btn_runSize_ok.performClick();
        assertEquals("0.001016", sto.getValueString("Run_Step_Size"));

        setStep(set.lin_runSize_drop, set.edt_run_size, set.btn_runSize_ok, "0.0012");
        setStep(set.lin_walkSize_drop, set.edt_walk_size, set.btn_walkSize_ok, "0.0007");
        setStep(set.lin_jogSize_drop, set.edt_jog_size, set.btn_jogSize_ok, "0.0009");
        // Text typed and then cancelled must leave all three stored sizes as they were.
        setStep(set.lin_runSize_drop, set.edt_run_size, set.btn_runSize_cancel, "0.5");
        setStep(set.lin_walkSize_drop, set.edt_walk_size, set.btn_walkSize_cancel, "0.5");
        setStep(set.lin_jogSize_drop, set.edt_jog_size, set.btn_jogSize_cancel, "0.5");
        assertEquals("0.0012", sto.getValueString("Run_Step_Size"));
        assertEquals("0.0007", sto.getValueString("Walk_Step_Size"));
        assertEquals("0.0009", sto.getValueString("Jog_Step_Size"));
        assertEquals("0.0012", set.txtRunSize.getText().toString());
    }

    @Test
    public void unitAndCuesReachTheOtherScreens() {
        HistoryTest.save(1, "Running", Calendar.getInstance(), "10.1", 60, "5", 100, 0, 0,
                "{\"items\":[]}", "{\"items\":[]}");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // 10.1 km in miles is 6.276, shown truncated as 6.27.
        assertEquals("6.27", ((TextView) main.findViewById(R.id.txtDistanceValue)).getText().toString());
        assertEquals("mile", ((TextView) main.findViewById(R.id.txtDistanceUnit)).getText().toString());

        SettingActivity set = openSettings(main);
        set.lin_disUnit_drop.performClick();
        set.radio_km.performClick();
        // OK with the wheel left where it opened keeps the stored value.
        set.lin_audDis_drop.performClick();
        set.btn_audDis_ok.performClick();
        assertEquals(1f, Float.parseFloat(sto.getValueString("cue_dist")), 0f);
        set.lin_audDur_drop.performClick();
        set.btn_audDur_ok.performClick();
        assertEquals(5f, Float.parseFloat(sto.getValueString("cue_dur")), 0f);

        home.pause().resume();
        // In km the stored distance is shown without conversion.
        assertEquals("10.1", ((TextView) main.findViewById(R.id.txtDistanceValue)).getText().toString());
        assertEquals("km", ((TextView) main.findViewById(R.id.txtDistanceUnit)).getText().toString());

        // The exercise start picks up the current settings, and the service holds them in static
        // fields.
        main.startActivityFinalPermission();
        assertEquals(RunningActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("km", ActivityService.unit);
        assertEquals(1f, ActivityService.rem_dist, 0f);
        // The 5 minute duration cue is kept in seconds, as 300.
        assertEquals(300f, ActivityService.rem_dur, 0f);
    }
}
