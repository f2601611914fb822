/*
 * Computes the great-circle distance between two latitude/longitude points given in degrees, using
 * the spherical law of cosines; the result is in statute miles unless the unit code picks
 * kilometres or nautical miles.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD;

public class TLDistanceCalculator {

    public static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can lift the sum just above 1 for the same point twice, where acos gives NaN.
        dist = Math.acos(Math.min(dist, 1));
        dist = rad2deg(dist);
        // Degrees of arc times 60 give nautical miles, and 1.1515 turns those into statute miles;
        // "K" then scales to kilometres, "N" to nautical miles, and any other code keeps miles,
        // while a null unit throws from equals.
        dist = ((dist * 60) * 1.1515);
        if (unit.equals("K")) {
            dist = dist * 1.609344;
        } else if (unit.equals("N")) {
            dist = dist * 0.8684;
        }
        return dist;
    }

    public static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    public static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }
}
