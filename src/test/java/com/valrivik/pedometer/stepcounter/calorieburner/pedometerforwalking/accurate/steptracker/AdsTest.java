/*
 * Walks from the home screen to each screen reachable from it and checks that every banner slot is
 * an AdView with no child views, and that no interstitial field is set on the home or running
 * screens. A finished activity row is inserted first so History has a row to open. Location is
 * granted and GPS turned on before the exercise tiles are tapped. Each hop goes through open,
 * which takes the intent the previous screen started, so the taps and the opens must alternate in
 * the order shown.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.MainActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.RunningActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.SettingActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.DB.DBHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.H.HistoryActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.H.HistoryViewActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.P.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Builds the screen the activity just started and checks its banner is there and empty. */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity hands back the oldest started intent not yet taken, so each call
        // sees the next screen in the order they were started; if nothing was started, the test
        // fails here.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume with the started intent, and idling the main looper
        // runs the work those posted before the banner is inspected.
        T screen = Robolectric.buildActivity(type, next).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup banner = screen.findViewById(R.id.adView);
        assertTrue(banner instanceof AdView);
        // The slot must exist, be an AdView and hold no child view.
        assertEquals(0, banner.getChildCount());
        return screen;
    }

    @Test
    public void everyScreenOpensAndNoAdFills() {
        Application app = RuntimeEnvironment.getApplication();
        DBHelper db = new DBHelper(app);
        // One finished Running exercise of 1.5 km, 600 s and 1000 steps with empty activity and
        // GPS lists, so the History list has a row to open below.
        ContentValues cv = new ContentValues();
        cv.put("activity_id", 1);
        cv.put("name", "Running");
        cv.put("distance", "1.5");
        cv.put("duration", 600);
        cv.put("calories", "90");
        cv.put("timestamp", db.getDateTime());
        cv.put("act_date", db.getDate());
        cv.put("activities", "{\"items\":[]}");
        cv.put("gps_data", "{\"items\":[]}");
        cv.put("steps", 1000);
        db.insert("activity", cv);
        // Location granted and the GPS provider on, the state in which the exercise tiles are
        // tapped here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        Toolbar toolbar = main.findViewById(R.id.toolBar);
        // Settings is reached by calling the toolbar menu handler with its item directly, not by a
        // tap.
        main.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.settings));
        open(main, SettingActivity.class);

        // History opens from its home tile, and a click on its first row opens the detail screen.
        main.findViewById(R.id.lin_history).performClick();
        HistoryActivity history = open(main, HistoryActivity.class);
        ((RecyclerView) history.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        open(history, HistoryViewActivity.class);

        main.findViewById(R.id.lin_profile).performClick();
        open(main, ProfileActivity.class);

        // Both tiles are tapped before either screen is built, so two intents wait in order; both
        // must start RunningActivity, and running is the screen from the first tap.
        main.findViewById(R.id.lin_main_running).performClick();
        main.findViewById(R.id.lin_main_cycling).performClick();
        RunningActivity running = open(main, RunningActivity.class);
        open(main, RunningActivity.class);
        // Neither interstitial field is set on the exercise screen, nor any of the four on the
        // home screen.
        assertNull(running.mInterstitialAd);
        assertNull(running.mInterstitialAd1);

        assertNull(main.mInterstitialAd);
        assertNull(main.mInterstitialAd1);
        assertNull(main.mInterstitialAd2);
        assertNull(main.mInterstitialAd3);
    }
}
