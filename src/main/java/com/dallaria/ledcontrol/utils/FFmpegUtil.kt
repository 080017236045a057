/*
 * Builds FFmpeg command strings that scale images and videos or re-encode video to 8-bit H.264,
 * and runs them asynchronously through FFmpegKit. Each get*Command method first resolves a
 * readable input through ensureLocalReadablePath, which may copy content URIs or picker paths into
 * app storage. It then stores the output path in scalePath and the full argument string in command
 * on the Resources object. transcodeVideoAsync runs ros.command, so one of those builders must be
 * called first, and it reports progress against ros.duration to MainViewModel. If a run fails
 * because the encoder is unavailable, the completion handler strips -c:v, clears the cached
 * encoder choice and retries once.
 */
package com.dallaria.ledcontrol.utils

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode
import com.dallaria.ledcontrol.bean.Resources
import com.dallaria.ledcontrol.bean.VfProcessInfo
import com.dallaria.ledcontrol.viewmodels.MainViewModel
import java.io.File

object FFmpegUtil {
    private const val TAG = "FFmpegTranscode"

    /**
     * Marked volatile so a value detected on one thread is visible to later callers on other
     * threads. An empty string means no explicit encoder and is cached like any other result.
     */
    @Volatile
    private var cachedH264EncoderArgs: String? = null
    /**
     * Probes only while the cache is null; because the empty fallback is non-null, it is cached
     * too, and later commands then omit -c:v.
     */
    private fun h264EncoderArgs(): String {
        cachedH264EncoderArgs?.let { return it }
        val args = detectH264EncoderArgs()
        cachedH264EncoderArgs = args
        Log.i(TAG, "H.264 encoder: $args")
        return args
    }

    /**
     * Searches FFmpeg's encoder listing text and prefers MediaCodec, then libx264 with the fastest
     * preset, and otherwise returns empty so FFmpeg picks its default. A failed listing yields
     * empty text and therefore the empty fallback.
     */
    private fun detectH264EncoderArgs(): String {
        val encoders = try {
            FFmpegKit.execute("-hide_banner -encoders").allLogsAsString ?: ""
        } catch (e: Exception) {
            Log.w(TAG, "list encoders failed: ${e.message}")
            ""
        }
        return when {
            encoders.contains("h264_mediacodec") -> "-c:v h264_mediacodec"
            encoders.contains("libx264") -> "-c:v libx264 -preset ultrafast"
            else -> {
                Log.w(TAG, "no h264_mediacodec/libx264, use FFmpeg default video encoder")
                ""
            }
        }
    }

    /**
     * Matches case-insensitively: any content URI returns true, and so does a path like
     * /storage/emulated/0/.transforms/synthetic/picker/0/x.mp4, while /sdcard/Movies/a.mp4 returns
     * false.
     */
    private fun shouldCacheInputLocally(path: String): Boolean {
        if (path.startsWith("content://", ignoreCase = true)) return true
        val lower = path.lowercase()
        return lower.contains("/.transforms/synthetic/picker/")
                || lower.contains("photopicker")
                || lower.contains("/picker/")
    }

