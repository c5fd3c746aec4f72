/*
 * Static helpers for the SQLite table "level", each using a SQLiteDatabase the caller has already
 * opened. insertLevel adds a row holding level XML, a score and an author. The two query methods
 * read rows through the COLONNE projection, and the delete and update methods change a single row
 * picked by its _id.
 */
package it.jalneria.crazybulletslite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class Level {
	public static final String TABELLA = "level";
	public static final String ID = "_id"; // nome campo obbligatorio
	public static final String XML = "xml";
	public static final String SCORE = "score";
	public static final String AUTHOR = "author";
	/**
	 * This projection is used by both queries. AUTHOR is written by insertLevel but is not listed
	 * here, so the cursors return only id, xml and score.
	 */
	public static final String[] COLONNE = new String[] { ID, XML, SCORE };
	
	public static void insertLevel(SQLiteDatabase db, String stXml,int score,String author) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(XML, stXml);
		contentValues.put(SCORE, score);
		contentValues.put(AUTHOR,author);
		db.insert(TABELLA, null, contentValues);
	}
	public static Cursor getAllLevels(SQLiteDatabase db){
		return db.query(TABELLA, COLONNE, null, null, null, null, null);
	}

	public static boolean deleteLevel(SQLiteDatabase db,long rowId) {
	   // Returns true only when a row with this id existed and was removed.
	   return db.delete(TABELLA, ID + "=" + rowId, null) > 0;
    }
	 
	public static Cursor getLevel(SQLiteDatabase db,long rowId) throws SQLException {
	 
	    Cursor mCursor = db.query(true, TABELLA,COLONNE, ID + "=" + rowId, null,null, null, null, null);
	    if (mCursor != null) {
		   // Moves to the first row so the caller can read columns at once. If no row matches the
		   // id, the cursor is empty and has no first row.
		   mCursor.moveToFirst();
	    }
	    return mCursor;
     }
	public static boolean updateLevel(SQLiteDatabase db,long rowId, String stXml,int score) {
	    ContentValues contentValues = new ContentValues();
	    contentValues.put(XML, stXml);
	    contentValues.put(SCORE, score);	 
	    // Author is not part of this update, so it keeps the value set at insert time.
	    return db.update(TABELLA, contentValues, ID + "=" + rowId, null) > 0;
	}
	
	public static boolean updateScore(SQLiteDatabase db,long rowId,int score) {
	    ContentValues contentValues = new ContentValues();
	    contentValues.put(SCORE, score);	 
	    return db.update(TABELLA, contentValues, ID + "=" + rowId, null) > 0;
	}
}
