// A small working replacement for the FFmpegKit library, written from the app's calls. Commands
// run in a real ffmpeg executable taken from the classpath (the static Linux builds shipped in
// the Maven packages ws.schild:jave-nativebin-linux64 and ws.schild:jave-nativebin-linux-arm64).
package com.arthenica.ffmpegkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FFmpegKit {

    private static final Map<Long, FFmpegSession> RUNNING = new ConcurrentHashMap<>();

    private FFmpegKit() {
    }

    /** Runs the command and returns when ffmpeg has exited. */
    public static FFmpegSession execute(String command) {
        FFmpegSession session = new FFmpegSession(command, null, null);
        run(session);
        return session;
    }

    /** Starts the command on a background thread; completeCallback runs there when it ends. */
    public static FFmpegSession executeAsync(String command,
                                             FFmpegSessionCompleteCallback completeCallback,
                                             LogCallback logCallback,
                                             StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession(command, logCallback, statisticsCallback);
        Thread worker = new Thread(() -> {
            run(session);
            if (completeCallback != null) {
                completeCallback.apply(session);
            }
        }, "ffmpeg-session-" + session.getSessionId());
        worker.setDaemon(true);
        worker.start();
        return session;
    }

    /** Stops the session's ffmpeg process; the session then ends with return code 255. */
    public static void cancel(long sessionId) {
        FFmpegSession session = RUNNING.get(sessionId);
        if (session != null) {
            session.cancel();
        }
    }

    private static void run(FFmpegSession session) {
        RUNNING.put(session.getSessionId(), session);
        try {
            session.run(executable());
        } catch (IOException e) {
            session.fail(e);
        } finally {
            RUNNING.remove(session.getSessionId());
        }
    }

    /** Extracts the ffmpeg build for this CPU from the classpath once, into java.io.tmpdir. */
    static synchronized String executable() throws IOException {
        String arch = System.getProperty("os.arch", "");
        String name = arch.equals("aarch64") || arch.equals("arm64") ? "ffmpeg-aarch64" : "ffmpeg-amd64";
        String resource = "ws/schild/jave/nativebin/" + name;
        ClassLoader loader = FFmpegKit.class.getClassLoader();
        URL url = loader.getResource(resource);
        if (url == null) {
            throw new IOException("no ffmpeg binary on the classpath: " + resource);
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), "ffmpeg-bin");
        File exe = new File(dir, name);
        long size = url.openConnection().getContentLengthLong();
        if (!exe.canExecute() || exe.length() == 0 || (size > 0 && exe.length() != size)) {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File tmp = File.createTempFile(name, ".part", dir);
            try (InputStream in = url.openStream()) {
                Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                if (!tmp.setExecutable(true)) {
                    throw new IOException("cannot make " + tmp + " executable");
                }
                Files.move(tmp.toPath(), exe.toPath(), StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } finally {
                tmp.delete();
            }
        }
        return exe.getAbsolutePath();
    }
}
