// Part of a small working replacement for the FFmpegKit library, written from the app's calls.
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
