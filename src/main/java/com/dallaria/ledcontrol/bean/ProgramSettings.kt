/*
 * Holds a program's play schedule (date and time windows, weekday cycle, duration and
 * replace-or-add mode) as a serializable, mutable bean with defaults.
 */
package com.dallaria.ledcontrol.bean

import java.io.Serializable

/** 节目设置 */
data class ProgramSettings(
    var useDateRange: Boolean = false,
    var startDate: String = "1970-01-01",
    var endDate: String = "2032-12-31",
    var planDeadLine: String = "2032-12-31",
    var forever: Boolean = true,
    var useTimeRange: Boolean = false,
    var startTime: String = "00:00:00",
    var endTime: String = "23:59:59",
    var weekdays: String = "7",
    var durationSec: Int = 10,
    var pType: String = "replace" // 'replace' | 'add'
) : Serializable {
    val pCycle: String get() = weekdays
    /**
     * Only the exact value "add" maps to 1; "replace" or anything else maps to 0.
     */
    val pTypeInt: Int get() = if (pType == "add") 1 else 0
}
