/*
 * Stores Config records in one SQLite table and inserts, reads, lists and deletes them.
 * SQLiteOpenHelper calls onCreate to build the table the first time the database is opened. Each
 * public method opens the database, runs one statement and closes it again. Rows map to Config
 * fields by column position, so the CREATE TABLE order, CONFIG_COLUMNS and the getString indexes
 * used when reading must stay in step.
 */
package com.galravo.am2tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

public class Database extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which as written leaves the
     * existing table as it is.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "RistikaAM2Tools";
    private static final String TABLE_CONFIG = "config";

    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_EDEMAND = "eDemand";
    private static final String KEY_BDEMAND = "bDemand";
    private static final String KEY_FDEMAND = "fDemand";
    private static final String KEY_MSEATS = "mSeats";
    /**
     * Same order as the table's columns, so cursor index 0 is id, 1 is title, 2 to 4 are the
     * demands and 5 is the seat count.
     */
    private static final String[] CONFIG_COLUMNS =
            {KEY_ID, KEY_TITLE, KEY_EDEMAND, KEY_BDEMAND, KEY_FDEMAND, KEY_MSEATS};

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet; AUTOINCREMENT makes SQLite give each
     * inserted row a new id, starting at 1 and never reusing one from a deleted row.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // SQL statement to create Config table
        String CREATE_CONFIG_TABLE = "CREATE TABLE " + TABLE_CONFIG + " ( " +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_TITLE + " TEXT, " +
                KEY_EDEMAND + " INTEGER, " +
                KEY_BDEMAND + " INTEGER, " +
                KEY_FDEMAND + " INTEGER, " +
                KEY_MSEATS + " INTEGER)";

        db.execSQL(CREATE_CONFIG_TABLE);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final void addConfig(Config config) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // String.valueOf stores a null title as the text "null" rather than SQL NULL.
        values.put(KEY_TITLE, String.valueOf(config.getTitle()));
        // Each Integer is unboxed here, so all four number fields must be set before calling this.
        values.put(KEY_EDEMAND, config.geteDemand().intValue());
        values.put(KEY_BDEMAND, config.getbDemand().intValue());
        values.put(KEY_FDEMAND, config.getfDemand().intValue());
        values.put(KEY_MSEATS, config.getmSeats().intValue());

        // The id column is left out so SQLite assigns it; the new id is not written back into
        // config.
        db.insert(TABLE_CONFIG, null, values);
        db.close();
    }

    public final Config getConfig(String id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_CONFIG, CONFIG_COLUMNS, " id = ?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        Config config = null;

        // Returns null when no row matches.
        if (cursor != null && cursor.moveToFirst()) {
            config = new Config();
            // Numbers come back as text and are parsed with Integer.parseInt, by the column
            // positions from CONFIG_COLUMNS.
            config.setId(Integer.parseInt(cursor.getString(0)));
            config.setTitle(cursor.getString(1));
            config.seteDemand(Integer.parseInt(cursor.getString(2)));
            config.setbDemand(Integer.parseInt(cursor.getString(3)));
            config.setfDemand(Integer.parseInt(cursor.getString(4)));
            config.setmSeats(Integer.parseInt(cursor.getString(5)));
        }
        cursor.close();
        db.close();

        return config;
    }

    public final List<Config> getAllConfigs() {
        List<Config> configs = new LinkedList<>();

        // SELECT * returns columns in table-definition order, matching the indexes below; with no
        // ORDER BY, rows come in whatever order SQLite returns them.
        String query = "SELECT  * FROM " + TABLE_CONFIG;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        Config config;
        // moveToFirst is false for an empty table, so the caller gets an empty list, not null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                config = new Config();
                config.setId(Integer.parseInt(cursor.getString(0)));
                config.setTitle(cursor.getString(1));
                config.seteDemand(Integer.parseInt(cursor.getString(2)));
                config.setbDemand(Integer.parseInt(cursor.getString(3)));
                config.setfDemand(Integer.parseInt(cursor.getString(4)));
                config.setmSeats(Integer.parseInt(cursor.getString(5)));

                configs.add(config);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return configs;
    }

    public final void deleteConfig(Config config) {
        SQLiteDatabase db = this.getWritableDatabase();

        // A Config made with the constructor still has id 0, which AUTOINCREMENT never assigns, so
        // passing one deletes nothing.
        String[] config_id = {String.valueOf(config.getId())};

        db.delete(TABLE_CONFIG, KEY_ID + " = ?", config_id);
        db.close();
    }

    public final void deleteAllConfigs(){
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row; the table itself and its id counter remain.
        db.delete(TABLE_CONFIG, null, null);
        db.close();
    }
}
