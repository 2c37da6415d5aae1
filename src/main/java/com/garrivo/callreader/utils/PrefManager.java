/*
 * Wraps the private "callreader-welcome" preferences file to store a first-launch flag, a user
 * name, a permission flag and a contact count. Each setter writes and commits at once; each getter
 * reads with its own default.
 */
package com.garrivo.callreader.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "callreader-welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String USERNAME = "USERNAME";
    private static final String permissionGranted = "permissiongranted";
    private static final String contactCount = "contactCount";
    SharedPreferences pref;

    SharedPreferences.Editor editor;

    /**
     * One editor is made here and reused by every setter.
     */
    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setPermissionGranted(boolean value) {
        editor.putBoolean(permissionGranted, value);
        // commit writes synchronously on the calling thread; its success result is ignored.
        editor.commit();
    }

    public boolean isPermissionGranted() {
        return pref.getBoolean(permissionGranted, false);
    }

    public void setContactCount(int ContactCount) {
        editor.putInt(contactCount, ContactCount);
        editor.commit();
    }

    public int getContactCount() {
        // Returns 0 until a count has been stored.
        return pref.getInt(contactCount, 0);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install reads as a first launch until set false.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public String getUsername() {
        // With no stored name this returns the four-letter text "null", not a null reference.
        return pref.getString(USERNAME, "null");
    }

    public void setUsername(String username) {
        editor.putString(USERNAME, username);
        editor.commit();
    }
}
