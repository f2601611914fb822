package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.DB.DBHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLDistanceCalculator;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The rules the screens rest on: unit conversions and rounding, the distance formula, bad queries. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    final TLHelper hlp = new TLHelper(RuntimeEnvironment.getApplication());

    @Test
    public void distanceConversionsTruncate() {
        // 10.1 km is 6.276 miles: truncated, not rounded.
        assertEquals("6.27", hlp.kmToMile("10.1"));
        assertEquals(6.27, hlp.kmToMile(10.1), 0);
        assertEquals(0.0, hlp.kmToMile(-3.0), 0);
        assertEquals("", hlp.kmToMile(""));
        assertEquals("16.1", hlp.mileToKm("10"));
        assertEquals(-2.67, hlp.setRound(-2.679, 2), 0);
    }

    @Test
    public void weightConversionsDropTrailingZerosOnly() {
        assertEquals("22.05", hlp.kgToLbs("10"));
        assertEquals("", hlp.kgToLbs("null"));
        assertEquals("45.36", hlp.lbsToKg("100"));
        // 220.462 lb is 100.00 kg: the zeros after the dot go, the ones before it stay.
        assertEquals("100", hlp.lbsToKg("220.462"));
        assertEquals("49.9", hlp.lbsToKg("110"));
    }

    @Test
    public void heightConversions() {
        // 170 cm is 66.93 in: 6 ft rounded overshoots, so a foot is borrowed back.
        assertArrayEquals(new String[]{"5", "7"}, hlp.cmToFeetInch("170"));
        assertArrayEquals(new String[]{"6", "0"}, hlp.cmToFeetInch("183"));
        assertArrayEquals(new String[]{"", ""}, hlp.cmToFeetInch(""));
        assertEquals("178", hlp.feetInchToCm(new String[]{"5", "10"}));
        assertEquals("183", hlp.feetInchToCm(new String[]{"6", ""}));
        assertEquals("0", hlp.feetInchToCm(new String[]{"", ""}));
    }

    @Test
    public void bmrByGenderWithDefaults() {
        assertEquals(1617.5f, hlp.getBMR("Male", "170", "70", "30"), 0f);
        assertEquals(1451.5f, hlp.getBMR("FEMALE", "170", "70", "30"), 0f);
        // Empty fields count as 165 cm, 65 kg and 30 years.
        assertEquals(1536.25f, hlp.getBMR("", "", "", ""), 0f);
    }

    @Test
    public void durationAndDateTexts() {
        assertEquals("01:02:05", hlp.getDuration("3725"));
        assertEquals("00:00:59", hlp.getDuration("59"));
        assertEquals("100:00:00", hlp.getDuration("360000"));
        assertEquals("07 Mar, 2024", hlp.ymdtodmy("2024-03-07"));
        assertEquals("", hlp.ymdtodmy("2024/03/07"));
    }

    @Test
    public void distanceFormulaByUnit() {
        // One degree of longitude on the equator: 60 nautical miles, times 1.1515 statute miles.
        double miles = TLDistanceCalculator.distance(0, 0, 0, 1, "M");
        assertEquals(69.09, miles, 1e-9);
        assertEquals(69.09 * 1.609344, TLDistanceCalculator.distance(0, 0, 0, 1, "K"), 1e-9);
        assertEquals(69.09 * 0.8684, TLDistanceCalculator.distance(0, 0, 0, 1, "N"), 1e-9);
        // The same point twice, where rounding lifts the cosine sum above 1: no distance, not NaN.
        assertEquals(0, TLDistanceCalculator.distance(8, 2, 8, 2, "K"), 1e-3);
        assertEquals(miles, TLDistanceCalculator.distance(0, 1, 0, 0, "k"), 1e-9);
        assertEquals(69.09, TLDistanceCalculator.distance(0, 0, 1, 0, "M"), 1e-9);
    }

    @Test
    public void badQueries() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        ContentValues cv = new ContentValues();
        cv.put("activity_id", 1);
        cv.put("distance", "1.0");
        cv.put("duration", 60);
        assertEquals(1, db.insert("activity", cv));
        assertEquals(2, db.insert("activity", cv));
        // A missing table makes insert give -1 and keeps nothing.
        assertEquals(-1, db.insert("nothing", cv));
        assertEquals(2, db.selectActivity("SELECT * FROM activity").size());
        // Rows lacking a column the reader needs: none are returned.
        assertTrue(db.selectActivity("SELECT id, distance FROM activity").isEmpty());
        assertTrue(db.selectActivity("SELECT * FROM activity WHERE id=99").isEmpty());
    }
}
