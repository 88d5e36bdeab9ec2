/*
 * Manages one SQLite table of video records (id, name, duration, percentage) on top of
 * SQLiteOpenHelper, which opens the database and runs onCreate the first time it is needed.
 * Insert, list and delete each close their database handle before returning, while update and
 * single-row lookup leave it open. Rows go in and come out as PlayerDbModel objects, and the
 * auto-assigned id is the key that update, lookup and delete match on.
 */
package com.branovex.onhdplayer.saxvideos.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class PlayerDbHelper extends SQLiteOpenHelper {

    public PlayerDbHelper(Context context) {
        super(context, PlayerDbConstant.DATABASE_NAME, null, PlayerDbConstant.DATABASE_VERSION);

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(PlayerDbConstant.CREATE_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored row, because the table is rebuilt empty rather
        // than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + PlayerDbConstant.TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails, and no id is
     * supplied because AUTOINCREMENT fills it.
     */
    public long insertData(String name, long duration, int percentage) {
        // Get writable database
        SQLiteDatabase db = this.getWritableDatabase();

        // Create map for data to store in database
        // Content values is a map of column name and column data
        ContentValues values = new ContentValues();
        values.put(PlayerDbConstant.COLUMN_NAME, name);
        values.put(PlayerDbConstant.COLUMN_DURATION, duration);
        values.put(PlayerDbConstant.COLUMN_PERCENTAGE, percentage);

        // insert row in duration table
        long id = db.insert(PlayerDbConstant.TABLE_NAME, null, values);

        //closing database
        db.close();

        return id;
    }

    /**
     * Overwrites name, duration and percentage of the row whose id equals the model's id, and
     * returns the number of rows changed, which is 0 when no row has that id.
     */
    public int updateData(PlayerDbModel playerDbModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PlayerDbConstant.COLUMN_NAME, playerDbModel.getName());
        values.put(PlayerDbConstant.COLUMN_DURATION, playerDbModel.getDuration());
        values.put(PlayerDbConstant.COLUMN_PERCENTAGE, playerDbModel.getPercentage());


        // updating row
        return db.update(PlayerDbConstant.TABLE_NAME, values, PlayerDbConstant.COLUMN_ID + " = ?",
                new String[]{String.valueOf(playerDbModel.getId())});
    }

    public ArrayList<PlayerDbModel> getAllDurationFiles() {
        ArrayList<PlayerDbModel> playerDbModelArrayList=new ArrayList<>();
        // Reads every row with no filter or ordering, so the list follows whatever order SQLite
        // returns.
        String query = "SELECT * FROM "+ PlayerDbConstant.TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor=db.rawQuery(query,null);
        // moveToFirst is false for an empty table, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()){
            do {
                PlayerDbModel playerDbModel=new PlayerDbModel();
                // Columns are looked up by name, so the column order of SELECT * does not matter.
                playerDbModel.setId(cursor.getInt(cursor.getColumnIndex(PlayerDbConstant.COLUMN_ID)));
                playerDbModel.setName(cursor.getString(cursor.getColumnIndex(PlayerDbConstant.COLUMN_NAME)));
                playerDbModel.setDuration(cursor.getLong(cursor.getColumnIndex(PlayerDbConstant.COLUMN_DURATION)));
                playerDbModel.setPercentage(cursor.getInt(cursor.getColumnIndex(PlayerDbConstant.COLUMN_PERCENTAGE)));
                playerDbModelArrayList.add(playerDbModel);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return playerDbModelArrayList;
    }
    public PlayerDbModel getSingleFileFromDb(int id){
        SQLiteDatabase db = this.getReadableDatabase();

        // Fetches only the four named columns, filtered by id through a bound argument.
        Cursor cursor = db.query(PlayerDbConstant.TABLE_NAME,
                new String[] { PlayerDbConstant.COLUMN_ID, PlayerDbConstant.COLUMN_NAME,
                        PlayerDbConstant.COLUMN_PERCENTAGE, PlayerDbConstant.COLUMN_DURATION }, PlayerDbConstant.COLUMN_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);

        // No row has that id: the caller gets null.
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        PlayerDbModel playerDbModel = new PlayerDbModel();
        playerDbModel.setId(cursor.getInt(cursor.getColumnIndex(PlayerDbConstant.COLUMN_ID)));
        playerDbModel.setName(cursor.getString(cursor.getColumnIndex(PlayerDbConstant.COLUMN_NAME)));
        playerDbModel.setDuration(cursor.getInt(cursor.getColumnIndex(PlayerDbConstant.COLUMN_DURATION)));
        playerDbModel.setPercentage(cursor.getInt(cursor.getColumnIndex(PlayerDbConstant.COLUMN_PERCENTAGE)));

        // close the cursor
        cursor.close();

        return playerDbModel;
    }

    /**
     * Only the model's id is used to pick the row, and its other fields are ignored.
     */
    public void deleteNote(PlayerDbModel playerDbModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(PlayerDbConstant.TABLE_NAME, PlayerDbConstant.COLUMN_ID + " = ?",
                new String[]{String.valueOf(playerDbModel.getId())});
        db.close();
    }


}
