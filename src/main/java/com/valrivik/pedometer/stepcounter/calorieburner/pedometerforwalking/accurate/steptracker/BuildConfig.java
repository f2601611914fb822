package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.1";
}
