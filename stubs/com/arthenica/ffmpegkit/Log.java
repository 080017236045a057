// Part of a small working replacement for the FFmpegKit library, written from the app's calls:
// one line of ffmpeg output.
package com.arthenica.ffmpegkit;

public class Log {

    private final String message;

    Log(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
