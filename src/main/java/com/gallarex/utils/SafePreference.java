/*
 * Wraps one SharedPreferences file named by FILE_NAME. Every getter and setter goes through getSp;
 * strings default to "" and the first-launch flag to true. Writes use apply, so they reach memory
 * at once and disk later. The typed helpers each pair a getter and a saver over one private key,
 * while save and getStr accept any key.
 */
package com.gallarex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over the app's one SharedPreferences file: login token, first-launch flag,
 * saved mobile number and the last located (or picked) region and coordinates.
 * Missing strings read as "", so callers' `!= null && !equals("")` checks and concatenations work.
 */
public class SafePreference {

    /**
     * Changing this name points every read at a different, empty file.
     */
    private static final String FILE_NAME = "gallarex";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_FIRST = "First";
    private static final String KEY_CITY = "city";
    private static final String KEY_PROVINCE = "province";
    private static final String KEY_QU = "qu";
    private static final String KEY_LONG = "longitude";
    private static final String KEY_LAT = "latitude";

    /**
     * The application context is used so the same file is reached whatever context the caller
     * passes.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        // apply queues the disk write; a read right after already sees the new value from memory.
        getSp(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    /** A saved string, or "" if none. */
    public static String getStr(Context context, String key) {
        // Absent keys read as ""; saving a null string removes the key, so it too reads back as
        // "".
        return getSp(context).getString(key, "");
    }

    // 登录token，未登录为 ""
    public static String getToken(Context context) {
        return getStr(context, KEY_TOKEN);
    }

    public static void saveToken(Context context, String token) {
        save(context, KEY_TOKEN, token);
    }

    // 首次启动（或更新后）为 true
    public static boolean isFirst(Context context) {
        // Stays true until false is saved under the literal key "First", since KEY_FIRST is
        // private and no method here writes it.
        return getSp(context).getBoolean(KEY_FIRST, true);
    }

    public static String getCity(Context context) {
        return getStr(context, KEY_CITY);
    }

    public static void saveCity(Context context, String city) {
        save(context, KEY_CITY, city);
    }

    public static String getProvince(Context context) {
        return getStr(context, KEY_PROVINCE);
    }

    public static void saveProvince(Context context, String province) {
        save(context, KEY_PROVINCE, province);
    }

    public static String getQu(Context context) {
        return getStr(context, KEY_QU);
    }

    public static void saveQu(Context context, String qu) {
        save(context, KEY_QU, qu);
    }

    // 经度，如 "114.05"
    public static String getLong(Context context) {
        // Stored as a string; "" means no longitude has been saved.
        return getStr(context, KEY_LONG);
    }

    public static void saveLong(Context context, String longitude) {
        save(context, KEY_LONG, longitude);
    }

    // 纬度，如 "38.04"
    public static String getLat(Context context) {
        return getStr(context, KEY_LAT);
    }

    public static void saveLat(Context context, String latitude) {
        save(context, KEY_LAT, latitude);
    }
}
