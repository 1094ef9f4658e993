/*
 * Opens or creates the woof_paper.db SQLite file at schema version 1. When the file is first
 * created, it builds the woofPaper table with an autoincrementing _id key, a text title and an
 * integer value.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the woofPaper table that WoofContentProvider exposes.
 */
public class WoofDatabaseHelper extends SQLiteOpenHelper {

    public WoofDatabaseHelper(Context context) {
        super(context, "woof_paper.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE woofPaper (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, value INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
