package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData.ActivityService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

// SData is instrumented so that the service's System.currentTimeMillis reads Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.SData")
public class SpokenCuesTest {
    @Rule
    public final ExerciseSession s = new ExerciseSession();
    private final TLStorage sto = new TLStorage(s.app);

    /** Moves the clock to the given second of the exercise, runs the service's tick there: what has been spoken. */
    private List<String> tickAt(long secs) {
        s.tickAt(secs);
        return spoken();
    }

    private List<String> spoken() {
        return shadowOf(ActivityService.tts).getSpokenTextList();
    }

    /** Walking: Start, a fix 1.78 km (1.107 miles) on by 305 s, Pause, Play, Stop: what is spoken. */
    private List<String> session() {
        s.open(R.id.lin_main_walking);
        s.start();
        s.fix(0, 3);
        s.fix(76, 3);
        s.tickAt(305);
        s.press(R.id.btnPause, 2);
        s.press(R.id.btnPlay, 3);
        s.press(R.id.btnStop, 4);
        return spoken();
    }

    @Test
    public void audioAssistanceSpeaksStartPauseResumeCuesAndSummary() {
        sto.setValueString("Aud_Ass_Status", "On");
        List<String> spoken = session();
        assertEquals(Arrays.asList("Activity Started", "5 minutes completed", "1.1 miles completed",
                "Activity  Paused", "Activity Resumed"), spoken.subList(0, 5));
        assertEquals(6, spoken.size());
        assertTrue(spoken.get(5), spoken.get(5).startsWith("Activity Stopped.,    Activity summary.,      Total Duration 5 minutes 5 seconds  ,   Total Distance  1.1 Mile ,     Calories Burnt "));
    }

    @Test
    public void audioAssistanceOffSpeaksNothing() {
        sto.setValueString("Aud_Ass_Status", "Off");
        assertEquals(0, session().size());
    }

    @Test
    public void remindersComeStrictlyPastEachMarkInKm() {
        sto.setValueString("Aud_Ass_Status", "On");
        sto.setValueString("dist_unit", "km");
        s.open(R.id.lin_main_walking);
        s.start();
        // the 5 minute mark is passed only after 300 s
        assertEquals(1, tickAt(300).size());
        assertEquals("5 minutes completed", tickAt(305).get(1));
        // 1.008 km is cut to 1.0, which is not past the 1 km mark; 1.102 km is
        s.fix(0, 3);
        s.fix(43, 3);
        assertEquals(2, tickAt(310).size());
        s.fix(47, 3);
        assertEquals("1.1 kilo meter completed", tickAt(315).get(2));
        assertEquals(3, tickAt(320).size());
    }
}
