/*
 * Keeps each worksheet's best score in one table keyed by worksheet id. getMaxScore reads it back,
 * clearProgress deletes it, and recordScore writes it. recordScore chooses between insert and
 * update from the caller's selection.bestScore, not from the table, so that value must match what
 * is stored. A null bestScore on a worksheet that already has a row makes the insert collide with
 * the primary key.
 */
package privotro.gui.android.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.selection.SelectionState;

public class ProgressDatabase extends SQLiteOpenHelper {

	public ProgressDatabase( Context context ) {
		// Database file "privotro.db" at schema version 1; onCreate runs only when the file does
		// not exist yet.
		super( context, "privotro.db", null, 1 );
	}

	@Override
	public void onCreate( SQLiteDatabase db ) {
		createTable(db);
	}

	public Integer getMaxScore( SelectionState selection ) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The primary key allows at most one row, so only the first row is read.
		Cursor c = db.query("worksheetprogress", new String[]{"maxscore"}, "worksheetid="+selection.id, null, null, null, null);
		int count = c.getCount();
		// Returning null rather than 0 lets callers tell "never scored" from a score of zero.
		if (count ==0) {
			c.close();
			return null;
		}
		c.moveToFirst();
		int result = c.getInt(0);
		c.close();
		return result;
	}

	/**
	 * Inserts a row when selection.bestScore is null, updates it only when selection.bestScore is below
	 * score, and otherwise writes nothing and returns false.
	 */
	public boolean recordScore( SelectionState selection, int score ) {
		SQLiteDatabase db;
		// Example: bestScore 70 with score 85 updates the row; score 70 or lower returns false
		// without writing.
		if (selection.bestScore==null) {
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("worksheetid", selection.id);
			values.put("maxscore", score);
			db.insert("worksheetprogress", null, values);

		} else if (selection.bestScore<score) {
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("maxscore", score);
			db.update("worksheetprogress", values, "worksheetid="+selection.id, null);
		}
		else return false;
		// Reached only after an insert or update; the false path never opens the database.
		db.close();
		return true;
	}

	public void clearProgress( SelectionState selection ) {
		SQLiteDatabase db = this.getWritableDatabase();
		// After this, getMaxScore returns null for the worksheet.
		db.delete("worksheetprogress", "worksheetid="+selection.id, null);
		db.close();
	}

	private void createTable(SQLiteDatabase db) {
		// The primary key on worksheetid enforces one best score per worksheet.
		db.execSQL("CREATE TABLE worksheetprogress (worksheetid INTEGER PRIMARY KEY, maxscore INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
	}

}
