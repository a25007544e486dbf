/*
 * Opens the SQLite database for event records, named per app id at schema version 1; on first
 * creation it builds the event_log table inside a transaction and then caps the database size.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.dega.DataEaseGA;

final class EventDbHelper extends SQLiteOpenHelper {
    /**
     * Evaluated once when the class loads, so a later change of app id does not rename the file;
     * for app id X the file is _dega_X.db.
     */
    private static final String DATABASE_NAME = "_dega_" + DataEaseGA.getAppId() + ".db";

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // If the database is not open, only an error is logged and no table is created.
        if (!database.isOpen()) {
            LogUtil.logError(new String[] {"DatabaseUtils", "Database Not Open"});
            return;
        }
        database.beginTransaction();
        database.execSQL("CREATE TABLE event_log (_id INTEGER PRIMARY KEY autoincrement,log_data TEXT, tag INTEGER)");
        database.setTransactionSuccessful();
        database.endTransaction();
        // Caps the file at 1048576 bytes (1 MiB), set after the transaction has ended.
        database.setMaximumSize(1048576L);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    EventDbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }
}
