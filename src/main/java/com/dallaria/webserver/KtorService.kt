/*
 * Runs an embedded HTTP server on the CIO engine, listening on all interfaces at HttpService.port.
 * It serves a greeting at "/", fonts copied from the app assets into the cache directory, and any
 * other path as a download, either through ServerUtils.mapping or from external storage.
 * KtorService builds the engine on first use, launches it on the IO dispatcher under its own job,
 * and clears ZC_Application.isHttpRun when that launch ends with an error or the server is
 * stopped. The remaining functions copy streams, recompress or resize images to JPEG, and read or
 * scale image resolutions.
 */
package com.dallaria.webserver

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Environment
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.utils.LogUtil
import com.dallaria.ledcontrol.utils.ServerUtils
import com.dallaria.ledcontrol.utils.logCat
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.quality
import io.ktor.http.ContentDisposition
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.Application
import io.ktor.server.application.call
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.cio.CIOApplicationEngine
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.autohead.AutoHeadResponse
import io.ktor.server.plugins.partialcontent.PartialContent
import io.ktor.server.response.header
import io.ktor.server.response.respondFile
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.net.BindException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KtorService {
    private val job: CompletableJob = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    /**
     * The engine is created on first access from start or stop, and only start binds the port.
     */
    private val service: CIOApplicationEngine by lazy {
        embeddedServer(CIO, port = HttpService.port,
            host = "0.0.0.0",
            module = Application::module)
    }

    fun start() {
        try {
            "Ktor 启动尝试 port=${HttpService.port}".logCat()
            LogUtil.d(javaClass.name, "Http启动")
            scope.launch {
                withContext(Dispatchers.IO) {
                    // With wait set to true this call blocks the IO thread until the engine stops,
                    // so the launched job completes only on shutdown, failure or cancellation.
                    service.start(true)
                }
            }.invokeOnCompletion {
                if(it != null){
                    LogUtil.d(javaClass.name, "Http启动失败")
                    "Ktor 启动失败: ${it.stackTraceToString()}".logCat()
                    ZC_Application.isHttpRun = false
                }
            }
        } catch (e: BindException) {
            LogUtil.d(javaClass.name, "端口绑定失败")
            "端口绑定失败: ${e.message}".logCat()
        } catch (e: Exception) {
            LogUtil.d(javaClass.name, "未知启动错误")
            "未知启动错误: ${e.stackTraceToString()}".logCat()
        }


    }

    fun stop() {
        // Waits up to 1000 ms for in-flight calls and forces shutdown after 2000 ms.
        service.stop(1000, 2000)
        ZC_Application.isHttpRun = false
    }

    fun cancelJob() {
        // Cancels every coroutine launched from scope, and any later launch from it finishes at
        // once as cancelled.
        job.cancel()
    }
}

fun Application.module() {
    configureRouting()
}

private fun Application.configureRouting() {
    // PartialContent lets respondFile answer Range requests, and AutoHeadResponse answers HEAD
    // requests from the GET routes.
    install(PartialContent)
    install(AutoHeadResponse)

    routing {
        get("/") {
            call.respondText("hello")
        }
        get("/font/{fontName}") {

            val fontName = call.parameters["fontName"]
            if (fontName == null) {
                call.respondText("Font name not provided")
                return@get
            }
            // Rejects names that resolve outside cacheDir, such as "..", with 404 before any asset
            // is copied.
            if (!File(ZC_Application.app.cacheDir, fontName).isInside(ZC_Application.app.cacheDir)) {
                call.respondText("Not found", status = HttpStatusCode.NotFound)
                return@get
            }
            val fontPath = "font/$fontName"
            // The asset is copied again on every request, and a missing asset makes assets.open
            // throw.
            val fontFile = assetToCache(ZC_Application.app, fontPath, fontName)
            call.respondFile(fontFile)
        }
        // Serves a mapped file, or falls back to a path under external storage
        get("{path...}") {
            val paths = call.parameters.getAll("path")
            // Tail segments are rejoined, so /Download/a.mp4 gives "Download/a.mp4" and the
            // mapping key "/Download/a.mp4".
            val path = paths?.joinToString("/") ?: ""
            LogUtil.d(this::class.java.name, "文件下载请求 path $path")
            val filePath = ServerUtils.mapping["/$path"]
            val storageDir = Environment.getExternalStorageDirectory()
            val f = if (filePath != null) File(filePath) else File(
                storageDir,
                "/$path"
            )
            // Mapped paths skip the containment check, while unmapped ones must resolve under
            // external storage.
            if (filePath == null && !f.isInside(storageDir)) {
                call.respondText("Not found", status = HttpStatusCode.NotFound)
                return@get
            }
            // Marks the response as an attachment named after the file, so clients save it rather
            // than display it.
            call.response.header(
                HttpHeaders.ContentDisposition,
                ContentDisposition.Attachment.withParameter(ContentDisposition.Parameters.FileName, f.name)
                    .toString()
            )
            call.respondFile(f)
        }
    }
}


