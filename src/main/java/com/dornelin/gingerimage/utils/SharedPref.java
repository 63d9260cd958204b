package com.dornelin.gingerimage.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in SharedPreferences: the chosen folder, the camera folder snapshot and
 * whether the capture instructions are still shown.
 */
public class SharedPref {
    private static final String PREFS_NAME = "gingerimage";
    private static final String FOLDER_PATH = "FOLDER_PATH";
    private static final String CAMERA_FILES = "CAMERA_FILES";
    private static final String INSTRUCTUTION = "INSTRUCTUTION";
    private static SharedPref sharedPref;
    private SharedPreferences preferences;

    public static SharedPref getInstance(Context context) {
        if (sharedPref == null) {
            sharedPref = new SharedPref();
        }
        sharedPref.preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPref;
    }

    /** The chosen folder, or null until one is chosen. */
    public String getFOLDER_PATH() {
        return preferences.getString(FOLDER_PATH, null);
    }

    public void setFOLDER_PATH(String folderPath) {
        preferences.edit().putString(FOLDER_PATH, folderPath).apply();
    }

    /** The camera folder snapshot as a JSON list of File, or null before the first one. */
    public String getCAMERA_FILES() {
        return preferences.getString(CAMERA_FILES, null);
    }

    public void setCAMERA_FILES(String cameraFiles) {
        preferences.edit().putString(CAMERA_FILES, cameraFiles).apply();
    }

    public boolean getINSTRUCTUTION() {
        return preferences.getBoolean(INSTRUCTUTION, true);
    }

    public void setINSTRUCTUTION(boolean instructution) {
        preferences.edit().putBoolean(INSTRUCTUTION, instructution).apply();
    }
}
