package sk.renmeto.dialogs.utils;

import android.content.Context;

/**
 * Used for presentation layer for storing invocation counts to database.
 */
public final class InvocationCounter {
	/**
	 * One shared instance, built lazily from the application context of the first context passed
	 * in, so that no activity is kept.
	 */
	private static InvocationDatabase database;

	/**
	 * Every call opens the database, runs one operation and closes it again.
	 */
	public static Boolean shouldShow(Context context, String packageName,
                                     Integer numInvocations) {
		ensureDatabase(context);
		database.open();
		Boolean rtn = database.checkAndIncrement(packageName, numInvocations);
		database.close();
		return rtn;
	}

    private static InvocationDatabase ensureDatabase(Context context)
    {
        if (database == null)
            database = new InvocationDatabase(context.getApplicationContext());
        return database;
    }

    /**
     * Disables counting for given packageName.
     */
    public static void disable(Context context, String packageName) {
        ensureDatabase(context);
        database.open();
        database.disable(packageName);
        database.close();
    }

	/**
	 * Sets Invocation count for given package to 1.
	 */
	public static void resetCount(Context context, String packageName) {
		ensureDatabase(context);
		database.open();
		database.resetCount(packageName);
		database.close();
	}
}
