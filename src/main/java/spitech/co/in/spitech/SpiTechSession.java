/*
 * Keeps the logged-in user's id, name, email, photo and role, plus the chosen city and event, as
 * strings in one private SharedPreferences file. Each setter writes through put and each getter
 * reads through get with its own default, so all members share the same file and key set.
 * SpitechUtility's login and role checks read the logged-in id and role from here, so
 * clearMySession also logs the user out.
 */
package spitech.co.in.spitech;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user and the user's choices (city, last event), kept in one SharedPreferences
 * file. Getters give "" when a value is unset, except the city id, which gives "0" (all cities),
 * and the city, which gives null.
 */
public class SpiTechSession {

    /**
     * The file name; renaming it leaves values saved under the old name unread.
     */
    private static final String PREFS = "spitech_session";
    private static final String LOGGED_IN_ID = "logged_in_id";
    private static final String LOGGED_IN_NAME = "logged_in_name";
    private static final String LOGGED_IN_EMAIL = "logged_in_email";
    private static final String LOGGED_IN_PHOTO = "logged_in_photo";
    private static final String SESSION_ROLE = "session_role";
    private static final String SESSION_CITY_ID = "session_city_id";
    private static final String SESSION_CITY = "session_city";
    private static final String EVENT_ID = "event_id";

    /**
     * Goes through the application context so every activity, fragment or service reaches the same
     * file, whatever context it passes in.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so a get
     * right after a put already sees the new value.
     */
    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static String get(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setLoggedInId(Context context, String id) {
        put(context, LOGGED_IN_ID, id);
    }

    public static String getLoggedInId(Context context) {
        return get(context, LOGGED_IN_ID, "");
    }

    public static void setLoggedInName(Context context, String name) {
        put(context, LOGGED_IN_NAME, name);
    }

    public static String getLoggedInName(Context context) {
        return get(context, LOGGED_IN_NAME, "");
    }

    public static void setLoggedInEmail(Context context, String email) {
        put(context, LOGGED_IN_EMAIL, email);
    }

    public static String getLoggedInEmail(Context context) {
        return get(context, LOGGED_IN_EMAIL, "");
    }

    public static void setLoggedInPhoto(Context context, String photo) {
        put(context, LOGGED_IN_PHOTO, photo);
    }

    public static void setSessionRole(Context context, String role) {
        put(context, SESSION_ROLE, role);
    }

    public static String getSessionRole(Context context) {
        return get(context, SESSION_ROLE, "");
    }

    public static void setSessionCityId(Context context, String cityId) {
        put(context, SESSION_CITY_ID, cityId);
    }

    public static String getSessionCityId(Context context) {
        return get(context, SESSION_CITY_ID, "0");
    }

    public static void setSessionCity(Context context, String city) {
        put(context, SESSION_CITY, city);
    }

    /**
     * Null when unset, unlike the other getters, so callers must check for null before using the
     * result.
     */
    public static String getSessionCity(Context context) {
        return get(context, SESSION_CITY, null);
    }

    public static void setEventId(Context context, String eventId) {
        put(context, EVENT_ID, eventId);
    }

    public static String getEventId(Context context) {
        return get(context, EVENT_ID, "");
    }

    /**
     * Forgets everything kept in the session file (logged-in user, role, city and event).
     */
    public static void clearMySession(Context context) {
        // clear removes every key of this file, including the chosen city, so getSessionCityId
        // afterwards falls back to "0".
        prefs(context).edit().clear().apply();
    }
}