    /**
     * Copies into the external files directory for the resource type, or internal storage when
     * that is unavailable, and points res.localFilePath at the copy. The name joins the hex hash
     * of the whole source path with its last segment, so a URI ending in /42 becomes
     * cache_in_<hash>_42. A blank last segment gets a timestamped .mp4 name instead.
     */
    private fun copyToLocalCache(res: Resources, ctx: Context, sourcePath: String): String {
        val targetDir = ctx.getExternalFilesDir(res.type)?.absolutePath ?: ctx.filesDir.absolutePath
        val safeName = sourcePath.substringAfterLast('/').ifBlank { "input_${System.currentTimeMillis()}.mp4" }
            .replace("/", "_")
        val outFile = File(targetDir, "cache_in_${Integer.toHexString(sourcePath.hashCode())}_$safeName")
        // Data goes to a .part file that is renamed only after a complete copy, so an interrupted
        // copy never appears under the name checked below.
        val tmpFile = File(targetDir, outFile.name + ".part")
        // The cache is keyed by source path and file name. An existing non-empty file is reused
        // without copying again.
        if (outFile.exists() && outFile.length() > 0) {
            res.localFilePath = outFile.absolutePath
            return outFile.absolutePath
        }
        if (sourcePath.startsWith("content://", ignoreCase = true)) {
            // A null stream from openInputStream becomes an exception, which
            // ensureLocalReadablePath catches and logs.
            ctx.contentResolver.openInputStream(Uri.parse(sourcePath))?.use { input ->
                tmpFile.outputStream().use { output ->
                    val buf = ByteArray(8192)
                    while (true) {
                        val n = input.read(buf)
                        // read returns -1 at end of stream, which ends the copy.
                        if (n <= 0) break
                        output.write(buf, 0, n)
                    }
                    output.flush()
                }
            } ?: throw IllegalStateException("cannot open uri: $sourcePath")
            // A failed rename throws before localFilePath is changed, so the caller keeps the
            // original path.
            if (!tmpFile.renameTo(outFile)) throw IllegalStateException("cannot move cache file: $sourcePath")
            res.localFilePath = outFile.absolutePath
            return outFile.absolutePath
        }
        // Plain file paths that matched the picker patterns are copied with a file stream.
        File(sourcePath).inputStream().use { input ->
            tmpFile.outputStream().use { output ->
                val buf = ByteArray(8192)
                while (true) {
                    val n = input.read(buf)
                    if (n <= 0) break
                    output.write(buf, 0, n)
                }
                output.flush()
            }
        }
        if (!tmpFile.renameTo(outFile)) throw IllegalStateException("cannot move cache file: $sourcePath")
        res.localFilePath = outFile.absolutePath
        return outFile.absolutePath
    }

    /**
     * Returns empty when the resource has no path, the original path when no copy is needed, or
     * the cached copy. Copy errors are logged and the original path is returned, so command
     * building continues and any read problem shows up when FFmpeg runs.
     */
    private fun ensureLocalReadablePath(res: Resources, ctx: Context): String {
        val current = res.localFilePath ?: return ""
        if (current.isEmpty()) return current
        // Runs before copyToLocalCache can overwrite res.localFilePath.
        ResourceFileUtils.captureSourcePathIfNeeded(res)
        if (!shouldCacheInputLocally(current)) return current
        return try {
            copyToLocalCache(res, ctx, current)
        } catch (e: Exception) {
            Log.e(TAG, "ensureLocalReadablePath failed: ${e.message} path=$current")
            current
        }
    }

    /** 10-bit → 8-bit，保持原始分辨率（尺寸须为偶数，避免 4:2:0 要求报错） */
    private fun main10VideoFilter(): String =
        "-vf format=yuv420p,scale=trunc(iw/2)*2:trunc(ih/2)*2"
    /**
     * Keeps the first video stream and any audio ("0:a?" does not fail when there is none), forces
     * yuv420p and encodes audio as AAC. With libx264 detected and no extra filter, the video part
     * reads -c:v libx264 -preset ultrafast -pix_fmt yuv420p. Paths are double-quoted so spaces
     * survive FFmpegKit's argument parsing.
     */
    private fun buildH264TranscodeCommand(
        inputPath: String,
        outputPath: String,
        extraVideoFilter: String? = null
    ): String {
        val enc = h264EncoderArgs()
        // The separating space is added only with an encoder, so an empty choice leaves no doubled
        // space.
        val encPrefix = if (enc.isEmpty()) "" else "$enc "
        val vf = if (extraVideoFilter.isNullOrBlank()) "-pix_fmt yuv420p"
        else "$extraVideoFilter -pix_fmt yuv420p"
        return "-y -i \"$inputPath\" -map 0:v:0 -map 0:a? $encPrefix$vf " +
                "-q:v 1 -b:v 20000k -c:a aac -b:a 128k \"$outputPath\" -hide_banner"
    }

    /**
     * Scales to scaleX by scaleY with Lanczos. For images, -update 1 with one frame writes a
     * single file rather than a numbered sequence. The output name reuses the current file name,
     * which after caching is the cache_in_ name, for example vf_640px480p_cache_in_1a2b_42.
     */
    fun getCommand(it: Resources, ctx: Context) {
        val filePathDir = ctx.getExternalFilesDir(it.type)?.absolutePath ?: ctx.filesDir.absolutePath
        val inputPath = ensureLocalReadablePath(it, ctx)
        // Read after ensureLocalReadablePath so the name follows any cached copy; a null
        // localFilePath throws here.
        val fileName = it.localFilePath!!.substring(it.localFilePath!!.lastIndexOf("/") + 1)
        it.scalePath = "$filePathDir/vf_${it.scaleX}px${it.scaleY}p_${fileName}"
        it.command = if (it.type == "img") {
            "-y -i \"$inputPath\" -q:v 2 -update 1 -frames:v 1 -vf scale=${it.scaleX}:${it.scaleY}:flags=lanczos \"${it.scalePath}\" -hide_banner"
        } else {
            "-y -i \"$inputPath\" -q:v 1 -b:v 20000k -vf scale=${it.scaleX}:${it.scaleY}:flags=lanczos \"${it.scalePath}\" -hide_banner"
        }
    }

