/*
 * Converts a parsed Apf scene, and its optional second screen, into ApfData. Each element list is
 * dispatched on a numeric element type to a per-type builder, and those builders convert attached
 * resource lists by a string type. Text and date elements get derived font values: the V3 size is
 * clamped to 0..30, the criterion falls back to 32, and the legacy V2 size is either copied or
 * folded back from a level. Image and video resources get an effective resolution computed from
 * their scale fields. Nothing is held between calls, and each call builds new element and resource
 * lists.
 */
package com.dallaria.ledcontrol.utils

import com.dallaria.ledcontrol.bean.Apf
import com.dallaria.ledcontrol.bean.ApfData
import com.dallaria.ledcontrol.bean.ClockElement
import com.dallaria.ledcontrol.bean.DateElement
import com.dallaria.ledcontrol.bean.Element
import com.dallaria.ledcontrol.bean.ElementData
import com.dallaria.ledcontrol.bean.HdmiElement
import com.dallaria.ledcontrol.bean.ImageElement
import com.dallaria.ledcontrol.bean.ImageResources
import com.dallaria.ledcontrol.bean.MixElement
import com.dallaria.ledcontrol.bean.MusicElement
import com.dallaria.ledcontrol.bean.MusicResources
import com.dallaria.ledcontrol.bean.QrcodeDataElement
import com.dallaria.ledcontrol.bean.Resources
import com.dallaria.ledcontrol.bean.ResourcesData
import com.dallaria.ledcontrol.bean.SecondScreen
import com.dallaria.ledcontrol.bean.SecondScreenData
import com.dallaria.ledcontrol.bean.TxtElement
import com.dallaria.ledcontrol.bean.VideoElement
import com.dallaria.ledcontrol.bean.VideoResources
import com.dallaria.ledcontrol.bean.WeatherElement
import com.dallaria.ledcontrol.bean.WebElement
import com.dallaria.ledcontrol.bean.WebResources
import kotlin.math.ceil

/**
 * 将 [Apf] 转换为统一的 [ApfData]。
 *
 * 本映射是纯函数，不做磁盘/网络 IO。
 */
object ApfMapper {

    /**
     * 按等级折回旧版 DATA.fontsize（V2）时使用的锚点。
     */
    private const val LEGACY_CRITERION_FS_V2 = 32

    /**
     * [Element.criterionfs_v3] 缺省（≤0）时使用的默认值。
     */
    private const val DEFAULT_CRITERION_FS_V3 = 32

    @JvmOverloads
    fun toApfData(apf: Apf, fontDependsBaseUrl: String = ""): ApfData = ApfData(
        scenename = apf.scenename,
        width = apf.width,
        height = apf.height,
        backcolor = apf.backcolor,
        scenetime = apf.scenetime,
        totalResourceSizeKb = ceil(apf.totalResourceSize / 1024.0).toLong(),
        datalist = toElementData(apf.datalist, fontDependsBaseUrl),
        dflist = apf.dflist,
        secondscreen = apf.secondscreen?.let { toSecondScreen(it, fontDependsBaseUrl) },
    )

    /**
     * The second screen is mapped only when present, and it uses the same font base URL as the
     * main list. A null quickPartitionGuideJson is sent as an empty string.
     */
    private fun toSecondScreen(secondScreen: SecondScreen, fontDependsBaseUrl: String) =
        SecondScreenData(
            width = secondScreen.width,
            height = secondScreen.height,
            backcolor = secondScreen.backcolor,
            quickPartitionType = secondScreen.quickPartitionType,
            quickPartitionGuideJson = secondScreen.quickPartitionGuideJson ?: "",
            datalist = toElementData(secondScreen.datalist, fontDependsBaseUrl),
        )

