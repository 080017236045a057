/*
 * Holds the information a display device reports, read from JSON through a Moshi-generated adapter
 * and passed between Android components as a Parcelable. The var fields let the app change the
 * name, volume, mute, IP, selection, activation, password and server settings after parsing.
 * Helper functions turn the comma-separated board strings into capability checks.
 */
package com.dallaria.ledcontrol.bean

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Every property has a default, so a key missing from the JSON leaves an empty string, zero or
 * false. Unannotated names such as HW, OS and apiLevel must match the JSON keys exactly. An empty
 * boardNoFormat gives an empty list, so supportsMain10FromDevice returns true. For " H265, main10
 * ," the list is [H265, main10], so it returns false.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class DeviceInfo(
    val HW: String = "",
    @Json(name = "App") val app: String = "",
    @Json(name = "DevName") var devName: String = "",
    @Json(name = "FreeSpace") val freeSpace: String = "",
    val OS: String = "",
    @Json(name = "Screen") val screen: String = "",
    @Json(name = "TotalRom") val totalRom: String = "",
    val apiLevel: Int = 0,
    @Json(name = "Devicecode") val devicecode: String = "",
    @Json(name = "Mac") val mac: String = "",
    @Json(name = "Verify") val verify: String = "",
    val isZcBoard: Int = 0,
    val brightness: Int = 0,
    var volume: Int = 0,
    var mute: Boolean = false,
    @Json(name = "appcfg_name")
    val appCfgName: String = "",
    @Json(name = "appcfg_support")
    val appCfgSupport: String = "",
    /** 原始 board_no_format，逗号分隔 */
    @Json(name = "board_no_format")
    val boardNoFormat: String = "",
    /** 原始 board_no_resolution，逗号分隔 */
    @Json(name = "board_no_resolution")
    val boardNoResolution: String = "",
    var ip: String = "",
    var isSelect: Boolean = false,
    var isAct: Boolean = false,
    var actState: Int = 0,
    //网络输出 密码
    @Json(name = "Password") var password: String = "",
    //绑定服务器
    var serverAddr: String = "",
    var serverPort: String = "",
    var worktype: Int = 0
) : Parcelable {

    /** 设备声明的节目格式（已 trim，去掉空项） */
    fun boardNoFormatList(): List<String> =
        boardNoFormat
            .split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }

    /** format 中没有任何一项含 Main10（不区分大小写）时返回 true */
    fun supportsMain10FromDevice(): Boolean =
        boardNoFormatList().none { it.contains("Main10", ignoreCase = true) }

    /** resolution 不含 4k（不区分大小写）时返回 true；含 4k 时返回 false */
    fun supports4kFromDevice(): Boolean =
        !boardNoResolution.contains("4k", ignoreCase = true)
}
