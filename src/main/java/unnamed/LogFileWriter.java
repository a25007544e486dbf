/*
 * Appends one line per call to a log file on external storage and creates the file on first use.
 * The file name includes the value of DataEaseGA.b(), and any failure is logged through ErrorLog
 * instead of being thrown.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import com.netease.dega.DataEaseGA;

import java.io.File;
import java.io.FileWriter;

/**
 * 将日志追加写入外部存储上的本地文件
 */
public final class LogFileWriter {
    public static void writeLog(String logData) {
        String path = Environment.getExternalStorageDirectory() + File.separator + "_dega_" + DataEaseGA.b() + ".log";
        File logFile = new File(path);
        try {
            if (!logFile.exists()) {
                Log.d("DEGA_SDK", "Create new logFile:" + path);
                logFile.createNewFile();
            }

            FileWriter logWriter = new FileWriter(path, true);
            try {
                //写入相应格式的内容
                logWriter.write(logData + "\n");
            } finally {
                // Closing in finally releases the writer even when the write fails.
                logWriter.close();
            }
        } catch (Exception e) {
            ErrorLog.logException(e);
        }
    }
}
