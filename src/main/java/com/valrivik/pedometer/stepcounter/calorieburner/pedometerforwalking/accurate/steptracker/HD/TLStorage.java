/*
 * Wraps the private "runtracker" SharedPreferences file with string and boolean getters and
 * setters. Each setter commits right away through the one editor made in the constructor, and
 * missing keys read back as "" or false.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD;

import android.content.Context;
import android.content.SharedPreferences;

public class TLStorage {
    public static String TAG = "TLStorage";
    public Context context;
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    public int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared pref file name
    public static final String PREF_NAME = "runtracker";

    public TLStorage(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

   /**
    * Uses a fresh editor, and commit writes synchronously, so every key in the file is gone once
    * this returns.
    */
   public void clearStorageData(){
        SharedPreferences.Editor editor = pref.edit();
        editor.clear().commit();
    }

    public Boolean getValueBoolean(String key) {
        Boolean value = pref.getBoolean(key, false);
        return value;
    }

    public String getValueString(String key) {
        String value = pref.getString(key, "");
        return value;
    }

    public void setValueBoolean(String KEY, Boolean VALUE) {
        editor.putBoolean(KEY, VALUE);
        editor.commit();
    }

    public void setValueString(String KEY, String VALUE) {
        editor.putString(KEY, VALUE);
        editor.commit();
    }

}
