package sk.renmeto.dialogs.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * helper and db are static, so every instance shares one connection; a new instance replaces the
 * helper.
 */
public final class InvocationDatabase {
	private static InvocationDbHelper helper;
	private static SQLiteDatabase db;

	public InvocationDatabase(Context context) {
		helper = new InvocationDbHelper(context);
		open();
	}

	/**
	 * Checks if dialog should be shown according to the stored value in
	 * database. Stored value represents the count of invocation of function:
	 * shouldShow
	 */
	public static Boolean checkAndIncrement(String pkgName, Integer maxCount) {
		Boolean rtn = Boolean.FALSE;
		Integer counter = 0;
		Cursor c = db.rawQuery("select INVOCATION_COUNT, DISABLE"
				+ " from INVOCATION" + " where APP_NAME = ? ",
				new String[] { pkgName });
		c.moveToFirst();
		if (c.getCount() > 0) {
            // A disabled row reads as count 0; with maxCount above 0 it never shows, and the
            // DISABLE=0 filter keeps its count unchanged.
            Integer disable = c.getInt(1);
            if (disable == 0) {
                counter = c.getInt(0);
            }
			c.close();
		} else {
			// A missing package is inserted with count 1 and enabled.
			c.close();
			// insert current package to the table
			db.execSQL("insert into INVOCATION"
					+ " (APP_NAME, INVOCATION_COUNT, DISABLE)" + " VALUES (?, 1, 0)",
					new Object[] { pkgName });
			counter = 1;
		}

		// maxCount of 1 or less makes every call return true.
		if (maxCount <= counter) {
			rtn = Boolean.TRUE;
			counter = 1;
			db.execSQL("UPDATE INVOCATION SET INVOCATION_COUNT="
					+ counter + " WHERE APP_NAME = ?", new Object[] { pkgName });
		} else {
			counter = counter + 1;
			db.execSQL("UPDATE INVOCATION SET INVOCATION_COUNT="
					+ counter + " WHERE APP_NAME = ?" +
					" and DISABLE=0", new Object[] { pkgName });
		}
		
		return rtn;
	}

	public static void open() {
		db = helper.getWritableDatabase();
	}

    /**
     * Disables counting for given packageName.
     */
    public static void disable (String packageName) {
        db.execSQL("UPDATE INVOCATION SET DISABLE=1 WHERE APP_NAME = ?", new Object[] { packageName });
    }


	public static void close() {
		helper.close();
	}

	/**
	 * Sets Invocation count for given package to 1.
	 */
	public static void resetCount(String packageName) {
		// Disabled packages are excluded by the DISABLE=0 filter.
		db.execSQL("UPDATE INVOCATION SET INVOCATION_COUNT=1 WHERE APP_NAME = ?" +
				" and DISABLE=0", new Object[] { packageName });
	}
}
