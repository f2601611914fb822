/*
 * Bundles UI and unit-conversion helpers around one Context given at construction. A single
 * ProgressDialog made in the constructor backs showLoader and hideLoader, and viewLoader drops any
 * dialog exception so callers never see one. The weight, length and distance conversions take and
 * return strings, and an empty input gives an empty result. Decimals are cut with setRound, which
 * truncates, or formatted with String.format and then trimmed by removeZeros. calorieBurned reads
 * its weight in pounds and converts it through lbsToKg before the arithmetic.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.util.Locale;
import java.util.Map;
import java.util.Random;

import unnamed.TextUtilsHelper;

public class TLHelper {
    public Context mContext;
    /**
     * One dialog is reused for every loader call, so it must be created on a Context that can show
     * windows before showLoader runs.
     */
    public ProgressDialog pDialog;

    public TLHelper(Context cntx) {
        this.mContext = cntx;
        pDialog = new ProgressDialog(mContext);
    }

    /**
     * Only strings with a decimal point are trimmed, so "100" keeps its zeros, "22.50" becomes
     * "22.5", and "3.00" loses both zeros and then its dot to give "3".
     */
    private String removeZeros(String str) {
        if (str.indexOf(".") >= 0) {
            str = str.replaceAll("0*$", "");
            str = str.replaceAll("\\.$", "");

        }
        return str;
    }

    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final View pdView, final View display, final boolean show) {
        int shortAnimTime = mContext.getResources().getInteger(android.R.integer.config_shortAnimTime);
        display.setVisibility(show ? View.GONE : View.VISIBLE);
        display.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                display.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        pdView.setVisibility(show ? View.VISIBLE : View.GONE);
        pdView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pdView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * A dialog that is already showing is dismissed before show is called again, so a new message
     * replaces it instead of stacking. Any exception is caught and dropped.
     */
    private void viewLoader(String msg, Boolean val) {
        try {
            pDialog.setCancelable(val);
            pDialog.setMessage(msg);
            if (pDialog.isShowing())
                pDialog.dismiss();
            pDialog.show();
        } catch (Exception ex) {
        }

    }

    /**
     * Base64.DEFAULT wraps long output with line breaks, so callers that need a single line must
     * strip them.
     */
    public String ByteToString(byte[] b) {
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Weight is read as pounds and passed through lbsToKg, which rounds to two decimals. Trace:
     * f=1, speed=3500, weight=100 gives 45.36 kg, a factor of 1 and so 45.36; time=60 gives 1
     * hour, and setRound with 0 places truncates the product to "45.0".
     */
    public String calorieBurned(double f, double time, double speed, double weight) {
        double calori;
        String weightKg = lbsToKg(String.valueOf(weight));
        double weightDouble = Double.parseDouble(weightKg);
        calori = (setRound((f * 3.5 * 1000 / speed), 5)) * (weightDouble);
        return String.valueOf(setRound(setRound((time / 60), 5) * calori, 0));
    }

    /**
     * Rounds to the nearest whole foot, then borrows a foot if that overshoots. For 170 cm: 66.93
     * in rounds to 6 ft, the remainder -5.07 becomes 6.93, and the result is {"5","7"}. Inches
     * that round to 12 make one more foot, so 152 cm gives {"5","0"}. Empty input, or a lone
     * decimal point, gives two empty strings.
     */
    public String[] cmToFeetInch(String c) {
        String[] arr = new String[2];
        if (!c.isEmpty() && !c.equals(".")) {
            double cd = Double.parseDouble(c);
            double totalInches = cd * 0.393701;
            double feet = Math.round(totalInches / 12);
            double feetInches = 12 * feet;
            double inches;
            inches = totalInches - feetInches;

            if (inches < 0) {
                inches = 12 + (totalInches - feetInches);
                feet = feet - 1;
            }
            if (Math.round(inches) == 12) {
                feet = feet + 1;
                inches = 0;
            }
            arr[0] = String.valueOf(Math.round(feet));
            arr[1] = String.valueOf(Math.round(inches));
        } else {
            arr[0] = "";
            arr[1] = "";
        }
        return arr;
    }

    /**
     * Rounds to the nearest whole inch, so "170" gives 66.93 and then "67".
     */
    public String cmToInch(String c) {
        if (!c.isEmpty()) {
            return String.valueOf(Math.round(Double.parseDouble(c) * 0.393701));
        } else
            return "";
    }

    /**
     * Divides by the screen density, so at density 2.0 a value of 100 px gives 50 dp; pxFromDp
     * does the inverse.
     */
    public float dpFromPx(final float px) {
        return px / mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * An empty part, or a lone decimal point, counts as 0. For 5 ft and 10 in: 70 in, times 2.54
     * is 177.8, returned as "178".
     */
    public String feetInchToCm(String[] feet) {
        double inches = 0;
        double feetInches = 0;

        if (!(feet[0]).isEmpty() && !feet[0].equals("."))
            feetInches = (Double.parseDouble(feet[0]) * 12);
        if (!(feet[1]).isEmpty() && !feet[1].equals("."))
            inches = (Double.parseDouble(feet[1]));
        // inchToCm has already rounded to a whole centimetre, so the final parse and round only
        // turn "178" back into a whole-number string.
        String s = inchToCm(String.valueOf(feetInches + inches));
        return String.valueOf(Math.round(Double.parseDouble(s)));
    }

    /**
     * Height is in cm, weight in kg and age in years, and empty fields default to 165, 65 and 30
     * (a lone decimal point in height or weight counts as empty).
     * Any gender other than "Female" (any case) gets +5, so the male defaults give 1536.25.
     */
    public float getBMR(String gender, String height, String weight, String age) {
        if (height.isEmpty() || height.equals("."))
            height = "165";
        if (weight.isEmpty() || weight.equals("."))
            weight = "65";
        if (age.isEmpty())
            age = "30";

        float bmr;

        float h = Float.parseFloat(height);
        float w = Float.parseFloat(weight);
        float a = Float.parseFloat(age);
        boolean isFemale = gender.equalsIgnoreCase("Female");


        // With the default values, 650 + 1031.25 - 150 = 1531.25, and the female branch then gives
        // 1370.25.
        bmr = 10 * w + 6.25f * h - 5 * a;

        if (isFemale) {
            bmr = bmr - 161;
        } else {
            bmr = bmr + 5;
        }


        return bmr;
    }

    /**
     * Returns the ANDROID_ID string from Settings.Secure, read through the Context's content
     * resolver.
     */
    public String getDeviceID() {
        String deviceID = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return deviceID;
    }

    /**
     * Turns a whole number of seconds into hh:mm:ss, padding each part to two digits. For example,
     * 3725 is 1 hour, 2 minutes and 5 seconds, which gives "01:02:05". Hours above 99 keep all
     * their digits, so 360000 gives "100:00:00".
     */
    public String getDuration(String s1) {
        int t1 = (int) Long.parseLong(s1);
        int hrs = t1 / 3600;
        int mins = (t1 - (hrs * 3600)) / 60;
        int secs = t1 - (hrs * 3600 + mins * 60);
        String hour;
        String min;
        String sec;

        if (hrs > 9)
            hour = hrs + ":";
        else
            hour = "0" + hrs + ":";

        if (mins > 9)
            min = mins + ":";
        else
            min = "0" + mins + ":";

        if (secs > 9)
            sec = String.valueOf(secs);
        else
            sec = "0" + secs;

        return hour + min + sec;
    }

    /**
     * The index is zero-based, so m must be in 0..11; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getMonthName(int m) {
        String[] month = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        return month[m];
    }

    /**
     * Both ends are included, and the range is worked out in long so that the full int span does
     * not overflow. For start 1 and end 6, the range is 6, nextDouble gives a fraction of 0..5,
     * and the result is 1..6. A new Random is made on every call.
     */
    public int getRandomInteger(int start, int end) {
        Random rn = new Random();
        if (start > end) {
            throw new IllegalArgumentException("Start cannot exceed End.");
        }
        long range = end - (long) start + 1;
        long fraction = (long) (rn.nextDouble() * range);
        return (int) (fraction + start);
    }

    /**
     * Reads the MediaStore DATA column from the first row of the query result. The cursor is
     * closed in finally even when a read throws, and a missing DATA column makes
     * getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public String getRealPathFromURI(Uri contentUri) throws Throwable {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        String path ;
        try {
            cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Dismisses only a dialog that is showing, and drops any exception the same way viewLoader
     * does.
     */
    public void hideLoader() {
        try {
            if (pDialog.isShowing())
                pDialog.dismiss();
        } catch (Exception ex) {
        }
    }

    /**
     * Rounds to a whole centimetre, so "10" gives 25.4 and then "25".
     */
    public String inchToCm(String i) {

        if (!i.isEmpty())
            return String.valueOf(Math.round(Double.parseDouble(i) * 2.54));
        else
            return "";
    }

    @SuppressLint("WrongConstant")
    public boolean isSimSupport() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return !(tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT);

    }

    /**
     * A null address gives false; otherwise matches() requires the whole string to fit
     * Patterns.EMAIL_ADDRESS.
     */
    public boolean isValidEmail(String email) {
        if (email == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    public String kgToLbs(String str) {
        // The literal string "null" and a lone decimal point are treated like an empty value.
        // Example: "10" gives 22.0462, formatted as "22.05" with a dot in every locale.
        if (!str.isEmpty() && !"null".equals(str) && !".".equals(str)) {
            str = String.format(Locale.US, "%.2f", Double.parseDouble(str) * APP.LBS_FACTOR);
            return removeZeros(str);
        } else
            return "";
    }

    /**
     * The result is truncated to two decimals, so "10" gives 6.214 and then "6.21".
     */
    public String kmToMile(String s) {
        if (!s.isEmpty()) {
            double out = Double.parseDouble(s) * APP.MILES_FACTOR;
            double rem = setRound(out, 2);
            return String.valueOf(rem);
        } else
            return "";
    }

    /**
     * Formats with Locale.US to two decimals and trims zeros, so "100" gives "45.36" and "10"
     * gives 4.53592, which becomes "4.54".
     */
    public String lbsToKg(String s) {
        if (!s.isEmpty() && !".".equals(s)) {
            s = String.format(Locale.US, "%.2f", Double.parseDouble(s) * APP.KG_FACTOR);
            return removeZeros(s);
        } else
            return "";
    }

    /**
     * String.format is called here without a Locale, so the default locale chooses the decimal
     * separator, unlike kgToLbs and lbsToKg, which fix Locale.US.
     */
    public String makeRound(String decimal, String digit) {
        String value = "%.";
        value = TextUtilsHelper.concatThree(value, digit, "f");
        return String.format(value, Double.parseDouble(decimal));
    }

    public String mapToString(Map<String, String> m) {
        String str = "";
        // Entries are added in the map's own iteration order.
        for (Map.Entry<String, String> entry : m.entrySet()) {
            StringBuilder s1 = TextUtilsHelper.newBuilder(str).append(entry.getKey()).append(":");
            String s2 = entry.getValue();
            str = TextUtilsHelper.appendToBuilder(s1, s2, "\n");
        }
        return str;
    }

    /**
     * Uses the 1.61 factor and truncates to two decimals, so "10" gives "16.1".
     */
    public String mileToKm(String s) {
        if (!s.isEmpty()) {
            double out = Double.parseDouble(s) * APP.KM_FACTOR;
            double rem = setRound(out, 2);
            return String.valueOf(rem);
        } else
            return "";
    }

    public void noConnection() {
        showToast("No Internet Connection");
    }

    /**
     * Does nothing when mContext is null. FLAG_ACTIVITY_NEW_TASK lets a Context that is not an
     * Activity start the settings screen. The other two flags keep that screen out of the back
     * stack and out of the recent-apps list.
     */
    @SuppressLint("WrongConstant")
    public void openAppSetting() {
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            String s1 = TextUtilsHelper.newBuilder("package:").append(mContext.getPackageName()).toString();
            intent.setData(Uri.parse(s1));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mContext.startActivity(intent);
        }
    }

    public float pxFromDp(final float dp) {
        return dp * mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Trace: 2.789 with 2 places gives 278.9, which the cast makes 278 and so 2.78, while -2.789
     * gives -2.78. A product beyond int range is clamped by the cast to Integer.MAX_VALUE or
     * Integer.MIN_VALUE.
     */
    public double setRound(double val, int places) {
        double factor = Math.pow(10, places);
        // truncates toward zero rather than rounding
        double tmp = (int) (factor * val);
        return tmp / factor;

    }

    /**
     * This loader cannot be cancelled by the user; use the two-argument overload to allow that.
     */
    public void showLoader(String msg) {
        viewLoader(msg, false);
    }

    @SuppressLint("WrongConstant")
    public void showToast(String s) {
        Toast toast = Toast.makeText(mContext, s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Turns a "year-month-day" string into "day Mon, year", keeping the day text as written. Input
     * that does not split into exactly three parts on "-" gives an empty string. A month outside
     * 1..12 throws from getMonthName, and a month that is not a number throws
     * NumberFormatException.
     */
    public String ymdtodmy(String tempsvdate) {
        String setdate = "";
        String[] dateparts = tempsvdate.split("-");
        if (dateparts.length == 3) {
            int monthIdx = Integer.parseInt(dateparts[1]) - 1;
            String date = dateparts[2];
            String month = getMonthName(monthIdx);
            String year = dateparts[0];
            setdate = date + " " + month + ", " + year;
        }
        return setdate;
    }

    /**
     * Zero or negative distances give 0, and a null argument throws NullPointerException when
     * unboxed for the comparison. Positive values are truncated to two decimals, as in the String
     * overload.
     */
    public Double kmToMile(Double km1) {
        double out;
        if (km1 > 0) {
            out = km1 * APP.MILES_FACTOR;
            out = setRound(out, 2);
            return out;
        }
        return 0d;
    }

    public void showLoader(String msg, Boolean cancel) {
        viewLoader(msg, cancel);
    }


}
