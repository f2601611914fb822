/*
 * Robolectric tests of how MainActivity's exercise tiles start an exercise. With the location
 * permissions denied, a tap asks for them and opens nothing else. With permission but GPS off, a
 * tap shows a dialog whose positive button opens the location settings. With both in place, a tap
 * starts RunningActivity and sets the static ActivityService.act_id to that exercise. The second
 * test delivers a granted result to onRequestPermissionsResult and checks that the tapped exercise
 * then opens and tracks.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.MainActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.RunningActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData.ActivityService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartExerciseTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own
     * ExerciseSession.
     */
    @Rule
    public final ExerciseSession s = new ExerciseSession();

    /**
     * Robolectric's application; the tests set permissions and the GPS provider's state on it
     * through its shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Switches the GPS provider on or off in Robolectric's shadow LocationManager, so each tap
     * meets the GPS state the test chose.
     */
    private void gps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    @Test
    public void tileAsksPermissionThenGpsThenOpensThatExercise() {
        // All four permissions are denied, so the first tap has to go through the permission
        // request.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        gps(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.lin_main_walking).performClick();
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        assertEquals(MainActivity.PERMISSION_REQUEST_CODE, req.requestCode);
        assertTrue(Arrays.asList(req.requestedPermissions).contains(ACCESS_FINE_LOCATION));
        // Robolectric shows the permission request as a started activity with this action. The
        // null that follows proves the tile opened nothing besides it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Only fine location is granted, and that is enough: the next tap shows the GPS dialog
        // instead of another request.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        gps(false);
        main.findViewById(R.id.lin_main_running).performClick();
        // Runs the work the tap posted to the main looper before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing starts while the GPS dialog is up.
        assertNull(shadowOf(main).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        gps(true);
        // act_id is static and outlives earlier taps and tests, so it is reset here to make the
        // check of 4 prove that the jumping tile set it.
        ActivityService.act_id = 0;
        main.findViewById(R.id.lin_main_jumping).performClick();
        Intent run = shadowOf(main).getNextStartedActivity();
        assertEquals(RunningActivity.class.getName(), run.getComponent().getClassName());
        assertEquals(4, ActivityService.act_id);
        // RunningActivity is built from the very intent MainActivity started, so the shown
        // lin_jump comes from that intent's extras.
        RunningActivity running = Robolectric.buildActivity(RunningActivity.class, run).setup().get();
        assertTrue(running.findViewById(R.id.lin_jump).isShown());
    }

    @Test
    public void grantAfterTileTapOpensAndTracksThatExercise() {
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        gps(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lin_main_cycling).performClick();
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        // Drops the permission-request intent, so the next getNextStartedActivity call returns the
        // exercise's intent.
        shadowOf(main).getNextStartedActivity(); // the system's permission dialog

        shadowOf(app).grantPermissions(req.requestedPermissions);
        int[] granted = new int[req.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        // The request's own code and permissions are passed back, so MainActivity treats this as
        // the answer to the cycling tap.
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
        // The activity built from the intent started after the grant is stored on the session
        // before s.start() is called.
        s.run = Robolectric.buildActivity(RunningActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Cycling", s.run.toolbar_text.getText().toString());
        s.start();
        // Cycling's id is 5, as jumping's is 4 in the other test.
        assertEquals(5, ActivityService.act_id);
    }
}
