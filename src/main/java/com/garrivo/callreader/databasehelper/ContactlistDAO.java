/*
 * Reads and writes contact rows in the "contactsTable" table through a writable database opened by
 * the constructor. create inserts name and number, delete removes rows by number, clearall empties
 * the table, and getAllContacts rebuilds Contactlist objects from every row. close releases the
 * helper when the caller is done.
 */
package com.garrivo.callreader.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ContactlistDAO {

    // Database fields
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    /**
     * Opens the database at once, so every other method can be called straight after construction.
     */
    public ContactlistDAO(Context context) {
        dbHelper = new DatabaseHelper(context);
        open();
    }

    private void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public Contactlist create(Contactlist contactlist) {
        ContentValues values = new ContentValues();
        values.put("contact_name",contactlist.getContact_name());
        values.put("contact_number",contactlist.getConatct_number());
        // The row id returned by insert is dropped; the same object passed in is returned.
        database.insert("contactsTable",null, values);
        return  contactlist;
    }

    public void delete(Contactlist contactlist) {

        // Matches on number only, so every row with that number goes, whatever its name.
        database.delete("contactsTable", "contact_number = ?",
                new String[]{String.valueOf(contactlist.getConatct_number())});
    }
    public void clearall(){
        // Removes all rows but keeps the table itself.
        database.execSQL("delete from contactsTable");

    }
    public List<Contactlist> getAllContacts() {
        List<Contactlist> contactnumbers = new ArrayList<Contactlist>();

        Cursor cursor = database.query("contactsTable",
                new String[]{"contact_name","contact_number"}, null,
                null, null, null, null);
        // Rows come back in table order with column 0 as name and 1 as number; an empty table
        // gives an empty list.
        if(cursor!=null){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Contactlist contactnumber = new Contactlist(cursor.getString(0),cursor.getString(1));
                contactnumbers.add(contactnumber);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return contactnumbers;
    }
}
