// Part of a small working replacement for the FFmpegKit library, written from the app's calls:
// one ffmpeg run, with its return code and its output.
package com.arthenica.ffmpegkit;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegSession {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Pattern TIME = Pattern.compile("time=(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final long sessionId = NEXT_ID.getAndIncrement();
    private final String command;
    private final LogCallback logCallback;
    private final StatisticsCallback statisticsCallback;
    private final StringBuilder logs = new StringBuilder();
    private volatile ReturnCode returnCode;
    private volatile String failStackTrace;
    private Process process;
    private boolean cancelled;

    FFmpegSession(String command, LogCallback logCallback, StatisticsCallback statisticsCallback) {
        this.command = command;
        this.logCallback = logCallback;
        this.statisticsCallback = statisticsCallback;
    }

    public long getSessionId() {
        return sessionId;
    }

    /** The exit code, 255 after cancel; null while running or when ffmpeg could not start. */
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    /** Everything ffmpeg printed (stdout and stderr), one line per line. */
    public String getAllLogsAsString() {
        synchronized (logs) {
            return logs.toString();
        }
    }

    /** The stack trace of the error that kept ffmpeg from running, or null. */
    public String getFailStackTrace() {
        return failStackTrace;
    }

    void run(String executable) throws IOException {
        List<String> args = new ArrayList<>();
        args.add(executable);
        args.add("-nostdin");
        args.addAll(split(command));
        ProcessBuilder builder = new ProcessBuilder(args).redirectErrorStream(true);
        Process p;
        synchronized (this) {
            if (cancelled) {
                returnCode = new ReturnCode(ReturnCode.CANCEL);
                return;
            }
            p = builder.start();
            process = p;
        }
        try {
            try (Reader in = new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8)) {
                StringBuilder line = new StringBuilder();
                char[] buf = new char[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    for (int i = 0; i < n; i++) {
                        char ch = buf[i];
                        if (ch == '\n' || ch == '\r') {
                            emit(line.toString());
                            line.setLength(0);
                        } else {
                            line.append(ch);
                        }
                    }
                }
                emit(line.toString());
            } catch (IOException e) {
                // cancel() closes the output stream while it is being read
                if (!isCancelled()) {
                    throw e;
                }
            }
            int code = p.waitFor();
            synchronized (this) {
                returnCode = new ReturnCode(cancelled ? ReturnCode.CANCEL : code);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            fail(e);
        } finally {
            if (p.isAlive()) {
                p.destroyForcibly();
            }
        }
    }

    private synchronized boolean isCancelled() {
        return cancelled;
    }

    private void emit(String line) {
        if (line.isEmpty()) {
            return;
        }
        synchronized (logs) {
            logs.append(line).append('\n');
        }
        if (logCallback != null) {
            logCallback.apply(new Log(line));
        }
        if (statisticsCallback != null) {
            Matcher m = TIME.matcher(line);
            if (m.find()) {
                double ms = (Long.parseLong(m.group(2)) * 3600 + Long.parseLong(m.group(3)) * 60
                        + Double.parseDouble(m.group(4))) * 1000;
                statisticsCallback.apply(new Statistics(m.group(1).isEmpty() ? ms : -ms));
            }
        }
    }

    synchronized void cancel() {
        cancelled = true;
        if (process != null) {
            process.destroy();
        }
    }

    void fail(Exception e) {
        StringWriter out = new StringWriter();
        e.printStackTrace(new PrintWriter(out));
        failStackTrace = out.toString();
    }

    /** Splits at whitespace; "double" or 'single' quotes group text (quotes are dropped). */
    static List<String> split(String command) {
        List<String> parts = new ArrayList<>();
        if (command == null) {
            return parts;
        }
        StringBuilder cur = new StringBuilder();
        boolean inToken = false;
        char quote = 0;
        for (int i = 0; i < command.length(); i++) {
            char ch = command.charAt(i);
            if (quote != 0) {
                if (ch == quote) {
                    quote = 0;
                } else {
                    cur.append(ch);
                }
            } else if (ch == '"' || ch == '\'') {
                quote = ch;
                inToken = true;
            } else if (Character.isWhitespace(ch)) {
                if (inToken) {
                    parts.add(cur.toString());
                    cur.setLength(0);
                    inToken = false;
                }
            } else {
                cur.append(ch);
                inToken = true;
            }
        }
        if (inToken) {
            parts.add(cur.toString());
        }
        return parts;
    }
}
