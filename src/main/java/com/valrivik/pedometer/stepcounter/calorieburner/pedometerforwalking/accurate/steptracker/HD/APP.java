/*
 * Holds app-wide constants: the preference file name, six activity labels, and the factors
 * TLHelper multiplies by to convert between miles, kilometres, pounds and kilograms.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD;

public class APP {
    public static String PREF_NAME = "runtracker";
    public static String[] ACT_NAMES = {"Rest", "Running", "Jogging", "Walking", "Jumping", "Cycling"};
    public static double KM_FACTOR = 1.61;
    public static double MILES_FACTOR = 0.6214;
    public static double KG_FACTOR = 0.453592;
    public static double LBS_FACTOR = 2.20462;
}
