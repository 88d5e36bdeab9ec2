/*
 * Persists player state and user settings as separate entries in the app's default
 * SharedPreferences, with one getter and setter pair per key. Every method looks up the
 * preferences again from the stored Context and overwrites the mPreferences and mEditor fields, so
 * those fields carry nothing from one call to the next. Video lists are stored as Gson JSON
 * strings and read back through a TypeToken for ArrayList<PlayerDbModel>. Setters save in one of
 * two ways: commit writes synchronously, while apply writes in the background.
 */
package com.branovex.onhdplayer.saxvideos.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branovex.onhdplayer.saxvideos.db.PlayerDbModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SessionManager {
    /**
     * Context used for every preference lookup, kept for the life of the instance.
     */
    private Context mCtx;
    /**
     * Both fields are reassigned by each method before use, and no method relies on a value left
     * by an earlier call.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;


    /**
     * Each constant is the key under which one value lives, so changing a string makes values
     * saved under the old key unreachable.
     */
    private static final String KEY_VIDEO_TITLE = "video_title";
    private static final String KEY_VIDEO_CURRENT = "video_current";
    private static final String KEY_VIDEO_DURATION_CURRENT = "video_duration";
    private static final String KEY_VIDEO_DURATION_TOTAL = "video_total";
    private static final String KEY_VIDEO_LIST = "video_list";
    private static final String KEY_VIDEO_LIST_PRIVATE = "video_list_private";
    private static final String KEY_VIDEO_POSITION = "video_position";
    private static final String KEY_VALUE_DEFAULT = "default";
    private static final String KEY_VALUE_FOR_SERVICE="service";
    private static final String KEY_VALUE_FOR_TREE_URI="valid_path";
    private static final String KEY_VALUE_FOR_PRIVATE_PIN="private_pin";
    /**
     * This constant and KEY_VALUE_FOR_PRIVATE_CONFORM hold the same string, so both name one
     * stored entry, and only the latter is used below.
     */
    private static final String KEY_VALUE_FOR_PRIVATE_PIN_CONFORM="private_pin_conform";
    private static final String KEY_VALUE_FOR_PRIVATE_CONFORM="private_pin_conform";
    private static final String KEY_VALUE_FOR_GRID_VIEW="grid_view";
    private static final String KEY_VALUE_FOR_SETTING_ORIENTATION="screen";
    private static final String KEY_VALUE_FOR_BRIGHTNESS_PER="bright_per";
    private static final String KEY_VALUE_FOR_SETTING_REMEMBER_BRIGHTNESS="remember_bright";
    private static final String KEY_VALUE_FOR_SETTING_AUTO_NEXT="next_auto_setting";
    private static final String KEY_VALUE_SET_BRIGHTNESS="last_bright";
    private static final String KEY_SEND_DATA_SERVICE="send_data";
    private static final String KEY_VALUE_COUNT_CLICK_FOR_AD="click_count_ad";


    public SessionManager(Context context){
        this.mCtx=context;
    }

    /**
     * commit blocks until the write is done, and its boolean result is ignored here.
     */
    public void setVideoNameForResume(String title){
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putString(KEY_VIDEO_TITLE,title);
        mEditor.commit();
    }
    /**
     * Resume durations are kept as ready-made text, separate from the long value stored under
     * KEY_VIDEO_CURRENT.
     */
    public void setVideoDurationCurrentForResume(String currentDuration){
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putString(KEY_VIDEO_DURATION_CURRENT,currentDuration);
        mEditor.commit();
    }
    public void setVideoDurationTotalForResume(String totalDuration){
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putString(KEY_VIDEO_DURATION_TOTAL,totalDuration);
        mEditor.commit();
    }

    /**
     * Returns an empty string when no title has been saved.
     */
    public String getVideoNameForResume(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        return mPreferences.getString(KEY_VIDEO_TITLE,"");
    }
    public String getVideoDurationCurrentForResume(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        // Falls back to "00:00" when nothing has been stored.
        return mPreferences.getString(KEY_VIDEO_DURATION_CURRENT,"00:00");
    }
    public String getVideoDurationTotalForResume(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        return mPreferences.getString(KEY_VIDEO_DURATION_TOTAL,"00:00");
    }

    /**
     * getVideoPosition returns 0 when nothing is saved, so a stored 0 and an unset position read
     * the same.
     */
    public void setVideoPostion(int pos){
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putInt(KEY_VIDEO_POSITION,pos);
        mEditor.commit();
    }
    public int getVideoPosition(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        return mPreferences.getInt(KEY_VIDEO_POSITION,0);
    }

    /**
     * Playback offset is stored as a long, and getVideoCurrentDuraton reads it back with 0 as the
     * default.
     */
    public void setVideoCurrentDuration(long currentDuration){
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putLong(KEY_VIDEO_CURRENT,currentDuration);
        mEditor.commit();
    }
    public long getVideoCurrentDuraton(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        return mPreferences.getLong(KEY_VIDEO_CURRENT,0);
    }
    /**
     * The whole list becomes one JSON string, and each call replaces the previously stored list
     * entirely.
     */
    public void setVideoDataList(ArrayList<PlayerDbModel>list){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        Gson gson=new Gson();
        String json=gson.toJson(list);
        mEditor.putString(KEY_VIDEO_LIST,json);
        mEditor.commit();
    }
    public ArrayList<PlayerDbModel> getVideoDataList(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        Gson gson=new Gson();
        // With no saved list this lookup yields null, and Gson then returns null rather than an
        // empty list, so callers must check for it.
        String jsonString=mPreferences.getString(KEY_VIDEO_LIST,null);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // PlayerDbModel objects rather than plain maps.
        Type type = new TypeToken<ArrayList<PlayerDbModel>>(){}.getType();
        return gson.fromJson(jsonString, type);
    }

    public void setDeftault(String value){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putString(KEY_VALUE_DEFAULT,value);
        mEditor.commit();
    }
    public String getDefault(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        // Reads "Ask" until setDeftault stores another value.
        return mPreferences.getString(KEY_VALUE_DEFAULT,"Ask");
    }
    public void setIsServiceRunning(boolean isRunning){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putBoolean(KEY_VALUE_FOR_SERVICE,isRunning);
        mEditor.commit();
    }

    /**
     * getTriUri returns an empty string until a path has been saved here.
     */
    public void sevTreeUri(String uriPath){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putString(KEY_VALUE_FOR_TREE_URI,uriPath);
        mEditor.commit();
    }

    public String getTriUri(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        return mPreferences.getString(KEY_VALUE_FOR_TREE_URI,"");
    }
    /**
     * Same JSON scheme as setVideoDataList but under its own key, and saved with apply, so the
     * write finishes in the background.
     */
    public void setPrivateDataList(ArrayList<PlayerDbModel>list){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        Gson gson=new Gson();
        String json=gson.toJson(list);
        mEditor.putString(KEY_VIDEO_LIST_PRIVATE,json);
        mEditor.apply();
    }
    public ArrayList<PlayerDbModel> getPrivateDataList(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        Gson gson=new Gson();
        // The default is the JSON of an empty list, so with nothing stored this returns an empty
        // ArrayList instead of null, unlike getVideoDataList.
        String jsonString=mPreferences.getString(KEY_VIDEO_LIST_PRIVATE,gson.toJson(new ArrayList<PlayerDbModel>()));
        Type type = new TypeToken<ArrayList<PlayerDbModel>>(){}.getType();
        return gson.fromJson(jsonString, type);
    }

    public void setPinForPrivate(String pin){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putString(KEY_VALUE_FOR_PRIVATE_PIN,pin);
        mEditor.commit();
    }
    public String getPinForPrivate(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        // The default is the four-letter text "null", not a Java null, so an unset PIN has to be
        // detected by comparing against that string.
        return mPreferences.getString(KEY_VALUE_FOR_PRIVATE_PIN,"null");
    }

    public void setPinForPrivateConform(String pinConform){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putString(KEY_VALUE_FOR_PRIVATE_CONFORM,pinConform);
        mEditor.commit();
    }
    public String getPinForPrivateConform(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        return mPreferences.getString(KEY_VALUE_FOR_PRIVATE_CONFORM,"null");
    }

    /**
     * Grid mode is stored as an int, and an unset value reads as 0.
     */
    public void setIsGridView(int isGridView){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putInt(KEY_VALUE_FOR_GRID_VIEW,isGridView);
        mEditor.commit();
    }

    public int getIsGridView(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        return mPreferences.getInt(KEY_VALUE_FOR_GRID_VIEW,0);
    }

    public void setOrientation(String isOrientation){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putString(KEY_VALUE_FOR_SETTING_ORIENTATION,isOrientation);
        mEditor.apply();
    }

    public String getOrientation(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        // Defaults to "landscape" when no orientation has been saved.
        return mPreferences.getString(KEY_VALUE_FOR_SETTING_ORIENTATION,"landscape");
    }

    public void setIsRememberBrightness(boolean isRemember){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putBoolean(KEY_VALUE_FOR_SETTING_REMEMBER_BRIGHTNESS,isRemember);
        mEditor.apply();
    }

    public boolean getIsRememberBrightness(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        // Off until a value is saved.
        return mPreferences.getBoolean(KEY_VALUE_FOR_SETTING_REMEMBER_BRIGHTNESS,false);
    }

    public void setIsPlayNext(boolean isPlay){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putBoolean(KEY_VALUE_FOR_SETTING_AUTO_NEXT,isPlay);
        mEditor.apply();
    }

    public boolean getIsPlayNext(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        // Unlike the other boolean settings, playing the next video defaults to true.
        return mPreferences.getBoolean(KEY_VALUE_FOR_SETTING_AUTO_NEXT,true);
    }

    public void setBrightnessValue(String bright){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putString(KEY_VALUE_SET_BRIGHTNESS,bright);
        mEditor.apply();
    }

    public String getBrightnessValue(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        // Brightness is kept as text, and an empty string means none is saved, so callers must
        // handle that before parsing it.
        return mPreferences.getString(KEY_VALUE_SET_BRIGHTNESS,"");
    }

    public String getDataForSend(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        // Reads "default" until setDataForSend stores a value.
        return mPreferences.getString(KEY_SEND_DATA_SERVICE,"default");
    }

    public void setDataForSend(String data){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putString(KEY_SEND_DATA_SERVICE,data);
        mEditor.apply();
    }


}
