/*
 * SQLiteOpenHelper for the file callreader.db at version 1; both tables are made together the
 * first time the file is opened, each with an autoincrement _id and two text columns.
 */
package com.garrivo.callreader.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database, which holds contactsTable (unblocked contacts) and blacklist (blocked
 * numbers).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "callreader.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the file is new, so a change to these statements reaches an
        // existing install only through a higher DATABASE_VERSION and onUpgrade.
        db.execSQL("create table contactsTable (_id integer primary key autoincrement, contact_name text, contact_number text)");
        db.execSQL("create table blacklist (_id integer primary key autoincrement, phone_name text, phone_number text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
