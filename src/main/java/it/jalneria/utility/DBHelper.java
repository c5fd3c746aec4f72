/*
 * Creates the SQLite database that holds the levels. Only when the database file is first created,
 * it loads each file from the external levels folder as a row with score 0 and author "default".
 * Later opens reuse the stored rows, so files placed in the folder afterwards are not read.
 */
package it.jalneria.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import it.jalneria.crazybulletslite.Level;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Opens the levels database. On creation the level table is filled, in file name order, with the
 * level files that MainCrazyActivity unpacked to external storage.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "crazybullets.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade instead of onCreate on an existing
	 * database.
	 */
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table must exist before the loop below inserts rows. Ids come from AUTOINCREMENT in
		// insertion order, so the sorted file order decides which id each level gets.
		db.execSQL("CREATE TABLE " + Level.TABELLA + " (" + Level.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Level.XML + " TEXT NOT NULL, " + Level.SCORE + " INTEGER, " + Level.AUTHOR + " TEXT)");
		File dir = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/android/data/it.jalneria.crazybulletslite/levels");
		String[] names = dir.list();
		// list() gives null when the folder is missing or cannot be read. The table is then left
		// empty, and creation still succeeds.
		if (names == null)
			return;
		// Sorting by name makes the insertion order independent of the order the file system lists
		// files in.
		Arrays.sort(names);
		for (String name : names) {
			// A file that cannot be read is logged and skipped, so the remaining files still
			// become rows.
			try {
				String xml = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
				Level.insertLevel(db, xml, 0, "default");
			} catch (IOException e) {
				Log.e("DBHelper", "reading " + name, e);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
