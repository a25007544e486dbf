/*
 * Stores encrypted log records in the event_log SQLite table and tracks their send state in the
 * tag column. Tag 0 means waiting to be sent, and HttpUtils sets 1 while a batch is in flight.
 * SendResponseHandler then deletes the batch on success or sets it back to 0 on failure.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.dega.DataEaseGA;

public final class EventLogDao {
    private static EventDbHelper dbHelper = new EventDbHelper(DataEaseGA.a());

    /**
     * 向数据库中插入日志
     * @param evt 日志
     * @return      id
     */
    public static long insertEvent(LogEvent evt) {
        String rawLog = evt.toString();

        String encryptedString = Encrypter.encrypt(rawLog);
        // A record whose ciphertext exceeds the request length limit is dropped before storage,
        // and 0 is returned instead of a row id.
        if (HttpUtils.isLogTooLong(rawLog, encryptedString)) {
            return 0;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("log_data", encryptedString);
        values.put("tag", 0);

        return db.insert("event_log", null, values);
    }

    /**
     * 查询尚未向服务器发送的日志
     * @return      结果的 {@link android.database.Cursor}
     */
    public static Cursor queryUnsent() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.query("event_log",
                new String[]{"_id", "log_data"},
                "tag=0", null, null, null, null);
    }

    /**
     * 更新日志的标记
     * @param ids   需要同时标记的日志
     * @param tag   新的标记
     */
    public static void updateTags(String ids, int tag) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tag", tag);
        // ids is a comma-separated list of row ids, such as "3,4,7", placed directly into the IN
        // clause.
        db.update("event_log", values, "_id in (" + ids + ")", null);
    }

    /**
     * 删除数据库中的日志
     * @param ids   待删除日志
     */
    public static void deleteByIds(String ids) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("event_log", "_id in (" + ids + ")", null);
    }

    /**
     * 重置所有被标记的日志
     */
    public static void resetTags() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tag", 0);
        // With no where clause every row goes back to 0, so batches left marked as in flight are
        // picked up by the next unsent query.
        db.update("event_log", values, null, null);
    }
}
