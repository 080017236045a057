/*
 * Turns a progress value into a display label: zero gives the localized level-mode string from
 * resources, and any other value gives an integer size from a fixed lookup table.
 */
package com.dallaria.ledcontrol.fragment.util

import android.content.Context
import com.dallaria.ledcontrol.R

class DateHelper(s: String, val s2: String) {
    // Index 0 is a placeholder; progress 0 shows the level-mode label instead
    private val sizeArray: Array<Int> = arrayOf(
        -1,
        20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39,
        40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59,
        60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72,
        80, 86, 88, 90, 92, 94, 96, 98, 100,
        105, 115, 125, 135, 155, 160,
        170, 180, 190, 200, 210, 220, 230, 240, 250, 260, 270, 280, 300, 330, 360, 400, 440,
    )

    /**
     * The result is typed Any, so callers get a String for 0 and an Int otherwise and must handle
     * both.
     */
    fun getSizeText(context: Context, progress: Int): Any {
        return if (progress == 0) {
            context.getString(R.string.level_model)
        } else {
            // Valid indexes are 1 to 85, so 53 gives 72 and 54 jumps to 80; any value outside
            // 0..85 throws ArrayIndexOutOfBoundsException.
            sizeArray[progress]
        }
    }
}
