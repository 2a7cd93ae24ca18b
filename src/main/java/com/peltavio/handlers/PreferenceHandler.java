/*
 * Keeps three sets of values in the app's default SharedPreferences through one lazily created
 * instance. They are the signed-in user's profile, a second set of person fields under the keys
 * Id, PersonType, PersonPrefix, FirstName, LastName and OpenTrip, and location preferences.
 * SaveUserData writes the profile in one batch and marks the user logged in. logout overwrites
 * most of these values with empty strings or zeros and marks the user logged out. Getters read the
 * same keys and return null, an empty string, false or zero for keys never written.
 */
package com.peltavio.handlers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peltavio.App;

public class PreferenceHandler {

    /**
     * Created on the first getInstance call; App.getAppContext() must return a context by then.
     */
    private static PreferenceHandler instance;
    /**
     * These strings are the names stored on the device, so renaming one loses data saved under the
     * old name.
     */
    private final String user_id = "user_id";
    private final String user_type = "user_type";
    private final String user_name_prefix = "user_name_prefix";
    private final String user_first_name = "user_first_name";
    private final String user_middle_name = "user_middle_name";
    private final String user_last_name = "user_last_name";
    private final String user_name_initial = "user_name_initial";
    private final String user_dob = "user_dob";
    private final String user_gender = "user_gender";
    private final String user_mobile = "user_mobile";
    private final String is_required_password_change = "is_required_password_change";
    private final String has_joined_groups = "has_joined_groups";
    private final String user_open_trip = "user_open_trip";
    private final String login_status = "login_status";


    /**
     * logout does not reset these keys.
     */
    private final String t_id = "Id";
    private final String t_person_type = "PersonType";
    private final String t_user_name_prefix = "PersonPrefix";
    private final String t_user_first_name = "FirstName";
    private final String t_user_last_name = "LastName";
    private final String t_open_trip = "OpenTrip";


    /**
     * Latitude and longitude are stored as strings and parsed back to double; the distance is
     * stored as an int.
     */
    private final String location_preferences_proximity_distance = "location_preferences_proximity_distance";
    private final String location_preferences_latitude = "location_preferences_latitude";
    private final String location_preferences_longitude = "location_preferences_longitude";
    private SharedPreferences mSharedPreferences;

    private PreferenceHandler() {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }

    public static PreferenceHandler getInstance() {
        if (instance == null)
            instance = new PreferenceHandler();
        return instance;
    }

    //TODO split method
    public void SaveUserData(String uid, String uType, String namePrefix, String fName, String mName, String lName, String initial, String dob, String gender, String mobile, String tId, String tUserType, String tNamePrefix, String tFirstName, String tLastName, String tOpenTrip, boolean isRequiredPasswordChange, boolean hasJoinedGroups, String openTrip) {
        // apply updates the in-memory values at once and writes to disk in the background. The
        // values are readable immediately but may be lost if the process dies before the write.
        // Setting login_status to true here is what isUserLoggedIn reads.
        mSharedPreferences.edit()
                .putString(user_id, uid)
                .putString(user_type, uType)
                .putString(user_name_prefix, namePrefix)
                .putString(user_first_name, fName)
                .putString(user_middle_name, mName)
                .putString(user_last_name, lName)
                .putString(user_name_initial, initial)
                .putString(user_dob, dob)
                .putString(user_gender, gender)
                .putString(user_mobile, mobile)

                .putString(t_id, tId)
                .putString(t_person_type, tUserType)
                .putString(t_user_name_prefix, tNamePrefix)
                .putString(t_user_first_name, tFirstName)
                .putString(t_user_last_name, tLastName)
                .putString(t_open_trip, tOpenTrip)

                .putBoolean(is_required_password_change, isRequiredPasswordChange)
                .putBoolean(has_joined_groups, hasJoinedGroups)
                .putString(user_open_trip, openTrip)
                .putBoolean(login_status, true)
                .apply();
    }

    public String getUserId() {
        // Returns null before any save, but "" after logout, because logout stores empty strings
        // rather than removing keys.
        return mSharedPreferences.getString(user_id, null);
    }

    public void setUserType(String type) {
        mSharedPreferences.edit().putString(user_type, type).apply();
    }

    public String getUserType() {
        // Defaults to "" rather than null, unlike the other profile getters.
        return mSharedPreferences.getString(user_type, "");
    }

