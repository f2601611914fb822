package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Turns accelerometer readings into jumps. A reading whose acceleration magnitude stands clearly
 * above gravity counts as one shake; readings that come within SHAKE_GAP_NS of the last counted
 * one belong to the same jump (take-off and landing) and do not count again.
 */
public class ShakeEventListener implements SensorEventListener {

    /**
     * A reading counts when its magnitude is above 1.3 g (about 12.7 m/s²). At rest the
     * magnitude is gravity alone, about 9.8 m/s².
     */
    public static final float SHAKE_THRESHOLD = SensorManager.GRAVITY_EARTH * 1.3f;

    /**
     * 500 ms, in the nanoseconds of SensorEvent.timestamp.
     */
    public static final long SHAKE_GAP_NS = 500000000L;

    public OnShakeListener mShakeListener;

    /**
     * Starts one gap before zero, so the very first strong reading always counts.
     */
    public long mLastShakeTime = -SHAKE_GAP_NS;

    public interface OnShakeListener {
        void onShake();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mShakeListener == null) {
            return;
        }

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double magnitude = Math.sqrt(x * x + y * y + z * z);

        if (magnitude > SHAKE_THRESHOLD && event.timestamp - mLastShakeTime >= SHAKE_GAP_NS) {
            mLastShakeTime = event.timestamp;
            mShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
