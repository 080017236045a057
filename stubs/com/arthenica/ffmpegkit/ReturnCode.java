// Part of a small working replacement for the FFmpegKit library, written from the app's calls:
// an ffmpeg exit code.
package com.arthenica.ffmpegkit;

public class ReturnCode {

    static final int CANCEL = 255;

    private final int value;

    ReturnCode(int value) {
        this.value = value;
    }

    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == 0;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