    public String getUserNamePrefix() {
        return mSharedPreferences.getString(user_name_prefix, null);
    }

    public String getFirstName() {
        return mSharedPreferences.getString(user_first_name, null);
    }

    public String getMiddleName() {
        return mSharedPreferences.getString(user_middle_name, null);
    }

    public String getLastName() {
        return mSharedPreferences.getString(user_last_name, null);
    }

    public String getUserNameInitial() {
        return mSharedPreferences.getString(user_name_initial, null);
    }

    public String getDOB() {
        return mSharedPreferences.getString(user_dob, null);
    }

    public String getGender() {
        return mSharedPreferences.getString(user_gender, null);
    }

    public boolean isRequiredPasswordChange() {
        return mSharedPreferences.getBoolean(is_required_password_change, false);
    }

    public void setIsRequiredPasswordChange(boolean isRequiredPasswordChange) {
        mSharedPreferences.edit().putBoolean(is_required_password_change, isRequiredPasswordChange).apply();

    }

    public boolean hasJoinedGroups() {
        return mSharedPreferences.getBoolean(has_joined_groups, false);
    }

    public void setHasJoinedGroups(boolean hasJoinedGroups) {
        mSharedPreferences.edit().putBoolean(has_joined_groups, hasJoinedGroups).apply();
    }

    public String getUserOpenTrip() {
        return mSharedPreferences.getString(user_open_trip, null);
    }

    public void setUserOpenTrip(String val) {
        // commit writes synchronously, so the caller blocks until the value is on disk, unlike the
        // apply-based setters.
        mSharedPreferences.edit().putString(user_open_trip, val).commit();
    }


    public String getTid() {
        return mSharedPreferences.getString(t_id, null);
    }

    public String getTpersonType() {
        return mSharedPreferences.getString(t_person_type, null);
    }

    public String getTpersonNamePrifix() {
        return mSharedPreferences.getString(t_user_name_prefix, null);
    }

    public String getTfirstName() {
        return mSharedPreferences.getString(t_user_first_name, null);
    }

    public String getTlastName() {
        return mSharedPreferences.getString(t_user_last_name, null);
    }

    public String getTopenTrip() {
        return mSharedPreferences.getString(t_open_trip, null);
    }

    public boolean isUserLoggedIn() {
        // True only between SaveUserData and logout.
        return mSharedPreferences.getBoolean(login_status, false);
    }

    public void logout() {
        // Profile strings become "", has_joined_groups becomes false, and the location values
        // become 0 and "0". putString with null removes user_open_trip. The Id-keyed person set
        // and is_required_password_change keep their values. commit makes the logged-out state
        // durable before this returns.
        mSharedPreferences.edit()
                .putString(user_id, "")
                .putString(user_type, "")
                .putString(user_name_prefix, "")
                .putString(user_first_name, "")
                .putString(user_middle_name, "")
                .putString(user_last_name, "")
                .putString(user_name_initial, "")
                .putString(user_dob, "")
                .putString(user_gender, "")
                .putString(user_mobile, "")
                .putBoolean(has_joined_groups, false)
                .putString(user_open_trip, null)
                .putInt(location_preferences_proximity_distance, 0)
                .putString(location_preferences_latitude, "0")
                .putString(location_preferences_longitude, "0")
                .putBoolean(login_status, false)
                .commit();
    }

    public int getLocationPreferencesProximityDistance() {
        return mSharedPreferences.getInt(location_preferences_proximity_distance, 0);
    }

    public double getLocationPreferencesLatitude() {
        // With nothing saved, the default "0" parses to 0.0. A value written through
        // String.valueOf parses back to exactly the same double.
        return Double.parseDouble(mSharedPreferences.getString(location_preferences_latitude, "0"));
    }

    public double getLocationPreferencesLongitude() {
        return Double.parseDouble(mSharedPreferences.getString(location_preferences_longitude, "0"));
    }

    /**
     * A latitude of 12.5 is stored as the text "12.5"; commit finishes the write before returning.
     */
    public void saveLocationPreferences(int proximityDistance, double latitude, double longitude) {
        mSharedPreferences.edit()
                .putInt(location_preferences_proximity_distance, proximityDistance)
                .putString(location_preferences_latitude, String.valueOf(latitude))
                .putString(location_preferences_longitude, String.valueOf(longitude))
                .commit();
    }

}
