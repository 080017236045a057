/*
 * Holds app-wide helpers for toasts, JSON and asset reading, pixel conversion, URL strings and
 * device lists. The KtUtils object carries process-wide flows. Its shared flows have no replay and
 * no buffer, so only collectors that are active when a value is emitted receive it. The MAC-set
 * state flow keeps the latest set and hands it to each new collector. Device helpers find entries
 * by exact mac and change them in place.
 */
package com.dallaria.ledcontrol.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.bean.DeviceInfo
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.net.URI
import java.security.MessageDigest
import java.util.regex.Pattern
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

fun Any.logCat(tab: String = "LED_CONTROL_LOG") {
}

fun String.showToast() {
    Toast.makeText(ZC_Application.app, this, Toast.LENGTH_SHORT).show()
}

fun Fragment.showToast(text: String) {
    text.showToast()
}

/**
 * The reified type supplies the binding Class that the delegate uses to inflate.
 */
inline fun <reified T : ViewBinding> Fragment.viewBinding(): ViewBindingDelegate<T> {
    return ViewBindingDelegate(T::class.java, this as Fragment)
}

/**
 * Expects every top-level value to be an array. getJSONArray throws JSONException on any other
 * value. For example, {"A":["x","y"]} becomes A → [x, y].
 */
fun parseCityData(jsonString: String): Map<String, List<String>> {
    val jsonObject = JSONObject(jsonString)
    val map = mutableMapOf<String, List<String>>()
    for (key in jsonObject.keys()) {
        val array = jsonObject.getJSONArray(key)
        val list = mutableListOf<String>()
        for (i in 0..<array.length()) {
            list.add(array.getString(i))
        }
        map[key] = list
    }
    return map
}

/**
 * Reads the whole asset as text on the IO dispatcher. Throws IOException if the asset is missing.
 */
suspend fun Context.readFile(name: String) = withContext(Dispatchers.IO) {
    resources.assets.open(name).bufferedReader().use { it.readText() }
}


fun Float.pxToSp(): Float {
    // Uses the system resources rather than a context, so it ignores any per-context font scale.
    return this / Resources.getSystem().displayMetrics.scaledDensity
}

fun Number.pxToDp(context: Context): Float {
    // For example, 30 px at density 3 gives 10 dp.
    return this.toFloat() / (context.resources.displayMetrics.density)
}

@Throws(FileNotFoundException::class)
fun saveViewAsImage(context: Context, view: View, name: String): File {
    // The view must already be laid out, because createBitmap throws IllegalArgumentException when
    // the width or height is 0.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    view.draw(canvas)
    // Overwrites any earlier file with the same name in internal storage. The quality argument is
    // ignored for PNG.
    val file = File(context.filesDir, "$name.png")
    FileOutputStream(file).use { out ->
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
    }
    return file
}

fun ImageView.changeSize(size: Int) {
    // Needs existing layoutParams, which a view gets once it is inflated into or added to a
    // parent.
    layoutParams.height = size
    layoutParams.width = size
    requestLayout()
}

fun String.getDomain(): Result<String?> = runCatching {
    val uri = URI(this)
    val domain = uri.host
    if (domain?.startsWith("www.") == true) domain.substring(4) else domain
}

fun String.getDomainName(): String {
    val pattern = "(?<=://|\\.)[^.]*?(\\.[^.]*?)(?=/|$)"// 匹配正则表达式
    val r = Pattern.compile(pattern).matcher(this)
    return r.let {
        if (it.find()) it.group() else "http://"
    }
}

/**
 * Removes every non-digit, so "a1b2" becomes "12".
 */
fun String.getNumber(): String = Pattern.compile("\\D").matcher(this).replaceAll("")

fun String.addHttpPrefix(): String {
    return when {
        startsWith("http://") || startsWith("https://") -> {
            this // 直接返回原始URL，因为它已经包含了前缀
        }

        else -> {
            "http://$this" // 为URL添加http://前缀
        }
    }
}

object KtUtils {
    private val sendFlow = MutableSharedFlow<Int>()
    /**
     * Without a buffer, emit suspends until every current subscriber has taken the value. With no
     * subscribers, the value is lost.
     */
    val send = sendFlow.asSharedFlow()
    private val sendFlow1 = MutableSharedFlow<List<DeviceInfo>>()
    var send1 = sendFlow1.asSharedFlow()


    // act 设备 MAC 集合的广播通道
    private val actMacSetFlow = MutableStateFlow<Set<String>>(emptySet())
    val actMacSet = actMacSetFlow.asStateFlow()

    fun emitSend(scope: CoroutineScope, i: Int) {
        // Launches in the caller's scope so the caller never suspends. Cancelling that scope
        // before delivery drops the value.
        scope.launch {
            sendFlow.emit(i)
            logCat("send flow $i")
        }
    }

    /**
     * This overload is chosen by argument type and feeds send1 and onMessage instead of send.
     */
    fun emitSend(scope: CoroutineScope, list: List<DeviceInfo>) {
        scope.launch {
            sendFlow1.emit(list)
            logCat("send flow $")
        }
    }

    // 广播最新的 MAC 集合
    fun emitActMacSet(scope: CoroutineScope, macs: Set<String>) {
        scope.launch {
            // A set equal to the current one is not delivered again to collectors.
            actMacSetFlow.emit(macs)
        }
    }

