/*
 * Gathers the SQLite database name, schema version, table and column names, and the CREATE TABLE
 * statement built from them for PlayerDbHelper.
 */
package com.branovex.onhdplayer.saxvideos.db;

public class PlayerDbConstant {
    public static final String DATABASE_NAME = "video_duration";
    /**
     * Raising this makes PlayerDbHelper.onUpgrade drop and recreate the table, which discards all
     * stored rows.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "duration_table";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_PERCENTAGE = "percentage";

    // Create table SQL query
    public static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME
            + "("
            + COLUMN_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_NAME
            + " TEXT,"
            + COLUMN_DURATION
            + " INTEGER,"
            + COLUMN_PERCENTAGE
            + " INTEGER"
            + ")";
}
