/*
 * Holds id, duration, calory and distance as strings: the same shape as LALogItems, but built from
 * four plain arguments.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been;

public class SwitchData {
    public String calory;
    public String distance;
    public String duration;
    public String id;

    public SwitchData(String id, String duration, String calory, String distance) {
        this.id = id;
        this.duration = duration;
        this.calory = calory;
        this.distance = distance;
    }
}
