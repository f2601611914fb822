/*
 * Static helpers that turn numbers, dates and objects into strings, often writing the result
 * straight into a TextView, plus a few small arithmetic and Parcel utilities. Methods that take a
 * StringBuilder append into the caller's builder rather than a fresh one, so calls sharing a
 * builder accumulate text. No state is kept between calls.
 */
package unnamed;

import android.os.Parcel;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.MainActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.DB.DBHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLHelper;
import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.ArrayList;

public class TextUtilsHelper {

    public static void setFormattedTime(MainActivity activity, long timeMillis, TextView view) {
        view.setText(activity.getTimeFormated(timeMillis).toString());
    }

    /**
     * The caller's builder keeps the appended value, so calling twice with the same builder shows
     * both values in the view.
     */
    public static void setBuilderText(StringBuilder builder, int value, TextView view) {
        builder.append(value);
        view.setText(builder.toString());
    }

    public static String buildWithCapacity(int capacity, String base, int suffix) {
        return new StringBuilder(capacity).append(base).append(suffix).toString();
    }

    public static StringBuilder joinFields(String a1, int b1, String a2, int b2, String a3) {
        return new StringBuilder().append(a1).append(b1).append(a2).append(b2).append(a3);
    }

    /**
     * The key is the first helper's date followed by the suffix, appended onto whatever the
     * builder already holds; the second helper runs the lookup, so the two may be different
     * DBHelper instances.
     */
    public static ArrayList queryActivityByDate(DBHelper dbHelper, StringBuilder builder, String suffix, DBHelper reader) {
        builder.append(dbHelper.getDate());
        builder.append(suffix);
        return reader.selectActivity(builder.toString());
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    public static StringBuilder newBuilder(String initial) {
        return new StringBuilder().append(initial);
    }

    public static void setRoundedText(Double value, TLHelper helper, int precision, TextView view) {
        view.setText(Double.toString(helper.setRound(value, precision)));
    }

    /**
     * Shifts by fromLow, scales, then offsets; for example v=5, fromLow=2, scale=3, offset=1 gives
     * (5-2)*3+1 = 10.
     */
    public static float mapRange(float v, float fromLow, float scale, float offset) {
        return (v - fromLow) * scale + offset;
    }

    /**
     * The binder must be read before recycle, since the Parcel cannot be used after it is returned
     * to the pool.
     */
    public static IObjectWrapper readWrapper(Parcel in) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(in.readStrongBinder());
        in.recycle();
        return wrapper;
    }

    public static void buildFragmentString(String base, Fragment fragment) {
        String result = base + fragment;
    }

    public static Double roundValue(Double value, TLHelper helper, int precision) {
        return helper.setRound(value, precision);
    }

    /**
     * Appends into the caller's builder and returns the whole accumulated text, not only the new
     * digits.
     */
    public static String appendInt(int value, StringBuilder builder) {
        builder.append(Integer.toString(value));
        return builder.toString();
    }

    public static String appendExceptionLabel(RecyclerView view, StringBuilder builder) {
        builder.append(view);
        return builder.toString();
    }

    public static String concatInt(String base, int suffix) {
        return base + suffix;
    }

    public static String concatMixed(String a, int b, String c, int d) {
        return a + b + c + d;
    }

    public static String concatFragmentText(String a, Fragment fragment, String b) {
        return a + fragment + b;
    }

    /**
     * Integer division truncates, so input=7, multiplier=3, divisor=2, add=1 gives 21/2=10, then
     * 11; a zero divisor throws ArithmeticException and a large product wraps around.
     */
    public static int scaleInt(int input, int multiplier, int divisor, int add) {
        return (input * multiplier) / divisor + add;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * Both parts go onto the caller's builder, so any earlier content stays in front of them.
     */
    public static String appendToBuilder(StringBuilder builder, String prefix, String suffix) {
        builder.append(prefix);
        builder.append(suffix);
        return builder.toString();
    }

    public static void setLabelText(String prefix, int value, TextView view) {
        view.setText(prefix + value);
    }

    public static StringBuilder concatBuilder(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }
}