    /**
     * Input order is preserved, but any type outside 0..10 is skipped without error. The result
     * can therefore be shorter than the input, and its indices may not match the source list.
     */
    private fun toElementData(elements: List<Element>, fontDependsBaseUrl: String = ""): ArrayList<ElementData> {
        val result = ArrayList<ElementData>()
        for (e in elements) {
            when (e.type) {
                0 -> result.add(toImgElement(e))
                1 -> result.add(toVideoElement(e))
                2 -> result.add(toMixElement(e))
                3 -> result.add(toTxtElement(e, fontDependsBaseUrl))
                4 -> result.add(toDateElement(e))
                5 -> result.add(toMusicElement(e))
                6 -> result.add(toWeatherElement(e))
                7 -> result.add(toWebElement(e))
                8 -> result.add(toHDMIElement(e))
                9 -> result.add(toQrcodeElement(e))
                10 -> result.add(toClockElement(e))
            }
        }
        return result
    }

    /**
     * Resource types are matched exactly and case-sensitively. A null type or any other string is
     * dropped from the result.
     */
    private fun toResourcesData(resourcesList: List<Resources>): ArrayList<ResourcesData> {
        val result = ArrayList<ResourcesData>()
        for (res in resourcesList) {
            when (res.type) {
                "img" -> result.add(toImgRes(res))
                "video" -> result.add(toVdoRes(res))
                "webpage" -> result.add(toWebRes(res))
                "music" -> result.add(toMusicRes(res))
            }
        }
        return result
    }

    /**
     * Image, video and mix elements share this positional argument order, so the order must follow
     * each constructor's parameter list. Several fields share a type, so a swap would still
     * compile.
     */
    private fun toImgElement(e: Element): ImageElement =
        ImageElement(
            e.eId, e.x, e.y, e.width, e.height, e._from, e.style, e.zIndex,
            e.model, e.special, e.special_delay, e.special_continue, e.special_interval, e.special_loop, e.displaytype,
            toResourcesData(e.curimglist),
        )

    private fun toVideoElement(e: Element): VideoElement =
        VideoElement(
            e.eId, e.x, e.y, e.width, e.height, e._from, e.style, e.zIndex,
            e.model, e.special, e.special_delay, e.special_continue, e.special_interval, e.special_loop, e.displaytype,
            toResourcesData(e.curimglist),
        )

    private fun toMixElement(e: Element): MixElement =
        MixElement(
            e.eId, e.x, e.y, e.width, e.height, e._from, e.style, e.zIndex,
            e.model, e.special, e.special_delay, e.special_continue, e.special_interval, e.special_loop, e.displaytype,
            toResourcesData(e.curimglist),
        )

    /**
     * A non-numeric fonttyle becomes 0 here. That is also what fontDependsForProtocol uses, so
     * such an element still gets a font address.
     */
    private fun toTxtElement(e: Element, fontDependsBaseUrl: String = ""): TxtElement = TxtElement(
        id = e.eId, x = e.x, y = e.y, width = e.width, height = e.height, from = e._from, style = e.style, zIndex = e.zIndex,
        fontsize = legacyFontsizeForProtocol(e),
        fontsize_v3 = normalizeFontsizeV3(e.fontsize_v3),
        criterionfs_v3 = criterionFsV3ForProtocol(e),
        txtDisplayDuration = e.txtDisplayDuration,
        bgcolor = e.bgcolor, transparent = e.transparent, txtcolor = e.txtcolor,
        txtmovetype = e.txtmovetype, txtmovespeed = e.txtmovespeed, txtreadtext = e.txtreadtext,
        boldStyle = e.boldStyle, italicStyle = e.italicStyle, underlineStyle = e.underlineStyle, fontJustify = e.fontJustify,
        divtext = e.divtext, fonttype = e.fonttyle.toIntOrNull() ?: 0,
        fontDepends = fontDependsForProtocol(e, fontDependsBaseUrl),
        model = e.model, special = e.special, special_delay = e.special_delay,
        special_continue = e.special_continue, special_interval = e.special_interval, special_loop = e.special_loop,
    )

