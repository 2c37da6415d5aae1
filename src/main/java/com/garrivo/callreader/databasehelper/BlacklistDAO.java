/*
 * Data access for the blacklist table: each instance makes its own helper and opens a writable
 * handle when constructed, and every method runs straight against that handle. Rows hold only a
 * name and a number, and nothing here keeps a number unique, so one number can be stored more than
 * once.
 */
package com.garrivo.callreader.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the blacklist table through DatabaseHelper; the database is opened for writing
 * in the constructor.
 */
public class BlacklistDAO {

    // Database fields
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public BlacklistDAO(Context context) {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Returns the argument as passed; the row id that insert gives back is not read.
     */
    public Blacklist create(Blacklist blacklist) {
        ContentValues values = new ContentValues();
        values.put("phone_name", blacklist.phoneName);
        values.put("phone_number", blacklist.phoneNumber);
        database.insert("blacklist", null, values);
        return blacklist;
    }

    public void delete(Blacklist blacklist) {
        // Removes every row with this number.
        database.delete("blacklist", "phone_number = ?", new String[]{blacklist.phoneNumber});
    }

    public List<Blacklist> getAllBlacklist() {
        List<Blacklist> blacklists = new ArrayList<Blacklist>();
        // The number column is asked for first so getString(0) and getString(1) line up with
        // Blacklist's (number, name) constructor; no order is given, so rows come back in the
        // order SQLite yields them.
        Cursor cursor = database.query("blacklist", new String[]{"phone_number", "phone_name"},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            blacklists.add(new Blacklist(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return blacklists;
    }
}
