/*
 * Persists app data in private SharedPreferences files, using one file and key per kind of data.
 * Login, profile, country, state and group data and the feed are stored as ObjectSerializer
 * strings. The offline-dialog flag is a boolean, the GCM registration id is plain text, and the
 * feed event list goes through this class's own gzip and Base64 helpers. Every save writes with
 * commit, and every read catches any exception, logs it and returns a default. A value can only be
 * read back by the getter paired with its saver, since each pair shares a file name and key.
 */
package com.peltavio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.peltavio.bean.Country;
import com.peltavio.bean.Feed;
import com.peltavio.bean.FeedEvent;
import com.peltavio.bean.Group;
import com.peltavio.bean.LoginData;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.bean.State;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final  class AppInfoInPreference {
    /**
     * This log tag, shared by all the error messages below, is the class's fully qualified name.
     */
    private static final String TAG =AppInfoInPreference.class.getCanonicalName();

    /**
     * **This method stores login Data in the preferences temp, use it carefully.
     */
    public static void saveToPrefLoginDetailsObject(LoginData obj, Context context) {
        // Any failure, including one from ObjectSerializer, is only logged, so the caller gets no
        // signal that the save did not happen.
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "PrerferenceLoginDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appPref.edit();

            editor.putString("LoginData", ObjectSerializer.serialize(obj));
            // commit writes synchronously on the calling thread, and its boolean result is not
            // checked.
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, "Failed To Save Login Information");
            e.printStackTrace();
        }
    }

    /**
     * **This method gets login Data from the preferences temp, use it carefully.
     */
    public static LoginData getFromPrefLoginDetailsObject(Context context) {
        LoginData obj = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences("PrerferenceLoginDetails", context.MODE_PRIVATE);
            // If nothing was saved, the empty default goes to the deserializer. Any exception from
            // it or from the cast leaves obj null, so callers must handle null.
            obj = (LoginData) ObjectSerializer.deserialize(appPref.getString("LoginData", ""));
        } catch (Exception e) {
            Log.e(TAG, "Error while fetching login data from pref");
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * **This method stores Profile Data in the preferences temp, use it carefully.
     */
    public static void saveToPrefProfileDetailsObject(ProfileDetails obj, Context context) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "PrerferenceProfileDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appPref.edit();

            editor.putString("ProfileData", ObjectSerializer.serialize(obj));
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, "Failed To Save Profile Information");
            e.printStackTrace();
        }
    }

    /**
     * **This method gets Profile Data from the preferences temp, use it carefully.
     */
    public static ProfileDetails getFromPrefProfileDetails(Context context) {
        ProfileDetails obj = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences("PrerferenceProfileDetails", context.MODE_PRIVATE);
            // Reads the same file and key that saveToPrefProfileDetailsObject writes, and a
            // missing, unreadable or wrongly typed value yields null.
            obj = (ProfileDetails) ObjectSerializer.deserialize(appPref.getString("ProfileData", ""));
        } catch (Exception e) {
            Log.e(TAG, "Error while fetching profile data from pref");
            e.printStackTrace();
        }
        return obj;
    }
 /**
     * **This method gets country array list from the preferences temp, use it carefully.
     */
    public static ArrayList<Country> getFromPrefCountryDetails(Context context) {
        ArrayList<Country> obj = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences("PrerferenceCountryDetails", context.MODE_PRIVATE);
            // The cast is unchecked: element types are not verified here, so a list holding other
            // objects only fails later, where its elements are used.
            obj = (ArrayList<Country>) ObjectSerializer.deserialize(appPref.getString("Country", ""));
        } catch (Exception e) {
            Log.e(TAG, "Error while fetching profile data from pref");
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * **This method stores State Data in the preferences temp, use it carefully.
     */
    public static void saveToPrefStateDetailsObject(ArrayList<State> stateList, Context context) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "PrerferenceStateDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appPref.edit();

            // The whole list is serialized as one string under key State, so each save fully
            // replaces the list stored before.
            editor.putString("State", ObjectSerializer.serialize(stateList));
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, "Failed To Save state Information");
            e.printStackTrace();
        }
    }

    /**
     * **This method gets state array list from the preferences temp, use it carefully.
     */
    public static ArrayList<State> getFromPrefStateDetailsObject(Context context) {
        ArrayList<State> obj = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences("PrerferenceStateDetails", context.MODE_PRIVATE);
            obj = (ArrayList<State>) ObjectSerializer.deserialize(appPref.getString("State", ""));
        } catch (Exception e) {
            Log.e(TAG, "Error while fetching state data from pref");
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * **This method stores Group Data in the preferences temp, use it carefully.
     */
    public static void saveToPrefGroupDetails(ArrayList<Group> groups, Context context) {
        // Groups use their own file and key, separate from the state list.
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "PrerferenceGroupDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appPref.edit();

            editor.putString("Group", ObjectSerializer.serialize(groups));
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, "Failed To Save state Information");
            e.printStackTrace();
        }
    }

    /**
     * **This method gets group array list from the preferences temp, use it carefully.
     */
    public static ArrayList<Group> getFromPrefGroupDetails(Context context) {
        ArrayList<Group> obj = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences("PrerferenceGroupDetails", context.MODE_PRIVATE);
            // Returns null both when nothing was stored and when the stored string cannot be
            // turned back into a list, so the caller cannot tell these two cases apart.
            obj = (ArrayList<Group>) ObjectSerializer.deserialize(appPref.getString("Group", ""));
        } catch (Exception e) {
            Log.e(TAG, "Error while fetching state data from pref");
            e.printStackTrace();
        }
        return obj;
    }

    /*
     *
     * This Method Is used to store the status for offline Dialog Status.
     *
     *
     * */

    public static void  saveOfflineDialogStatus(boolean showStatus, Context context)
   {
       try{

           SharedPreferences appPref=context.getSharedPreferences("Pref_OfflineDialogStatus", Context.MODE_PRIVATE);
           SharedPreferences.Editor editor=appPref.edit();
           // The flag is stored as a native boolean rather than through ObjectSerializer.
           editor.putBoolean("OfflineDialogStatus",showStatus);
           editor.commit();
       }
       catch(Exception e)
       {
           Log.e(TAG, "Failed To Save DialogStatus Information");
           e.printStackTrace();
       }
   }

    /*
     *
     * This Method is used to get the the status from preference for OfflineDialog Status
     * as on What Base We need to show Dialog.
     *
     * */

    public static boolean getShowOfflineDialogStatus(Context context)
   {
       boolean mStatus=false;
       try{
       SharedPreferences appPref=context.getSharedPreferences("Pref_OfflineDialogStatus",context.MODE_PRIVATE);
       // A flag that was never saved reads as false, which is also the value returned when an
       // exception is caught.
       mStatus=appPref.getBoolean("OfflineDialogStatus", false);
       }
       catch(Exception e)
       {
           Log.e(TAG, "Error while fetching state data from pref");
           e.printStackTrace();
       }
       return mStatus;
   }

    public static void saveFeedInPref(Feed mFeed, Context context) {
        try {
            SharedPreferences appPref = context.getSharedPreferences("Pref_Feed", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appPref.edit();
            // Only a single Feed object is kept, so a later save overwrites it.
            editor.putString("feed", ObjectSerializer.serialize(mFeed));
            editor.commit();
        } catch (Exception e) {

            Log.e(TAG, "Failed To Save feed ");
            e.printStackTrace();

        }
    }

    public static Feed getFeedFromPref(Context context) {

        Feed mFeed = null;

        try {

            SharedPreferences appPref = context.getSharedPreferences("Pref_Feed", context.MODE_PRIVATE);
            // As with the other object getters, this returns null when the feed is absent or
            // cannot be deserialized.
            mFeed = (Feed) ObjectSerializer.deserialize(appPref.getString("feed", ""));
        } catch (Exception e) {

            Log.e(TAG, "Error while fetching feed data from pref");
            e.printStackTrace();
        }
        return mFeed;

    }


    public static void saveGCMREGID(String regID, Context context) {

        try {


            SharedPreferences appPref = context.getSharedPreferences("Pref_GCM_ID", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appPref.edit();
            // The id is kept as plain text in its own file Pref_GCM_ID, under key GCM_ID.
            editor.putString("GCM_ID", regID);
            editor.commit();
        }catch (Exception e)
        {
            Log.e(TAG, "Failed To Save GCM ID ");
            e.printStackTrace();


        }
    }

    public static String getGCMREGID(Context context) {

        String mRegID = "";
        try {

            SharedPreferences appPref = context.getSharedPreferences("Pref_GCM_ID", context.MODE_PRIVATE);
            // Falls back to an empty string when no id has been saved or reading fails, so callers
            // should test for empty rather than null.
            mRegID = appPref.getString("GCM_ID","");
        } catch (Exception e) {

            Log.e(TAG, "Error while fetching feed data from pref");
            e.printStackTrace();
        }
        return mRegID;

    }
    public static void saveEventOption(List<FeedEvent> mEvent, Context context) {

        try {


            SharedPreferences appPref = context.getSharedPreferences("EV_DATA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appPref.edit();
            // Unlike the other savers, this one uses serializeObjectToString. The stored text is
            // therefore gzip-compressed Java serialization in Base64 and must be read back through
            // getEventOption.
            editor.putString("EV_SEZ_DATA", serializeObjectToString(mEvent));
            editor.commit();
        }catch (Exception e)
        {
            Log.e(TAG, "Failed To Save GCM ID ");
            e.printStackTrace();


        }
    }
    public static List<FeedEvent> getEventOption(Context context) {

        List<FeedEvent> mEvent = null;
        try {

            SharedPreferences appPref = context.getSharedPreferences("EV_DATA", context.MODE_PRIVATE);
            // Decoding goes through deserializeObjectFromString, the inverse of the helper used by
            // saveEventOption, and missing or bad data ends in the catch with null returned.
            mEvent = (List<FeedEvent>) deserializeObjectFromString(appPref.getString("EV_SEZ_DATA", ""));
        } catch (Exception e) {

            Log.e(TAG, "Error while fetching feed data from pref");
            e.printStackTrace();
        }
        return mEvent;

    }
    /**
     * Turns a Serializable object into text: the object is written with Java serialization through
     * a gzip stream into a byte buffer, and the compressed bytes are Base64-encoded. A
     * non-serializable object makes writeObject throw NotSerializableException, which reaches the
     * caller as an IOException.
     */
    public static String serializeObjectToString(java.lang.Object object)
            throws IOException {
        ByteArrayOutputStream objectByteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream objectGzipOutputStream = new GZIPOutputStream(
                objectByteArrayOutputStream);
        ObjectOutputStream objectObjectOutputStream = new ObjectOutputStream(
                objectGzipOutputStream);
        objectObjectOutputStream.writeObject(object);
        // closing finishes the gzip stream so the compressed data is complete
        objectObjectOutputStream.close();

        // Base64.DEFAULT inserts line breaks into the text, and Base64.decode skips them, so the
        // string survives the round trip through SharedPreferences.
        return new String(Base64.encode(
                objectByteArrayOutputStream.toByteArray(), Base64.DEFAULT));
    }

    /**
     * Reverses serializeObjectToString by Base64-decoding, gunzipping and then reading one object.
     * Text not made by that helper fails at Base64 decoding with IllegalArgumentException or at
     * the gzip header with an IOException. A class that cannot be found gives
     * ClassNotFoundException.
     */
    public static java.lang.Object deserializeObjectFromString(
            java.lang.String objectString) throws IOException,
            ClassNotFoundException {
        ByteArrayInputStream objectByteArrayInputStream = new ByteArrayInputStream(
                Base64.decode(objectString, Base64.DEFAULT));
        GZIPInputStream objectGzipInputStream = new GZIPInputStream(
                objectByteArrayInputStream);
        try {
            ObjectInputStream objectObjectInputStream = new ObjectInputStream(
                    objectGzipInputStream);

            return objectObjectInputStream.readObject();
        } finally {
            // Closing the gzip stream here also closes the byte source beneath it, and this runs
            // even when the ObjectInputStream header or readObject throws.
            objectGzipInputStream.close();
        }
    }

}
