/*
 * Stores the user's tags as one '#'-terminated string, plus six scanner switches, in the private
 * file "cam_scanner_preference". The file is fetched once in the constructor and then held. Every
 * setter writes with apply, so readers see the new value at once while the write to disk happens
 * in the background. Beep, vibrate and history default to on, and the others default to off.
 */
package com.fennera.scanner.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The older screens' settings: the user's own tags and the QR scanner's six switches, kept in
 * one SharedPreferences file.
 */
public class CamScannerPreference {
    private static final String PREFERENCE_NAME = "cam_scanner_preference";
    private static final String USER_DEFINED_TAGS = "_user_defined_tags";
    private static final String ENABLE_BEEP = "_enable_beep";
    private static final String ENABLE_VIBRATE = "_enable_vibrate";
    private static final String ENABLE_CLIPBOARD = "_enable_clipboard";
    private static final String ENABLE_AUTO = "_enable_auto";
    private static final String ENABLE_DUPLICATE = "_enable_duplicate";
    private static final String ENABLE_HISTORY = "_enable_history";
    /**
     * SharedPreferences of one name are a single instance within a process, so separate
     * CamScannerPreference objects see each other's writes.
     */
    private final SharedPreferences preferences;

    public CamScannerPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The user's tags, each followed by '#', or "NA" while there are none.
     */
    public String getUserDefinedTags() {
        // The default "NA" marks that no tags exist; setUserDefinedTag drops it before the first
        // append.
        return preferences.getString(USER_DEFINED_TAGS, "NA");
    }

    /**
     * Appends to the stored tags; callers pass the tag with its trailing '#'.
     */
    public void setUserDefinedTag(String tag) {
        String tags = getUserDefinedTags();
        // Starting from "NA", the tag "work#" stores "work#", and then "home#" gives "work#home#".
        // No duplicate check is made, so adding "work#" again stores it twice.
        preferences.edit().putString(USER_DEFINED_TAGS, ("NA".equals(tags) ? "" : tags) + tag).apply();
    }

    public boolean getEnableBeep() {
        return preferences.getBoolean(ENABLE_BEEP, true);
    }

    public void setEnableBeep(boolean enable) {
        preferences.edit().putBoolean(ENABLE_BEEP, enable).apply();
    }

    public boolean getEnableVibrate() {
        return preferences.getBoolean(ENABLE_VIBRATE, true);
    }

    public void setEnableVibrate(boolean enable) {
        preferences.edit().putBoolean(ENABLE_VIBRATE, enable).apply();
    }

    public boolean getEnableClipboard() {
        return preferences.getBoolean(ENABLE_CLIPBOARD, false);
    }

    public void setEnableClipboard(boolean enable) {
        preferences.edit().putBoolean(ENABLE_CLIPBOARD, enable).apply();
    }

    public boolean getEnableAuto() {
        return preferences.getBoolean(ENABLE_AUTO, false);
    }

    public void setEnableAuto(boolean enable) {
        preferences.edit().putBoolean(ENABLE_AUTO, enable).apply();
    }

    public boolean getEnableDuplicate() {
        return preferences.getBoolean(ENABLE_DUPLICATE, false);
    }

    public void setEnableDuplicate(boolean enable) {
        preferences.edit().putBoolean(ENABLE_DUPLICATE, enable).apply();
    }

    public boolean getEnableHistory() {
        return preferences.getBoolean(ENABLE_HISTORY, true);
    }

    public void setEnableHistory(boolean enable) {
        preferences.edit().putBoolean(ENABLE_HISTORY, enable).apply();
    }
}
