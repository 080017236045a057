/*
 * Records 16 kHz mono 16-bit microphone PCM on a background thread into a cache file. The PCM goes
 * after a 44-byte zero placeholder, and the placeholder is overwritten with a WAV header once the
 * byte count is known. start() sets up the recorder, file and writer thread under the object lock.
 * stop() clears the shared volatile recording flag, waits for the writer, releases the recorder
 * and hands over a file that holds audio. discard() deletes whatever file is still held. The
 * writer thread also clears the flag itself when the size cap is reached.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets
import java.util.UUID
import kotlin.io.use

/** 采集麦克风 PCM 并实时写入带 WAV 头的文件，结束时直接得到可上传的录音，无需二次转码。 */
class AiWavRecorder(context: Context) {

    /**
     * Cache subdirectory that start() creates when it is missing.
     */
    private val recordingsDir = File(context.cacheDir, "ai_voice")
    private var audioRecord: AudioRecord? = null
    private var recordingThread: Thread? = null
    private var outputFile: File? = null
    /**
     * Read by the writer thread on every loop pass, so it is volatile and a change made by stop()
     * on another thread is seen there.
     */
    @Volatile private var recording = false

    @Synchronized
    fun start(): Result<Unit> {
        // A second start() while recording succeeds without doing anything.
        if (recording) return Result.success(Unit)
        // A recording that stopped itself at the size cap is released before a new one starts.
        if (audioRecord != null) discard()
        val minBufferSize = AudioRecord.getMinBufferSize(
            SAMPLE_RATE_HZ,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        )
        // getMinBufferSize reports an unsupported configuration with a negative error code.
        if (minBufferSize <= 0) {
            return Result.failure(IllegalStateException("设备不支持 16 kHz 单声道录音"))
        }
        if (!recordingsDir.exists() && !recordingsDir.mkdirs()) {
            return Result.failure(IllegalStateException("无法创建录音缓存目录"))
        }
        val record = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            SAMPLE_RATE_HZ,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            minBufferSize.coerceAtLeast(BUFFER_SIZE_BYTES)
        )
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            return Result.failure(IllegalStateException("无法初始化麦克风录音"))
        }
        // A random UUID name keeps recordings from overwriting one another.
        val file = File(recordingsDir, "voice_${UUID.randomUUID()}.wav")
        audioRecord = record
        outputFile = file
        // The flag must be true before the thread starts, otherwise the write loop would exit at
        // once.
        recording = true
        // If startRecording or the thread start throws, all fields are rolled back so a later
        // start() begins clean.
        return runCatching {
            record.startRecording()
            val thread = Thread({ writePcmAsWav(record, file) }, "AiVoiceRecorder")
            thread.start()
            recordingThread = thread
        }.onFailure {
            recording = false
            record.release()
            audioRecord = null
            outputFile = null
            file.delete()
        }
    }

    fun stop(): File? {
        val record: AudioRecord
        val thread: Thread?
        synchronized(this) {
            // Returns null when nothing was started or the recording was already stopped.
            record = audioRecord ?: return null
            recording = false
            // Exceptions from stop() are ignored so that release() below still runs.
            runCatching { record.stop() }
            thread = recordingThread
        }
        // The join runs outside the lock and waits at most 2000 ms for the writer to finish the
        // header.
        thread?.join(STOP_WAIT_MS)
        synchronized(this) {
            record.release()
            audioRecord = null
            recordingThread = null
            // A header-only file stays in outputFile so that discard() can remove it
            val file = outputFile?.takeIf { it.length() > WAV_HEADER_BYTES }
            // The caller owns the returned file and must delete it.
            if (file != null) outputFile = null
            return file
        }
    }

    fun discard() {
        // Deletes a file that holds audio; the synchronized block then removes a header-only file
        // that stop() kept.
        stop()?.delete()
        synchronized(this) {
            outputFile?.delete()
            outputFile = null
        }
    }

    private fun writePcmAsWav(recorder: AudioRecord, file: File) {
        val buffer = ByteArray(BUFFER_SIZE_BYTES)
        var totalPcmBytes = 0L
        FileOutputStream(file).use { output ->
            // Placeholder for the header, filled in once the PCM length is known
            output.write(ByteArray(WAV_HEADER_BYTES))
            // The loop ends when stop() clears the flag or the PCM cap is reached.
            while (recording && totalPcmBytes < MAX_PCM_BYTES) {
                val bytes = recorder.read(buffer, 0, buffer.size)
                // Zero or negative results (error codes) are skipped, and reading continues while
                // the flag is set.
                if (bytes <= 0) continue
                // Example: with 5,240,000 bytes written and 4096 read, only 2836 are written and
                // the flag is cleared.
                val writableBytes = minOf(bytes.toLong(), MAX_PCM_BYTES - totalPcmBytes).toInt()
                output.write(buffer, 0, writableBytes)
                totalPcmBytes += writableBytes
                if (writableBytes < bytes) recording = false
            }
            output.flush()
        }
        // With no PCM, the placeholder stays zeroed and the 44-byte file counts as empty in
        // stop().
        if (totalPcmBytes > 0) writeWavHeader(file, totalPcmBytes)
    }

    private fun writeWavHeader(file: File, pcmBytes: Long) {
        val header = ByteBuffer.allocate(WAV_HEADER_BYTES).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray(StandardCharsets.US_ASCII))
            // RIFF size is 36 + pcmBytes; the cap keeps it well inside Int range.
            putInt((WAV_HEADER_BYTES - 8 + pcmBytes).toInt())
            put("WAVE".toByteArray(StandardCharsets.US_ASCII))
            put("fmt ".toByteArray(StandardCharsets.US_ASCII))
            putInt(16)
            putShort(1)
            putShort(CHANNEL_COUNT.toShort())
            putInt(SAMPLE_RATE_HZ)
            // Byte rate 16000 × 1 × 16 / 8 = 32000, and block align below is 2.
            putInt(SAMPLE_RATE_HZ * CHANNEL_COUNT * BITS_PER_SAMPLE / 8)
            putShort((CHANNEL_COUNT * BITS_PER_SAMPLE / 8).toShort())
            putShort(BITS_PER_SAMPLE.toShort())
            put("data".toByteArray(StandardCharsets.US_ASCII))
            putInt(pcmBytes.toInt())
        }.array()
        RandomAccessFile(file, "rw").use { wav ->
            wav.seek(0)
            wav.write(header)
        }
    }

    private companion object {
        const val SAMPLE_RATE_HZ = 16_000
        const val CHANNEL_COUNT = 1
        const val BITS_PER_SAMPLE = 16
        const val BUFFER_SIZE_BYTES = 4_096
        const val STOP_WAIT_MS = 2_000L
        const val WAV_HEADER_BYTES = 44
        /**
         * Keeps header plus PCM at or under 5,242,880 bytes, the limit transcribeVoice checks; at
         * 32000 bytes/s that is about 163.8 s.
         */
        const val MAX_PCM_BYTES = 5L * 1024 * 1024 - WAV_HEADER_BYTES
    }
}
