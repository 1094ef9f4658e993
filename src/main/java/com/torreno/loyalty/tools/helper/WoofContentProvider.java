/*
 * Exposes one SQLite table through the content provider interface. A static UriMatcher recognises
 * one authority and path, and getTableName turns a matching URI into the table name. Each query,
 * insert, update and delete then runs against the writable database opened in onCreate. URIs that
 * do not match are ignored and yield null or zero. A matched insert, and any update or delete that
 * changes rows, notifies observers of that URI through the content resolver.
 */
package com.torreno.loyalty.tools.helper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import database.WoofDatabaseHelper;

public class WoofContentProvider extends ContentProvider {

    private static final String AUTHORITY = "com.torreno.loyalty.tools.helper.WoofContentProvider.woofPaper";
    private static final int CODE_WOOF = 1;
    private static final String WOOF_PATH = "woofPaper"; // 表名
    /**
     * URIs that are not registered match NO_MATCH, which never equals CODE_WOOF, so getTableName
     * returns null for them.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Opened once in onCreate and kept for the provider's lifetime; every data method assumes it
     * is already set.
     */
    private SQLiteDatabase database;

    static {
        URI_MATCHER.addURI(AUTHORITY, WOOF_PATH, CODE_WOOF);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String tableName = getTableName(uri);

        if (tableName != null) {
            int count = database.delete(tableName, selection, selectionArgs);

            // Observers are notified only when at least one row was removed; a delete that matches
            // nothing stays silent.
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }

            return count;
        }

        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String tableName = getTableName(uri);

        if (tableName != null) {
            // The row id returned by insert is not used. The method returns null whatever happens,
            // and observers are notified on every matched insert.
            database.insert(tableName, null, values);
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return null;
    }

    @Override
    public boolean onCreate() {
        // getWritableDatabase lets the helper create or upgrade the database file. Returning true
        // tells the system the provider loaded.
        database = new WoofDatabaseHelper(getContext()).getWritableDatabase();

        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String tableName = getTableName(uri);

        if (tableName != null) {
            // Group-by and having are always null here; the selection, its arguments and the sort
            // order go straight to SQLite.
            return database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        }

        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        String tableName = getTableName(uri);

        if (tableName != null) {
            int count = database.update(tableName, values, selection, selectionArgs);

            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }

            return count;
        }

        return 0;
    }

    private String getTableName(Uri uri) {
        if (URI_MATCHER.match(uri) == CODE_WOOF) {
            // The path segment doubles as the table name.
            return WOOF_PATH;
        } else {
            return null;
        }
    }
}