    /** 非系统字体（fonttyle != -1）时返回字体地址；baseUrl 为空时只返回 fontDepends 本身。 */
    private fun fontDependsForProtocol(e: Element, baseUrl: String): String {
        // Only an explicit -1 counts as a system font. Trailing slashes are stripped from the
        // base, so base "cdn/" and dep "a.ttf" give "cdn/font/a.ttf".
        val t = e.fonttyle.toIntOrNull() ?: 0
        if (t == -1) return ""
        val dep = e.fontDepends.orEmpty()
        if (dep.isEmpty()) return ""
        val base = baseUrl.trim().trimEnd('/')
        return if (base.isNotEmpty()) "$base/font/$dep" else dep
    }

    /**
     * The font size uses the date-specific rule, which treats every mode except "0" as a level.
     * That matches text_size_mode, which is sent as "1" when blank.
     */
    private fun toDateElement(e: Element): DateElement = DateElement(
        id = e.eId, x = e.x, y = e.y, width = e.width, height = e.height, from = e._from, style = e.style, zIndex = e.zIndex,
        timezone = e.timezone, datestyle = e.datestyle, fontsize = legacyFontsizeForDateProtocol(e),
        fontsize_v3 = normalizeFontsizeV3(e.fontsize_v3),
        criterionfs_v3 = criterionFsV3ForProtocol(e),
        txtcolor = e.txtcolor, fontJustify = e.fontJustify, text_size_mode = dateTextSizeModeForProtocol(e),
    )

    /**
     * `text_size_mode` 为空或空白时按 "1" 下发，否则原样下发。
     */
    private fun dateTextSizeModeForProtocol(e: Element): String {
        // A null, empty or whitespace-only value becomes "1".
        val t = e.text_size_mode
        return if (t.isNullOrBlank()) "1" else t
    }

    /**
     * The clock passes fontsize through unchanged, with no V3 conversion, and its dateStyle comes
     * from the element's dayStyle field.
     */
    private fun toClockElement(e: Element): ClockElement = ClockElement(
        id = e.eId, x = e.x, y = e.y, width = e.width, height = e.height, from = e._from, style = e.style, zIndex = e.zIndex,
        timezone = e.timezone,
        dateStyle = e.dayStyle, weekStyle = e.weekStyle, timeStyle = e.timeStyle,
        dateTxtColor = e.dateTxtColor, weekTxtColor = e.weekTxtColor, timeTxtColor = e.timeTxtColor,
        lunarTxtColor = e.lunarTxtColor, fontsize = e.fontsize, txtcolor = e.txtcolor,
        showDate = e.showDate, showWeek = e.showWeek, showTime = e.showTime, showLunar = e.showLunar,
        isSingle = e.isSingle, isTxtColor = e.isTxtColor,
    )

    /**
     * Only position fields and the converted resource list are carried over.
     */
    private fun toMusicElement(e: Element): MusicElement = MusicElement(
        e.eId, e.x, e.y, e.width, e.height, e._from, e.style, e.zIndex,
        toResourcesData(e.curimglist),
    )

    /**
     * Weather fields are copied as they are, in constructor order.
     */
    private fun toWeatherElement(e: Element): WeatherElement = WeatherElement(
        e.eId, e.x, e.y, e.width, e.height, e._from, e.style, e.zIndex,
        e.fontsize, e.selbgcolor, e.transparent, e.txtcolor,
        e.selstyle, e.cnty, e.province, e.selcity, e.seltqcolor, e.autolocation,
    )

    /**
     * wideViewPort is passed along with the converted resources.
     */
    private fun toWebElement(e: Element): WebElement = WebElement(
        e.eId, e.x, e.y, e.width, e.height, e._from, e.style, e.zIndex,
        e.wideViewPort, toResourcesData(e.curimglist),
    )

    /**
     * Only position fields and portnumber are copied.
     */
    private fun toHDMIElement(e: Element): HdmiElement = HdmiElement(
        e.eId, e.x, e.y, e.width, e.height, e._from, e.style, e.zIndex, e.portnumber,
    )

