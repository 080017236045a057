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
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.net.URI
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

fun Any.logCat(tab: String = "LED_CONTROL_LOG") {
}

/**
 * Uses the application context so no Activity is needed, but Toast must still be shown from a
 * thread with a Looper.
 */
fun String.showToast() {
    Toast.makeText(ZC_Application.app, this, Toast.LENGTH_SHORT).show()
}

inline fun <reified T : ViewBinding> Fragment.viewBinding(): ViewBindingDelegate<T> {
    return ViewBindingDelegate(T::class.java, this as Fragment)
}

/**
 * Every value must be a JSON array, or getJSONArray throws JSONException; keys keep the order of
 * jsonObject.keys().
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
 * Reads the whole asset into memory on the IO dispatcher.
 */
suspend fun Context.readFile(name: String) = withContext(Dispatchers.IO) {
    resources.assets.open(name).bufferedReader().readText()
}


fun Float.pxToSp(): Float {
    // Uses system-wide scaledDensity, not the context's resources.
    return this / Resources.getSystem().displayMetrics.scaledDensity
}

fun Number.pxToDp(context: Context): Float {
    return this.toFloat() / (context.resources.displayMetrics.density)
}

@Throws(FileNotFoundException::class)
fun saveViewAsImage(context: Context, view: View, name: String): File {
    // The view must already be laid out; a width or height of 0 makes createBitmap throw.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    view.draw(canvas)
    // Overwrites any existing file with the same name.
    val file = File(context.filesDir, "$name.png")
    FileOutputStream(file).use { out ->
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
    }
    return file
}

fun ImageView.changeSize(size: Int) {
    layoutParams.height = size
    layoutParams.width = size
    requestLayout()
}

/**
 * Input with no scheme, such as "example.com", has no host and yields success(null); bad syntax
 * yields failure.
 */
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
 * Removes every non-digit, e.g. "a1b2" gives "12".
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