    /**
     * Cancel the returned Job to stop collecting. Only lists emitted after collection starts are
     * seen.
     */
    fun onMessage(scope: CoroutineScope, block: (List<DeviceInfo>) -> Unit): Job {
        return send1.onEach {
            block(it)
            logCat("get flow ")
        }.launchIn(scope)
    }

    // 订阅 act 集合变动
    fun onActMacSet(scope: CoroutineScope, block: (Set<String>) -> Unit): Job {
        // The current set arrives at once, then each later set that differs from the previous one.
        return actMacSet.onEach { macs ->
            block(macs)
        }.launchIn(scope)
    }

    fun test(scope: CoroutineScope, block: (Int) -> Unit): Job {
        return send.onEach {
            block(it)
            logCat("get flow $it")
        }.launchIn(scope)
    }

    fun delayFor(scope: CoroutineScope, time: Long, block: () -> Unit): Job {
        // Runs block on the IO dispatcher, so block must not touch views. Cancelling the Job
        // before time passes skips block.
        return scope.launch(Dispatchers.IO) {
            delay(time)
            block()
        }
    }

    fun setDelay(scope: CoroutineScope, time: Long, block: () -> Unit): Job {
        // Unlike delayFor, block runs on the scope's own dispatcher.
        return scope.launch {
            delay(time)
            block()
        }
    }

    fun timeConsumingFunction(input: Int): Int {
        // 模拟复杂运算
        var result = input
        // A CPU-bound loop of 10,000,001 steps. Int products overflow and wrap, so the result can
        // only be known by running the loop.
        for (i in 0..10000000) {
            var product = (result + i) * i
            if (i != 0) {
                product /= i
            }
            result = product - i
        }
        return result
    }

    fun <T : Comparable<T>> getMin(a: T, b: T): T {
        // When a and b compare equal, both getMin and getMax return a.
        return minOf(a, b)
    }

    fun <T : Comparable<T>> getMax(a: T, b: T): T {
        return maxOf(a, b)
    }

    fun findDev(list: List<DeviceInfo>, mac: String): DeviceInfo? {
        for (device in list) {
            if (device.mac == mac) {
                return device
            }
        }
        return null
    }

    fun getMd5(filePath: String): String {
        // Returns the text "null" when the file is missing or unreadable, so callers compare
        // strings, not null.
        return calculateFileMd5(filePath) ?: "null"
    }

    fun setName(list: List<DeviceInfo>, mac: String, name: String) {
        // Changes only the first matching device. Nothing happens when no mac matches.
        list.firstOrNull { it.mac == mac }?.apply {
            devName = name
        }
    }

    fun setAct(list: List<DeviceInfo>, mac: String) {
        list.firstOrNull { it.mac == mac }?.apply {
            // Sets the same actState value of 2 that applyActStateByMacSet sets.
            actState = 2
        }
    }

    fun applyActStateByMacSet(list: List<DeviceInfo>, actMacs: Set<String>) {
        // Only ever raises matching devices to 2 and never clears devices missing from the set.
        // Blank macs are skipped.
        if (actMacs.isEmpty()) return
        for (info in list) {
            val mac = info.mac
            if (mac.isNotBlank() && actMacs.contains(mac)) {
                info.actState = 2
            }
        }
    }

    fun getActMacSetFromCache(): Set<String> {
        // Collapses duplicate macs from the cached list into one set.
        return ZC_Application.macList
            .map { it.mac }
            .toSet()
    }


    fun setMute(list: List<DeviceInfo>, mac: String, mute: Boolean) {
        list.firstOrNull { it.mac == mac }?.apply {
            this.mute = mute
        }
    }

    private fun calculateFileMd5(filePath: String): String? {
        return try {
            val file = File(filePath)
            if (!file.exists()) return null

            val digest = MessageDigest.getInstance("MD5")
            // Streams the file in 4096-byte chunks, so large files are never fully loaded into
            // memory.
            file.inputStream().use { fis ->
                val buffer = ByteArray(4096)
                var bytesRead = 0
                while (fis.read(buffer).also { bytesRead = it } != -1) {
                    digest.update(buffer, 0, bytesRead)
                }
            }

            val md5Bytes = digest.digest()
            val hexString = StringBuilder()
            for (b in md5Bytes) {
                // Masking with 0xFF avoids negative bytes, and single digits are zero-padded, so
                // byte 0x0A becomes "0a". The result is 32 lowercase hex characters.
                val hex = Integer.toHexString(0xFF and b.toInt())
                if (hex.length == 1) {
                    hexString.append('0')
                }
                hexString.append(hex)
            }
            hexString.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun replace(s: String, r: String): String {
        // Removes every occurrence of r, so "a-b-c" with "-" gives "abc".
        return s.replace(r, "")
    }

    fun getVersion(input: String): Int {
        // Takes the digits between a dash and an underscore, so "app-12_release" gives 12. No
        // match gives 0.
        val regex = Regex("""(?<=-)(\d+)(?=_)""")
        val res = regex.find(input)?.value ?: ""
        return toInt(res)
    }

    fun toInt(s: String): Int {
        // An empty string gives 0. Non-digits, or digits beyond the Int range, throw
        // NumberFormatException.
        return if (s.isNotEmpty()) s.toInt() else 0
    }

    fun getMaxResolution(s: String): Int {
        // "1920x1080" gives 1920. Input without "x" throws IndexOutOfBoundsException.
        val split = s.split("x")
        return max(split[0].toInt(), split[1].toInt())
    }
}
