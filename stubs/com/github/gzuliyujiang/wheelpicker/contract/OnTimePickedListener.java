// A small working replacement for the wheel picker library's time listener, written from the
// app's calls.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnTimePickedListener {
    void onTimePicked(int hour, int minute, int second);
}
