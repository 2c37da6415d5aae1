/*
 * Content provider serving queries for the call log authority from an in-memory SQLite table whose
 * columns carry CallLog.Calls names. Tests fill it with add, which also tells the content resolver
 * the call log changed, so a cursor a screen got from query is told to reload.
 */
package com.garrivo.callreader;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

/**
 * The phone's call log, which is the host's part: a provider for the call_log authority that
 * answers queries from the calls it holds. Register it with Robolectric.setupContentProvider.
 */
public class CallLogProvider extends ContentProvider {

    private SQLiteDatabase calls;

    @Override
    public boolean onCreate() {
        // create(null) gives an in-memory database, so each new provider instance starts with no
        // calls.
        calls = SQLiteDatabase.create(null);
        calls.execSQL("create table calls (" + CallLog.Calls.NUMBER + " text, " + CallLog.Calls.CACHED_NAME
                + " text, " + CallLog.Calls.TYPE + " integer, " + CallLog.Calls.DATE + " integer)");
        return true;
    }

    public CallLogProvider add(String number, String name, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        calls.insert("calls", null, values);
        // Observers of CallLog.Calls.CONTENT_URI, including cursors returned by query below, hear
        // of the new row.
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order go straight to SQLite, so the caller's sortOrder
        // alone decides row order.
        Cursor cursor = calls.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes through the resolver change nothing; add is the only way rows get in.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
