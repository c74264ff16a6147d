/*
 * Stand-in for the device's media store (the "media" authority), which Robolectric lacks: the
 * start and the tests register it; the app does not. Rows live in SQLite and their files under one
 * folder, at <relative path>/<display name>: insert, query with a selection (relative_path and
 * _data included), update of the display name (which renames the file) and delete.
 * Size and duration are read from the file, as the device's media scanner does.
 */
package com.android.providers.media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.provider.MediaStore.MediaColumns
import java.io.File

class MediaStoreProvider : ContentProvider() {

    private lateinit var database: SQLiteDatabase
    private lateinit var root: File

    override fun onCreate(): Boolean {
        root = File(context!!.cacheDir.parentFile, "media-store")
        database = object : SQLiteOpenHelper(context, "media-store.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) = db.execSQL(
                "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type TEXT, " +
                    "_display_name TEXT, title TEXT, mime_type TEXT, relative_path TEXT, _data TEXT, " +
                    "_size INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, date_added INTEGER)"
            )

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase
        return true
    }

    /** content://media/external/<type>/media[/<id>]: the rows of that type, or that one row. */
    private fun where(uri: Uri, selection: String?, args: Array<String>?): Pair<String, Array<String>> {
        var clause = "media_type = ?"
        var clauseArgs = arrayOf(uri.pathSegments[1])
        if (uri.pathSegments.size > 3) {
            clause += " AND _id = ?"
            clauseArgs += uri.lastPathSegment!!
        }
        if (!selection.isNullOrEmpty()) {
            clause += " AND ($selection)"
            clauseArgs += args.orEmpty()
        }
        return clause to clauseArgs
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val row = ContentValues(values)
        val relativePath = row.getAsString(MediaColumns.RELATIVE_PATH).orEmpty().trimEnd('/') + "/"
        val file = File(root, relativePath + row.getAsString(MediaColumns.DISPLAY_NAME))
        file.parentFile!!.mkdirs()
        row.put("media_type", uri.pathSegments[1])
        row.put(MediaColumns.RELATIVE_PATH, relativePath)
        row.put(MediaColumns.DATA, file.path)
        row.put(MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
        return ContentUris.withAppendedId(uri, database.insert("files", null, row))
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val (clause, args) = where(uri, selection, selectionArgs)
        // As the device's scanner does, a file that changed since is measured again.
        database.query("files", arrayOf(MediaColumns._ID, MediaColumns.DATA, MediaColumns.SIZE), clause, args, null, null, null).use {
            while (it.moveToNext()) {
                val file = File(it.getString(1))
                if (file.length() != it.getLong(2)) {
                    database.execSQL("UPDATE files SET _size = ?, duration = ? WHERE _id = ?", arrayOf(file.length(), durationMillis(file), it.getLong(0)))
                }
            }
        }
        return database.query("files", projection, clause, args, null, null, sortOrder)
    }

    /** The length ffprobe reads, in ms; 0 for a file that is not media. */
    private fun durationMillis(file: File): Long {
        val process = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.path).start()
        val seconds = process.inputStream.bufferedReader().readText().trim().toDoubleOrNull() ?: 0.0
        process.waitFor()
        return (seconds * 1000).toLong()
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val row = ContentValues(values)
        val newName = row.getAsString(MediaColumns.DISPLAY_NAME)
        var count = 0
        query(uri, arrayOf(MediaColumns._ID, MediaColumns.DATA), selection, selectionArgs, null).use {
            while (it.moveToNext()) {
                val file = File(it.getString(1))
                val renamed = File(file.parentFile, newName)
                file.renameTo(renamed)
                row.put(MediaColumns.DATA, renamed.path)
                count += database.update("files", row, "_id = ?", arrayOf(it.getString(0)))
            }
        }
        return count
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        query(uri, arrayOf(MediaColumns.DATA), selection, selectionArgs, null).use {
            while (it.moveToNext()) File(it.getString(0)).delete()
        }
        val (clause, args) = where(uri, selection, selectionArgs)
        return database.delete("files", clause, args)
    }

    override fun getType(uri: Uri): String? =
        query(uri, arrayOf(MediaColumns.MIME_TYPE), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }
}