/**
 * Walks up the canonical parent chain, in which ".." and symlinks are resolved, and counts the
 * base directory itself as inside.
 */
private fun File.isInside(base: File): Boolean {
    val basePath = base.canonicalFile
    var current: File? = canonicalFile
    while (current != null) {
        if (current == basePath) return true
        current = current.parentFile
    }
    return false
}

fun assetToCache(context: Context, assetPath: String, cacheFileName: String): File {
    val cacheFile = File(context.cacheDir, cacheFileName)
    // Copied under a name of its own and renamed into place, so that a download of the same font
    // still streaming the earlier copy (two controllers at once) never reads it truncated.
    val partFile = File.createTempFile(cacheFileName, ".part", context.cacheDir)
    try {
        context.assets.open(assetPath).use { input ->
            FileOutputStream(partFile).use { output ->
                val buffer = ByteArray(1024)
                var length: Int
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while (input.read(buffer).also { length = it } != -1) {
                    output.write(buffer, 0, length)
                }
            }
        }
    } catch (e: Exception) {
        partFile.delete()
        throw e
    }
    partFile.renameTo(cacheFile)
    return cacheFile
}

/**
 * Compresses to JPEG, then retries once from the original with lower quality if the result exceeds
 * 2 MB, because the step < 1 check stops after one retry.
 */
suspend fun compress(file: File, quality: Int = 80, step: Int = 0): File {
    val imageCompressedFile = Compressor.compress(ZC_Application.app, file) {
        quality(quality)
        format(Bitmap.CompressFormat.JPEG)
    }
    // eff is the whole megabytes of the source plus 10, capped at 50. For example, a 7.5 MB file
    // gives 7 + 10 = 17, so the retry uses quality 80 - 17 = 63.
    val i = (file.length() / 1024 / 1024).toInt() + 10

    val eff = if (i >= 50) {
        50
    } else {
        i
    }


    "Ktor compressFile size: ${imageCompressedFile.length() / 1024} | step: $step | quality: $quality | eff: $eff".logCat()

    if (imageCompressedFile.length() > 1024 * 1024 * 2 && step < 1) {
        return compress(file, quality - eff, step + 1)
    }
    return imageCompressedFile
}

private fun File.isBigImage(): Boolean {
    val imageSuffix = arrayOf("jpg", "jpeg", "png", "bmp")
    val suffix = this.extension.lowercase()
    val isImage = imageSuffix.contains(suffix)
    val fileSize = this.length() / 1024
    // Sizes are whole kilobytes, and the extension check ignores case.
    return isImage && fileSize > 832
}


private fun File.isUHDImage(): Boolean {
    val size = getResolution(this)
    val max = maxOf(size.first, size.second)
    "Ktor max is $max".logCat()
    // An unreadable image reports a non-positive size here, so it never counts as UHD.
    return  max > 3840
}

/**
 * Scales to exactly newWidth by newHeight, so the aspect ratio is kept only if the caller passes
 * proportional sizes.
 */
suspend fun resizeImage(file: File, newWidth: Int, newHeight: Int): File = withContext(Dispatchers.IO) {
    val originalBitmap = BitmapFactory.decodeFile(file.path)

    val scaleWidth = newWidth.toFloat() / originalBitmap.width
    val scaleHeight = newHeight.toFloat() / originalBitmap.height

    val matrix = Matrix().apply { postScale(scaleWidth, scaleHeight) }
    val resizedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)

    originalBitmap.recycle()

    createResizedFile(resizedBitmap)
}

private fun createResizedFile(resizedBitmap: Bitmap): File {
    // Written to the default temporary directory as a JPEG at quality 98.
    val resizedFile = File.createTempFile("resized_", ".jpg")
    val fos = FileOutputStream(resizedFile)
    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 98, fos)
    fos.flush()
    fos.close()
    return resizedFile
}

@Throws(FileNotFoundException::class)
fun File.getInputStreamToFile(inputStream: InputStream) {
    FileOutputStream(this).use { output ->
        inputStream.copyTo(output)
    }
}
fun getResolution(file: File):Pair<Int, Int> {
    val opts = BitmapFactory.Options()
    // Only the header is decoded, so no pixel memory is allocated. BitmapFactory sets outWidth to
    // -1 when decoding fails.
    opts.inJustDecodeBounds = true
    return try {
        BitmapFactory.decodeFile(file.path, opts)
        Pair(opts.outWidth, opts.outHeight)
    } catch (e: Throwable) {
        Pair(0,0)
    }
}

/**
 * Scales the longest side to 3840 and keeps the ratio, truncating toward zero, so 6000x4000
 * becomes 3840x2560 and 1920x1080 is enlarged to 3840x2160.
 */
fun get4KResolution(originalResolution: Pair<Int, Int>): Pair<Int, Int> {
    val (width, height) = originalResolution
    val targetWidth = 3840

    val max = maxOf(width,height)
    val scaleRatio = targetWidth.toFloat() / max

    val scaledHeight = (height * scaleRatio).toInt()
    val scaledWidth = (width * scaleRatio).toInt()

    return Pair(scaledWidth, scaledHeight)
}
