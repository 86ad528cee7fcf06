/*
 * Opens the "dialogapi" database at version 1 and, on first creation, builds the INVOCATION table.
 * The table is keyed by package name, so it holds one row per package with its count and disable
 * flag.
 */
package sk.renmeto.dialogs.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class InvocationDbHelper extends SQLiteOpenHelper
{

    public InvocationDbHelper(Context context)
    {
        super(context, "dialogapi", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS INVOCATION "
                + "( APP_NAME TEXT PRIMARY KEY, INVOCATION_COUNT INTEGER, DISABLE BOOLEAN)");
    }

    /**
     * With the version fixed at 1, no upgrade step is defined.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

}
