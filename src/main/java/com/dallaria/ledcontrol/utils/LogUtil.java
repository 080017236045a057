/*
 * Echoes each message to logcat and appends it asynchronously to a per-day file in an AppLogs
 * directory, preferring external app storage. init must run first; before it, and after shutdown,
 * messages are dropped with a logcat error. File writes run on one single-thread executor, so
 * lines keep their submission order and the shared date formatters are used only from that thread.
 * Registered listeners receive each line on that thread after it has been written.
 */
package com.dallaria.ledcontrol.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUtil {
    public interface LogListener {
        void onLog(String logMessage);
    }

    /**
     * Copy-on-write, so listeners can be added or removed while a notification is iterating.
     */
    private static final CopyOnWriteArrayList<LogListener> sListeners = new CopyOnWriteArrayList<>();

    public static void addLogListener(LogListener listener) {
        sListeners.addIfAbsent(listener);
    }

    public static void removeLogListener(LogListener listener) {
        sListeners.remove(listener);
    }

    // 通知所有监听器
    private static void notifyListeners(String logMessage) {
        // Strips the one trailing newline that log() appends to every line.
        if (logMessage.endsWith("\n")) {
            logMessage = logMessage.substring(0, logMessage.length() - 1);
        }
        for (LogListener listener : sListeners) {
            listener.onLog(logMessage);
        }
    }

    private static final String TAG = "Logger";
    private static final String LOG_DIR = "AppLogs";
    private static final String TEMP_PREFIX = "temp_";
    private static final String LOG_EXTENSION = ".log";
    /** 当日日志单文件体积上限（字节），超过后删除并重新写入 */
    private static final long MAX_LOG_FILE_BYTES = 4 * 1024 * 1024L;

    private static Context sContext;
    private static ExecutorService sExecutorService;
    private static SimpleDateFormat sDateFormat;
    private static SimpleDateFormat sTimeFormat;
    private static boolean sInitialized = false;

    // 私有构造函数防止实例化
    private LogUtil() {}

    /**
     * 初始化日志工具，必须在使用前调用
     * @param context 应用上下文
     */
    public static void init(Context context) {
        if (sInitialized) return;

        sContext = context.getApplicationContext();
        sExecutorService = Executors.newSingleThreadExecutor();
        sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        sInitialized = true;

        Log.i(TAG, "Logger initialized");
    }

    /**
     * 内部日志方法
     * @param logLevel 日志级别
     * @param tag 日志标签
     * @param message 日志消息
     */
    public static void log(int logLevel, String tag, String message) {
        if (!sInitialized) {
            Log.e(TAG, "Logger not initialized. Call Logger.init() first.");
            return;
        }

        // Every level is echoed to logcat at INFO under the Logger tag; the original level and tag
        // appear only in the file.
        Log.i(TAG,"LogUtil-log: "+message);
        // 异步写入文件
        sExecutorService.execute(() -> {
            String levelStr;
            switch (logLevel) {
                case Log.VERBOSE: levelStr = "V"; break;
                case Log.DEBUG:   levelStr = "D"; break;
                case Log.INFO:    levelStr = "I"; break;
                case Log.WARN:    levelStr = "W"; break;
                case Log.ERROR:   levelStr = "E"; break;
                case Log.ASSERT:  levelStr = "A"; break;
                default:          levelStr = "I"; break;
            }

            // Each line is timestamp, one-letter level in brackets, tag and message, like "<time>
            // [D] tag: message". Unknown levels are written as I.
            String logLine = String.format("%s [%s] %s: %s\n",
                    sTimeFormat.format(new Date()),
                    levelStr,
                    tag,
                    message);

            writeToLogFile(logLine);
        });
    }

    /**
     * 写入日志文件
     * @param content 日志内容
     */
    private static void writeToLogFile(String content) {
        // Named from today's date plus .log, so a new file starts when the date changes.
        String fileName = sDateFormat.format(new Date()) + LOG_EXTENSION;
        File logDir = getLogDirectory();

        if (logDir == null) {
            Log.e(TAG, "无法创建日志目录");
            return;
        }

        File logFile = new File(logDir, fileName);
        BufferedWriter writer = null;

        try {
            // A header is written for a new file, or for one over 4 MiB, which is deleted first.
            // If the deletion fails, appending continues to the old file and the header is still
            // added.
            boolean writeHeader = !logFile.exists() || logFile.length() > MAX_LOG_FILE_BYTES;
            if (writeHeader && logFile.exists() && !logFile.delete()) {
                Log.e(TAG, "无法重建超限日志文件: " + logFile.getAbsolutePath());
            }
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true)));

            // 新建文件时先写入一行系统信息
            if (writeHeader) {
                String systemInfo = SystemInfoUtil.getFullSystemInfo();
                writer.write(String.format("%s [I] SYSTEM: %s\n",
                        sTimeFormat.format(new Date()),
                        systemInfo.replace("\n", "\n\t")));
            }

            writer.write(content);
            writer.flush();
            writer.close();

            // Listeners are told only after a successful write; an IOException skips them.
            if (!sListeners.isEmpty()) {
                notifyListeners(content);
            }
        } catch (IOException e) {
            Log.e(TAG, "写入日志文件时出错", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.e(TAG, "关闭流时出错", e);
                }
            }
        }
    }

    /**
     * 获取日志目录
     * @return 日志目录的File对象
     */
    private static File getLogDirectory() {
        File logDir;

        // Uses external app storage when mounted and the internal files directory otherwise. The
        // directory is created on demand, and null is returned only if mkdirs fails.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 优先使用外部存储
            logDir = new File(sContext.getExternalFilesDir(null), LOG_DIR);
        } else {
            // 回退到内部存储
            logDir = new File(sContext.getFilesDir(), LOG_DIR);
        }

        if (!logDir.exists()) {
            boolean created = logDir.mkdirs();
            if (!created) {
                Log.e(TAG, "无法创建日志目录: " + logDir.getAbsolutePath());
                return null;
            }
        }
        Log.i(TAG, "getLogDirectory: 日志目录"+logDir.getAbsolutePath());
        return logDir;
    }

    /**
     * 删除日志目录下所有 .log 文件及 temp_ 开头的文件。
     *
     * @return 删除的文件个数；未初始化或目录无法访问时返回 -1
     */
    public static int clearLogFiles() {
        if (!sInitialized) {
            Log.e(TAG, "clearLogFiles: Logger not initialized");
            return -1;
        }
        File logDir = getLogDirectory();
        if (logDir == null) {
            return -1;
        }
        // A null listing counts as zero deleted. Today's file is removed too and is recreated with
        // a header on the next write.
        File[] files = logDir.listFiles();
        if (files == null) {
            return 0;
        }
        int deleted = 0;
        for (File f : files) {
            if (!f.isFile()) {
                continue;
            }
            String name = f.getName();
            if (!name.endsWith(LOG_EXTENSION) && !name.startsWith(TEMP_PREFIX)) {
                continue;
            }
            if (f.delete()) {
                deleted++;
            }
        }
        Log.i(TAG, "clearLogFiles: deleted " + deleted + " file(s) from " + logDir.getAbsolutePath());
        return deleted;
    }

    /**
     * 关闭日志工具，释放资源
     */
    public static void shutdown() {
        // Writes already queued still run after shutdown. Because sInitialized is reset, init can
        // be called again and creates a fresh executor.
        if (sExecutorService != null && !sExecutorService.isShutdown()) {
            sExecutorService.shutdown();
        }
        sInitialized = false;
    }

    // 简化日志方法

    public static void v(String tag, String message) {
        log(Log.VERBOSE, tag, message);
    }

    public static void d(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    public static void w(String tag, String message) {
        log(Log.WARN, tag, message);
    }

    public static void e(String tag, String message) {
        log(Log.ERROR, tag, message);
    }

    public static void e(String tag, String message, Throwable tr) {
        // The stack trace is joined to the message with a newline, so both land in one log entry.
        log(Log.ERROR, tag, message + '\n' + Log.getStackTraceString(tr));
    }

    public static void log(String s) {
        log(Log.INFO, "APP", s);
    }
}
