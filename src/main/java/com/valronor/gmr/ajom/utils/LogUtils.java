/*
 * Keeps one logcat process per app process writing to a timestamped file, and the process handle
 * doubles as the started flag.
 */
package com.valronor.gmr.ajom.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Singleton that saves the app's log (logcat) into a file under the app's files folder ("logs").
 */
public class LogUtils {

    private static final String TAG = "LogUtils";
    private static final LogUtils INSTANCE = new LogUtils();

    /**
     * Stays null until exec succeeds, so a failed start is tried again on the next call.
     */
    private Process mLogProcess;

    private LogUtils() {
    }

    public static LogUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Starts writing the log to logs/log_&lt;time&gt;.txt once per process; later calls keep the running writer.
     */
    public synchronized void saveLogsInFile(Context context) {
        // The method is synchronized so that two first calls cannot both see null and start two
        // logcat writers.
        if (mLogProcess != null) {
            return;
        }
        File folder = new File(context.getFilesDir(), "logs");
        folder.mkdirs();
        File file = new File(folder, "log_" + System.currentTimeMillis() + ".txt");
        try {
            mLogProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-f", file.getAbsolutePath()});
        } catch (IOException e) {
            Log.e(TAG, "Log saving could not start: " + e.getMessage(), e);
        }
    }
}