    /**
     * Keeps the original size but makes width and height even, as the yuv420p filter requires.
     */
    fun getMain10To8BitCommand(it: Resources, ctx: Context) {
        val filePathDir = ctx.getExternalFilesDir(it.type)?.absolutePath ?: ctx.filesDir.absolutePath
        val inputPath = ensureLocalReadablePath(it, ctx)
        val fileName = it.localFilePath!!.substring(it.localFilePath!!.lastIndexOf("/") + 1)
        it.scalePath = "$filePathDir/vf_main10_8bit_$fileName"
        it.command = buildH264TranscodeCommand(inputPath, it.scalePath, main10VideoFilter())
    }

    fun getVideoToH2648BitCommand(it: Resources, ctx: Context) {
        val filePathDir = ctx.getExternalFilesDir(it.type)?.absolutePath ?: ctx.filesDir.absolutePath
        val inputPath = ensureLocalReadablePath(it, ctx)
        val fileName = it.localFilePath!!.substring(it.localFilePath!!.lastIndexOf("/") + 1)
        it.scalePath = "$filePathDir/vf_fmt_h264_8bit_$fileName"
        // The 10-bit filter is added only for resources flagged isMain10; otherwise -pix_fmt
        // yuv420p alone sets the output format.
        val extra = if (it.isMain10) main10VideoFilter() else null
        it.command = buildH264TranscodeCommand(inputPath, it.scalePath, extra)
    }
    /**
     * The -2 width keeps the aspect ratio and rounds to an even number, so a 3840x2160 source
     * becomes 1920x1080.
     */
    fun getVideoToH2648Bit1080pCommand(it: Resources, ctx: Context) {
        val filePathDir = ctx.getExternalFilesDir(it.type)?.absolutePath ?: ctx.filesDir.absolutePath
        val inputPath = ensureLocalReadablePath(it, ctx)
        val fileName = it.localFilePath!!.substring(it.localFilePath!!.lastIndexOf("/") + 1)
        it.scalePath = "$filePathDir/vf_fmt_h264_8bit_1080p_$fileName"
        it.command = buildH264TranscodeCommand(
            inputPath,
            it.scalePath,
            "-vf format=yuv420p,scale=-2:1080:flags=lanczos"
        )
    }
    /** 异步转码，返回 FFmpegSession */
    @JvmOverloads
    fun transcodeVideoAsync(
        viewModel: ViewModel, ros: Resources,
        onProcess: () -> Unit = {},
        onSuccess: () -> Unit = {},
        onFailure: () -> Unit = {}
    ): FFmpegSession {
        // Smart cast: any other ViewModel type throws ClassCastException here before FFmpeg
        // starts.
        viewModel as MainViewModel
        // Clamps progress so the total stays positive and the position stays in range. A duration
        // of 0 becomes 1, and a time of 5000 ms against a 4000 ms duration reports 4000/4000.
        fun updateVfInfo(time: Long) {
            val total = ros.duration.coerceAtLeast(1)
            val current = time.coerceIn(0, total)
            viewModel.updateVfInfo(VfProcessInfo(ros.attrid, ros.scalePath, current, total))
            ros.current = current
            onProcess.invoke()
        }

        // Publishes a zero-progress entry before the session starts, so observers see the job even
        // if no statistics arrive.
        viewModel.updateVfInfo(VfProcessInfo(ros.attrid, ros.scalePath, 0, ros.duration))
        Log.d(TAG, "start cmd=${ros.command}")

        // Callbacks arrive on FFmpegKit threads: completion, one call per log line, and statistics
        // whose time is the processed position in milliseconds.
        val session = FFmpegKit.executeAsync(
            ros.command,
            { session ->
                handleTranscodeComplete(
                    viewModel = viewModel,
                    ros = ros,
                    session = session,
                    onProcess = onProcess,
                    onSuccess = onSuccess,
                    onFailure = onFailure,
                    retried = false
                )
            },
            { log ->
                Log.d("FFmpegLog${ros.name}", log.message)
            },
            { statistics ->
                updateVfInfo(statistics.time.toLong())
                Log.d(
                    "FFmpegStats",
                    "${ros.name} 已处理 ${
                        statistics.time.toLong().coerceIn(0, ros.duration.coerceAtLeast(1))
                    }/${ros.duration.coerceAtLeast(1)} 毫秒"
                )
            }
        )
        return session
    }

    /**
     * Handles the end of both the first and the retry session. On success it marks progress as
     * full, clears isMain10, refreshes codec info from the output file while ignoring errors,
     * calls save(), and then calls onSuccess before onProcess.
     */
    private fun handleTranscodeComplete(
        viewModel: MainViewModel,
        ros: Resources,
        session: FFmpegSession,
        onProcess: () -> Unit,
        onSuccess: () -> Unit,
        onFailure: () -> Unit,
        retried: Boolean
    ) {
        val returnCode = session.returnCode
        if (ReturnCode.isSuccess(returnCode)) {
            viewModel.updateVfInfo(
                VfProcessInfo(ros.attrid, ros.scalePath, ros.duration, ros.duration)
            )
            ros.current = ros.duration
            if (ros.isMain10) ros.isMain10 = false
            try {
                MediaUtils.fillVideoCodecInfo(ros.scalePath, ros)
            } catch (_: Exception) {
            }
            ros.save()
            onSuccess.invoke()
            onProcess.invoke()
            Log.d(TAG, "视频转码操作已完成！")
            return
        }

        val logs = try {
            session.allLogsAsString
        } catch (_: Exception) {
            null
        }
        // Retries at most once: only a first failure qualifies, and only when the logs report a
        // missing encoder.
        if (!retried && shouldRetryWithoutExplicitEncoder(logs)) {
            // Clearing the cache makes every command built afterwards by this object omit -c:v.
            cachedH264EncoderArgs = ""
            // Removes -c:v, its value and an optional -preset pair, so "... -c:v libx264 -preset
            // ultrafast -pix_fmt yuv420p ..." becomes "... -pix_fmt yuv420p ...".
            val retryCmd = ros.command?.replace(
                Regex("-c:v\\s+\\S+(?:\\s+-preset\\s+\\S+)?\\s*"), ""
            )?.trim()
            // When the command had no -c:v, nothing changes, and the code falls through to the
            // failure path instead of rerunning the same command.
            if (!retryCmd.isNullOrEmpty() && retryCmd != ros.command) {
                Log.w(TAG, "encoder failed, retry without -c:v: $retryCmd")
                ros.command = retryCmd
                FFmpegKit.executeAsync(
                    retryCmd,
                    { retrySession ->
                        handleTranscodeComplete(
                            viewModel, ros, retrySession, onProcess, onSuccess, onFailure, retried = true
                        )
                    },
                    { it -> Log.d("FFmpegLog${ros.name}", it.message) },
                    { statistics ->
                        val total = ros.duration.coerceAtLeast(1)
                        // Uses the same clamping as updateVfInfo in transcodeVideoAsync, repeated
                        // here because that local function is not in scope.
                        val current = statistics.time.toLong().coerceIn(0, total)
                        viewModel.updateVfInfo(
                            VfProcessInfo(ros.attrid, ros.scalePath, current, total)
                        )
                        ros.current = current
                        onProcess.invoke()
                    }
                )
                return
            }
        }

        // On failure the progress entry is removed rather than left partly filled, and the caller
        // is then notified.
        viewModel.removeVfInfo(ros.attrid)
        onFailure.invoke()
        Log.e(
            TAG,
            "转码失败: returnCode=$returnCode failStack=${session.failStackTrace} cmd=${ros.command}\nlogs=$logs"
        )
    }

    /**
     * Missing or unreadable logs never trigger a retry; only these two encoder messages do.
     */
    private fun shouldRetryWithoutExplicitEncoder(logs: String?): Boolean {
        if (logs.isNullOrEmpty()) return false
        return logs.contains("Unknown encoder", ignoreCase = true)
                || logs.contains("Encoder not found", ignoreCase = true)
    }
}