    /**
     * Content and qrcodeType are copied unchanged.
     */
    private fun toQrcodeElement(e: Element): QrcodeDataElement = QrcodeDataElement(
        e.eId, e.x, e.y, e.width, e.height, e._from, e.style, e.zIndex, e.content, e.qrcodeType,
    )

    /**
     * Null strings become empty strings, but md5 is passed through as it is.
     */
    private fun toImgRes(r: Resources): ImageResources = ImageResources(
        type = r.type ?: "",
        long = r._long ?: "",
        isgif = r.isgif,
        long_ms = r.long_ms,
        duration = r.duration,
        itemType = r.itemType,
        src = r.src ?: "",
        name = r.name ?: "",
        source = r.source ?: "",
        attrid = r.attrid ?: "",
        resolution = effectiveResolution(r),
        fileSize = r.fileSize ?: "",
        md5 = r.md5,
    )

    /**
     * This is the same mapping as images plus volume, which becomes empty when null.
     */
    private fun toVdoRes(r: Resources): VideoResources = VideoResources(
        type = r.type ?: "",
        long = r._long ?: "",
        isgif = r.isgif,
        long_ms = r.long_ms,
        duration = r.duration,
        volume = r.volume ?: "",
        itemType = r.itemType,
        src = r.src ?: "",
        name = r.name ?: "",
        source = r.source ?: "",
        attrid = r.attrid ?: "",
        resolution = effectiveResolution(r),
        fileSize = r.fileSize ?: "",
        md5 = r.md5,
    )

    /**
     * Unlike image and video, a null md5 becomes an empty string here.
     */
    private fun toMusicRes(r: Resources): MusicResources = MusicResources(
        type = r.type ?: "",
        long = r._long ?: "",
        name = r.name ?: "",
        source = r.source ?: "",
        duration = r.duration,
        attrid = r.attrid ?: "",
        fileSize = r.fileSize ?: "",
        md5 = r.md5 ?: "",
    )

    /**
     * Web resources carry url, style, roll and tool, each defaulting to an empty string.
     */
    private fun toWebRes(r: Resources): WebResources = WebResources(
        type = r.type ?: "",
        long = r._long ?: "",
        url = r.url ?: "",
        style = r.style ?: "",
        roll = r.roll ?: "",
        tool = r.tool ?: "",
    )

    /**
     * 素材生效像素分辨率：
     * - `scaleX==-2`（等比）且 `scaleY!=0`：宽 = round(srcW*scaleY/srcH)（取偶数），高 = scaleY。
     * - 其余 `scaleX>0 && scaleY>0`：宽 = scaleX，高 = scaleY。
     * - `scaleX==-2` 且 `scaleY==0`：沿用原始素材分辨率。
     */
    private fun effectiveResolution(r: Resources): String {
        val src = r.resolution ?: ""
        // Proportional mode (-2) with no target height keeps the source resolution.
        if (r.scaleX == -2 && r.scaleY == 0) return src
        if (r.scaleX != -2) {
            // Explicit sizes are used only when both are positive, so 640 and 360 give "640x360".
            // Anything else falls back to the source.
            if (r.scaleX > 0 && r.scaleY > 0) return "${r.scaleX}x${r.scaleY}"
            return src
        }
        val h = r.scaleY
        // An unparseable source string cannot be scaled, so it is returned as it is.
        val base = parseResolution(src) ?: return src
        val (srcW, srcH) = base
        // A negative scaleY in proportional mode also keeps the source.
        if (h <= 0 || srcH <= 0) return src
        // Math.rint rounds halves to even. For example, source "1920x1080" with scaleY 600 gives
        // 1066.67, which rounds to 1067.
        var w = Math.rint(srcW.toDouble() * (h.toDouble() / srcH)).toInt()
        // Odd widths drop by one, so 1067 becomes 1066 and the result is "1066x600".
        if (w % 2 != 0) w -= 1
        // A width that ends up at zero or below, such as 1 reduced to 0, falls back to the source.
        if (w <= 0) return src
        return "${w}x${h}"
    }

