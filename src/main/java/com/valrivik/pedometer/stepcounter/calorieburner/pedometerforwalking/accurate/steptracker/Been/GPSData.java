/*
 * Holds one GPS position with its distance, duration and calories; the constructor copies its five
 * arguments, in lat, long, distance, duration, calories order, into the public fields.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been;

public class GPSData {
    public double calories;
    public double distance;
    public long duration;
    public double gps_lat;
    public double gps_long;

    public GPSData(double gpsLat, double gpsLong, double distance, long duration, double calories) {
        this.gps_lat = gpsLat;
        this.gps_long = gpsLong;
        this.distance = distance;
        this.duration = duration;
        this.calories = calories;
    }
}
