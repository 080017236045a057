package com.dallaria.ledcontrol.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels on the given context's screen.
 */
public class DisplayUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