    private fun parseResolution(s: String): Pair<Int, Int>? {
        // Lowercasing accepts "1920X1080". Strings without exactly one x give null.
        val parts = s.lowercase().split("x")
        if (parts.size != 2) return null
        // A non-numeric part throws NumberFormatException, which becomes null. Zero or negative
        // sides also give null.
        return runCatching {
            val a = parts[0].trim().toInt()
            val b = parts[1].trim().toInt()
            if (a > 0 && b > 0) a to b else null
        }.getOrNull()
    }

    /** 把 `fontsize_v3` 收敛到 0..30。 */
    private fun normalizeFontsizeV3(v: Int): Int {
        // Values below 0 become 0 and values above 30 become 30, so -3 gives 0 and 45 gives 30.
        var x = v
        if (x < 0) x = 0
        if (x > 30) x = 30
        return x
    }

    /**
     * [Element.criterionfs_v3] 为 0/缺省时使用 [DEFAULT_CRITERION_FS_V3]。
     */
    private fun criterionFsV3ForProtocol(e: Element): Int =
        if (e.criterionfs_v3 > 0) e.criterionfs_v3 else DEFAULT_CRITERION_FS_V3

    /**
     * [Element.text_size_mode] 为 "1" 时保存的是等级，需要在这里再折回 V2 [TxtElement.fontsize]。
     * 其它模式：优先正的 `fontsize`，否则用收敛后的 `fontsize_v3`。
     */
    private fun legacyFontsizeForProtocol(e: Element): Int {
        // Both inputs are normalized first, so the criterion is never 0 and fv3 always lies in
        // 0..30.
        val fv3 = normalizeFontsizeV3(e.fontsize_v3)
        val c = criterionFsV3ForProtocol(e)
        // Only the exact string "1" selects level mode here. Null, blank and "0" all take the else
        // branch.
        return if (e.text_size_mode == "1") {
            // V2 is 32 minus the gap between criterion and level, then clamped. With the default
            // criterion 32, level 10 gives 10. With criterion 40, level 30 gives 22. With
            // criterion 40, level 0 gives -8, which is clamped to 0.
            normalizeLegacyFontsizeV2(
                Math.rint((LEGACY_CRITERION_FS_V2 - (c - fv3).toDouble()).toDouble()).toInt()
            )
        } else {
            // A positive stored fontsize is used unclamped, so 48 stays 48. Otherwise the clamped
            // V3 value is used.
            if (e.fontsize > 0) e.fontsize else normalizeLegacyFontsizeV2(fv3)
        }
    }

    /** `text_size_mode` 不为 "0" 时按等级处理。 */
    private fun isDateLevelTextSizeMode(e: Element): Boolean =
        e.text_size_mode != "0"

    /**
     * This uses the same formula as the text rule, but level mode applies to every mode except
     * "0", including null and blank.
     */
    private fun legacyFontsizeForDateProtocol(e: Element): Int {
        val fv3 = normalizeFontsizeV3(e.fontsize_v3)
        val c = criterionFsV3ForProtocol(e)
        // For example, text_size_mode null with criterion 32 and fontsize_v3 12 gives 12.
        return if (isDateLevelTextSizeMode(e)) {
            normalizeLegacyFontsizeV2(
                Math.rint((LEGACY_CRITERION_FS_V2 - (c - fv3).toDouble()).toDouble()).toInt()
            )
        } else {
            // Only mode "0" reaches this branch, which prefers a positive stored fontsize.
            if (e.fontsize > 0) e.fontsize else normalizeLegacyFontsizeV2(fv3)
        }
    }

    /**
     * Clamps to 0..30, the same range as normalizeFontsizeV3.
     */
    private fun normalizeLegacyFontsizeV2(v: Int): Int = v.coerceIn(0, 30)

}
