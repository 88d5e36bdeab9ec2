/*
 * Reads and writes values in one private SharedPreferences file, using a single Editor made in the
 * constructor for every write. Each setter commits synchronously before returning. Getters return
 * a default when a key is missing: true for the first-launch flag, and an empty string, 0 or false
 * for the generic string, int and boolean keys.
 */
package com.branovex.onhdplayer.saxvideos.CommonFold;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    // Sharedpref file name
    private static final String PREF_NAME = "BirdSoundandPuzzleDetails";
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    // All Shared Preferences Keys
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    // constructor
    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }



    public void setStringprefrence(String string, String VALUE)
    {
        editor.putString(string, VALUE);
        editor.commit();
    }

    public String getStringvalue(String string)
    {
        return pref.getString(string, "");
    }

    public void setIntprefrence(String string , int value)
    {
        editor.putInt(string,value);
        editor.commit();

    }
    public int getIntvalue(String string)
    {
        return pref.getInt(string , 0);
    }

    public void setBoolprefrence(String string,Boolean value)
    {
        editor.putBoolean(string,value);
        editor.commit();

    }
    /**
     * Returns a boxed Boolean that is never null for a missing key, because the default false is
     * used then.
     */
    public Boolean geBoolvalue(String string)
    {
        return pref.getBoolean(string,false);
    }


}
