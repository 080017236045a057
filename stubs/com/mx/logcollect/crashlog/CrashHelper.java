// A small working replacement for the crash log library, written from the app's calls: an
// uncaught-exception handler that appends the stack trace to a log file, then hands the
// exception on to the handler that was installed before it.
package com.mx.logcollect.crashlog;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHelper implements Thread.UncaughtExceptionHandler {

    private static final CrashHelper INSTANCE = new CrashHelper();

    private final CrashLogFile crashLogFile = new CrashLogFile();
    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashHelper() {
    }

    public static CrashHelper getInstance() {
        return INSTANCE;
    }

    /** Sets the log file to files/crash/crash.log and installs this handler (once). */
    public synchronized void init(Context context) {
        crashLogFile.file = new File(new File(context.getFilesDir(), "crash"), "crash.log");
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public CrashLogFile getCrashLogFile() {
        return crashLogFile;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File file = crashLogFile.file;
        if (file != null) {
            try {
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                try (PrintWriter out = new PrintWriter(new OutputStreamWriter(
                        new FileOutputStream(file, true), StandardCharsets.UTF_8))) {
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
                    out.println(time + " thread " + thread.getName());
                    throwable.printStackTrace(out);
                    out.println();
                }
            } catch (Exception ignored) {
                // The crash is still handed on below.
            }
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    /** The crash log location; file is null until init(context). */
    public static class CrashLogFile {
        private volatile File file;

        public File getFile() {
            return file;
        }
    }
}
