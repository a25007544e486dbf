/*
 * ORMLite-based SQLite helper that defines the app's local database, with one table per entity
 * class. Android calls onCreate when the database file is first created, and onUpgrade when the
 * stored version is below the one passed to the constructor. onUpgrade drops every table and
 * rebuilds the same schema, so all local data is lost on an upgrade. SQL errors are reported and
 * then rethrown unchecked, because these callbacks cannot throw SQLException.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.netease.csn.R;
import com.netease.csn.entity.CSNComment;
import com.netease.csn.entity.CSNFaq;
import com.netease.csn.entity.CSNMessage;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.entity.CSNSession;
import com.netease.csn.entity.CSNStatus;
import com.netease.csn.entity.CSNUser;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private final static String TAG = DatabaseHelper.class.getSimpleName();

    Dao<CSNUser, Integer> userDao = null;
    Dao<CSNNote, Integer> noteDao = null;
    Dao<CSNComment, Integer> commentDao = null;
    Dao<CSNSession, Integer> sessionDao = null;
    Dao<CSNMessage, Integer> messageDao = null;
    Dao<CSNStatus, Integer> statusDao = null;
    Dao<CSNFaq, Integer> faqDao = null;

    public DatabaseHelper(Context context) {
        // Arguments are the database file name, no cursor factory, schema version 1, and a raw
        // resource holding precomputed ORMLite table configuration. Raising the version number is
        // what triggers onUpgrade on existing installs.
        super(context, "com_netease_csn.db", null, 1, R.raw.ormlite_config);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Logger.info(TAG, "DatabaseHelper.onCreate()");
        try {
            // Tables are created one at a time. If a later one fails, the earlier ones already
            // exist and the thrown exception aborts the open.
            TableUtils.createTable(connectionSource, CSNNote.class);
            TableUtils.createTable(connectionSource, CSNComment.class);
            TableUtils.createTable(connectionSource, CSNSession.class);
            TableUtils.createTable(connectionSource, CSNMessage.class);
            TableUtils.createTable(connectionSource, CSNUser.class);
            TableUtils.createTable(connectionSource, CSNStatus.class);
            TableUtils.createTable(connectionSource, CSNFaq.class);
        } catch (SQLException e) {
            ErrorReporter.report(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Logger.info(TAG, "DatabaseHelper.onUpgrade()");
        try {
            // The true argument tells TableUtils to ignore errors, so a table that does not exist
            // yet does not stop the drop sequence.
            TableUtils.dropTable(connectionSource, CSNNote.class, true);
            TableUtils.dropTable(connectionSource, CSNComment.class, true);
            TableUtils.dropTable(connectionSource, CSNSession.class, true);
            TableUtils.dropTable(connectionSource, CSNMessage.class, true);
            TableUtils.dropTable(connectionSource, CSNUser.class, true);
            TableUtils.dropTable(connectionSource, CSNStatus.class, true);
            TableUtils.dropTable(connectionSource, CSNFaq.class, true);
            // Recreates every table from the current entity definitions. oldVersion and newVersion
            // are never read, so every upgrade path does the same thing.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            ErrorReporter.report(e);
            throw new RuntimeException(e);
        }
    }
}
