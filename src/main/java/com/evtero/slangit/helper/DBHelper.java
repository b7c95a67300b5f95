/*
 * Lazily creates one shared SQLiteAssetHelper for the sid.db database and opens it read-only once,
 * keeping the handle in a static field that getDb returns. The class also offers a static
 * Base64-to-String helper.
 */
package com.evtero.slangit.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DBHelper extends SQLiteAssetHelper {

    // database constants

    private static final String DB_NAME = "sid.db";
    /**
     * Passed to the asset helper as the database version.
     */
    private static final int SCHEMA_VERSION = 1;

    // singleton-y stuff

    public SQLiteDatabase getDb() {
        // Returns the static handle. It is null until getInstance has run, and it stays null if
        // opening the database failed.
        return db;
    }

    private static SQLiteDatabase db = null;
    private static DBHelper instance = null;

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            // The long-lived singleton keeps the application context, not whatever context the
            // caller passed in.
            instance = new DBHelper(context.getApplicationContext());
            try {
                // instance is already assigned before this call, so if opening throws here, later
                // calls skip this block and never retry; db then stays null.
                db = instance.getReadableDatabase();
            } catch (Exception e) {
                Log.e("DBHelper", "" + e);
            }
        }
        return instance;
    }

    // private constructor
    private DBHelper(Context context) {
        super(context, DB_NAME, null, SCHEMA_VERSION);
    }

    // base64 decoding
    public static String decode(String input) {
        // The bytes become a String in the platform default charset.
        byte[] bytes = Base64.decode(input.getBytes(), Base64.DEFAULT);
        return new String(bytes);
    }

}
