/*
 * Holds one log entry's id, duration, calory and distance as strings, which the constructor reads
 * from a JSONObject.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been;

import org.json.JSONException;
import org.json.JSONObject;

public class LALogItems {
    public String calory;
    public String distance;
    public String duration;
    public String id;

    /**
     * getString throws JSONException for a missing key, so all four keys must be present or
     * construction fails.
     */
    public LALogItems(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getString("id");
        this.duration = jsonObject.getString("duration");
        this.calory = jsonObject.getString("calory");
        this.distance = jsonObject.getString("distance");
    }
}
