/*
 * Drives the profile screen through its own widgets under Robolectric and checks what lands in
 * TLStorage and on the home card. The first test opens the profile from the home row and edits
 * name, height, weight, age and gender. The cm, feet and inch fields follow one another, and so do
 * the kg and lbs fields, while out-of-range entries are toasted and cleared. The test then resumes
 * home to see the card refreshed. The second test runs under a German locale and checks that a
 * lone dot and a comma locale leave the conversions working.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.MainActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.P.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Profile rows, height and weight kept in step in both units, limits, BMR, home card. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Types into a field the way a user does: it takes the focus first. */
    static void type(EditText field, String text) {
        // Focus is taken before the text is set, so the change arrives while this field is the
        // focused one, as it would under typing; every height and weight entry below goes through
        // this helper.
        field.requestFocus();
        field.setText(text);
    }

    /**
     * Reads the shown text as a String so assertEquals compares contents, not CharSequence
     * objects.
     */
    static String text(TextView v) {
        return v.getText().toString();
    }

    @Test
    public void editsKeepUnitsInStepRefuseOverLimitsAndReachHomeCard() {
        TLStorage sto = new TLStorage(RuntimeEnvironment.getApplication());
        // The controller is kept so that home can be paused and resumed at the end, which makes it
        // show the saved profile.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.lin_profile).performClick();
        // The profile is built from the intent that the home row's click recorded, so it starts
        // the way the home card launches it.
        ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Fresh storage holds no height, so the summary shows the placeholder.
        assertEquals("Not Available", text(p.txtHeight));

        p.lin_name_drop.performClick();
        p.edit_name.setText("Asha");
        p.btn_name_ok.performClick();
        assertEquals("Asha", text(p.txt_prof_name));

        p.lin_height_drop.performClick();
        type(p.mWizardHeight, "170");
        // 170 cm is 66.93 in, which is 60 in for 5 feet plus 6.93 rounded to 7.
        assertEquals("5", text(p.mWizardHeightFeet));
        assertEquals("7", text(p.mWizardHeightInch));
        // A feet edit pairs with the inches that the cm entry gave: 6 ft 7 in.
        type(p.mWizardHeightFeet, "6");
        // 6 ft 7 in is 79 in, and 79 × 2.54 = 200.66, shown as 201.
        assertEquals("201", text(p.mWizardHeight));
        // 501 is over the 500 cm cap: a toast, and the field is emptied rather than clamped.
        type(p.mWizardHeight, "501");
        assertEquals("Value Should Not Greater Then 500 cm", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(p.mWizardHeight));
        // A decimal in the feet field is read as a number, and 10.5 is refused as over 10 feet.
        type(p.mWizardHeightFeet, "10.5");
        assertEquals("Value Should Not Greater Then 10 feet", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(p.mWizardHeightFeet));
        // Inches must stay below 12, so 12 itself is refused.
        type(p.mWizardHeightInch, "12");
        assertEquals("Value Should be Less Then 12 inches", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(p.mWizardHeightInch));
        // The field last typed before OK decides what is saved, so 170 is entered again after the
        // refused values.
        type(p.mWizardHeight, "170");
        p.btn_height_ok.performClick();
        assertEquals("170", sto.getValueString("height"));
        assertEquals("170 cm (5 Feet 7 inches)", text(p.txtHeight));

        // Reopened on the stored 170 cm (5 ft 7 in): 6 ft 7 in, then 6 ft 0 in.
        p.lin_height_drop.performClick();
        type(p.mWizardHeightFeet, "6");
        assertEquals("201", text(p.mWizardHeight));
        type(p.mWizardHeightInch, "0");
        // 6 ft 0 in is 72 in, and 72 × 2.54 = 182.88, shown as 183.
        assertEquals("183", text(p.mWizardHeight));
        p.btn_height_ok.performClick();
        assertEquals("183 cm (6 Feet 0 inches)", text(p.txtHeight));

        p.lin_weight_drop.performClick();
        type(p.mWizardWeightKG, "70");
        // 70 × 2.20462 = 154.32.
        assertEquals("154.32", text(p.mWizardWeightLBS));
        type(p.mWizardWeightLBS, "110");
        // 110 / 2.20462 = 49.895, rounded to 49.90, and the trailing zero is dropped.
        assertEquals("49.9", text(p.mWizardWeightKG));
        type(p.mWizardWeightKG, "70");
        p.btn_weight_ok.performClick();
        assertEquals("70 kg (154.32 lbs)", text(p.txtWeight));

        p.lin_age_drop.performClick();
        p.mWizardYears.setText("30");
        p.btn_age_ok.performClick();
        assertEquals("30 years", text(p.txtAge));
        // No gender yet counts as male: 10*70 + 6.25*183 - 5*30 + 5.
        assertEquals("1698.75", sto.getValueString("bmr"));

        p.lin_gender_drop.performClick();
        p.radio_female.performClick();
        assertEquals("Female", text(p.txtGender));
        // Female replaces the +5 with −161: 700 + 1143.75 − 150 − 161 = 1532.75, which is 166 less
        // than the male figure.
        assertEquals("1532.75", sto.getValueString("bmr"));

        p.finish();
        // Pausing and resuming home makes it reread storage; the card shows cm and kg without the
        // other units.
        home.pause().resume();
        assertEquals("Asha", text(main.txt_profile_name));
        assertEquals("183 cm", text(main.txt_profile_height));
        assertEquals("70 kg", text(main.txt_profile_weight));
    }

    @Test
    @Config(qualifiers = "de")
    public void aLoneDecimalPointAndACommaLocaleKeepConversionsWorking() {
        ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        p.lin_height_drop.performClick();
        // A lone "." is a number still being typed: it converts as nothing.
        type(p.mWizardHeight, ".");
        assertEquals("", text(p.mWizardHeightFeet));
        type(p.mWizardHeightInch, ".");
        // With feet empty and the inches a lone dot, the conversion gives 0 cm rather than
        // failing.
        assertEquals("0", text(p.mWizardHeight));
        p.lin_weight_drop.performClick();
        type(p.mWizardWeightKG, ".");
        assertEquals("", text(p.mWizardWeightLBS));
        // Under a comma locale the kilograms still get a dot, which storage and the BMR read.
        type(p.mWizardWeightLBS, "110");
        assertEquals("49.9", text(p.mWizardWeightKG));
        p.btn_weight_ok.performClick();
        // 49.9 × 2.20462 = 110.01, so the lbs figure is recomputed from the stored kilograms, not
        // kept as the typed 110.
        assertEquals("49.9 kg (110.01 lbs)", text(p.txtWeight));
    }
}
