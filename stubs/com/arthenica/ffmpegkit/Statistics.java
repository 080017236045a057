// Part of a small working replacement for the FFmpegKit library, written from the app's calls:
// progress read from ffmpeg's status line.
package com.arthenica.ffmpegkit;

public class Statistics {

    private final double time;

    Statistics(double time) {
        this.time = time;
    }

    /** Position reached in the output, in milliseconds. */
    public double getTime() {
        return time;
    }
}
