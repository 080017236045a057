/*
 * Shows one item from a list of media URIs full-screen, opened through a shared-element
 * transition, and reports user actions to the rest of the app over EventBus as PreMediaEvent.
 * onCreate reads the list and the starting index from the intent, then calls loadMedia, which
 * fills the date labels from the MediaStore row and loads the item into the image or video view.
 * Horizontal flings move selectIndex with wraparound and reload the view. An upward fling or a
 * phone shake posts an event flagged true, while left and right swipes post one flagged false.
 * Pinches scale the image, and the accelerometer is only listened to between onResume and onPause.
 */
package com.dallaria.ledcontrol.activity

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.bumptech.glide.Glide
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.base.BaseActivity
import com.dallaria.ledcontrol.databinding.ActivityPreMediaBinding
import com.dallaria.ledcontrol.event.PreMediaEvent
import com.dallaria.ledcontrol.utils.TimeUtils2

import org.greenrobot.eventbus.EventBus

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class PreMediaActivity: BaseActivity(), SensorEventListener {
    private val TAG = "PreMediaActivity"
    private val binding by lazy { ActivityPreMediaBinding.inflate(layoutInflater) }

    /**
     * Set once in onCreate from the "uriList" extra; every index into it goes through selectIndex,
     * which the swipe handlers keep within 0..size-1.
     */
    private lateinit var uriList: List<Uri>
    private var selectIndex = 0
    private var isImage = true
    private var position = 0
    private lateinit var gestureDetector: GestureDetector
    private lateinit var scaleGestureDetector: ScaleGestureDetector
    private lateinit var sensorManager: SensorManager
    private var accelerometer: Sensor? = null
    /**
     * Last accelerometer reading and its time, compared with each new sample to estimate shake
     * speed; lastUpdate starts at 0, so the first sample gives a near-zero speed.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f
    private var lastUpdate: Long = 0
    /**
     * Posted one second after a shake so that the next shake can be reported; until then isShaking
     * suppresses repeats.
     */
    private val resetStatus = Runnable {
        isShaking = false
    }
    private val handle = Handler(Looper.getMainLooper())
    private var isShaking = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        gestureDetector = GestureDetector(this, SwipeGestureListener())
        scaleGestureDetector = ScaleGestureDetector(this, ScaleListener())
        isImage = intent.getBooleanExtra("isImage", true)
        selectIndex = intent.getIntExtra("selectIndex", 0)
        // Throws if the activity was started without the list; start() always supplies it.
        uriList = intent.getParcelableArrayListExtra<Uri>("uriList")!!


        binding.back.setOnClickListener { finishAfterTransition() }

        loadMedia()
    }

    private fun loadMedia() {
        binding.apply {
            // Must equal the name built in start() from the same URI's last path segment, or the
            // shared-element transition finds no matching view.
            imageView.transitionName = "mediaTransition_${uriList[selectIndex].lastPathSegment}"
            videoView.transitionName = "mediaTransition_${uriList[selectIndex].lastPathSegment}"
        }
        val uri = uriList[selectIndex]
        val mimeType = contentResolver.getType(uri)
        val contentResolver: ContentResolver = contentResolver
        val cursor: Cursor? = contentResolver.query(uri, null, null, null, null)
        // 查看可用列名
        val availableColumns = cursor?.columnNames
        Log.d(TAG, "Available columns: ${availableColumns?.joinToString(", ")}")
        // DISPLAY_NAME and DATE_MODIFIED must exist in the row, since getColumnIndexOrThrow throws
        // otherwise; only the first row is read.
        cursor!!.use {
            if (it.moveToFirst()) {
                val displayNameIndex = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
                it.getString(displayNameIndex)

                // 获取修改时间
                val dateModifiedIndex = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)
                val dateModifiedTimestamp = it.getLong(dateModifiedIndex)
                binding.apply {
                    // MediaStore stores DATE_MODIFIED in seconds, so it is scaled to milliseconds
                    // before formatting; 1700000000 becomes 1700000000000.
                    title.text = TimeUtils2.format("yyyy-MM-dd", dateModifiedTimestamp * 1000)
                    subtitle.text = TimeUtils2.format("a hh:mm", dateModifiedTimestamp * 1000)
                    Log.d(TAG, "loadMedia: ${dateModifiedTimestamp * 1000}")
                }

            }
        }
        // Holds the enter transition until the image load has been requested below, so the shared
        // element animates into a view that already has its content.
        postponeEnterTransition()
        mimeType?.let { type ->
            binding.imageView.visibility = View.VISIBLE
            binding.videoView.visibility = View.GONE
            binding.playBtn.visibility = View.GONE
            // Only GIFs use asGif so that they animate; other images and videos load through the
            // default path, and the image view stays visible until play is tapped.
            if (type.contains("image") && type.contains("gif")) {
                Glide.with(this@PreMediaActivity)
                    .asGif().load(uri).into(binding.imageView)
            } else {
                Glide.with(this@PreMediaActivity)
                    .load(uri).into(binding.imageView)
            }
            startPostponedEnterTransition()
            if (type.contains("video")) {
                binding.playBtn.visibility = View.VISIBLE
                binding.videoView.setVideoURI(uri)
                // 视频播放完成后重新播放
                binding.videoView.setOnCompletionListener {
                    it.start()
                }
                binding.playBtn.setOnClickListener {
                    binding.playBtn.visibility = View.GONE
                    binding.imageView.visibility = View.GONE
                    binding.videoView.visibility = View.VISIBLE
                    binding.videoView.start()
                }
            }
        }
    }

    companion object{
        private const val SHAKE_THRESHOLD = 1200

        /**
         * context is cast to AppCompatActivity, so callers must pass an activity; imageView is the
         * shared element the transition grows from.
         */
        fun start(context: Context, uriList: ArrayList<Uri>, selectIndex: Int, imageView: View, isImage: Boolean) {
            val transitionName = "mediaTransition_${uriList[selectIndex].lastPathSegment}"
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                context as AppCompatActivity,
                imageView,
                transitionName
            )
            // These keys must match the ones read in onCreate.
            val intent = Intent(context, PreMediaActivity::class.java).apply {
                putExtra("selectIndex", selectIndex)
                putParcelableArrayListExtra("uriList", uriList) // Put the list of URIs into the intent
                putExtra("isImage", isImage)
            }
            context.startActivity(intent, options.toBundle())
        }
    }
    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so the sensor is only sampled while this screen
        // is in front.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL)
    }

    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this)
    }

    override fun onBackPressed() {
        finishAfterTransition() // Handles back transition
        super.onBackPressed()
    }

    override fun onSensorChanged(event: SensorEvent?) {
        event ?: return
        val curTime = System.currentTimeMillis()
        // Samples closer together than 100 ms are dropped, so timeDiff is always above 100.
        if (curTime - lastUpdate > 100) {
            val timeDiff = curTime - lastUpdate
            lastUpdate = curTime

            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]

            // Length of the change vector per millisecond, times 10000. A change of 13 over 100 ms
            // gives 13 / 100 * 10000 = 1300, which is above the 1200 threshold; a change of 12
            // gives exactly 1200 and does not count.
            val speed = sqrt((x - lastX).toDouble().pow(2) + (y - lastY).toDouble().pow(2) + (z - lastZ).toDouble().pow(2)) / timeDiff * 10000

            if (speed > SHAKE_THRESHOLD && !isShaking) { // Adjust the threshold as needed
                isShaking = true
                EventBus.getDefault().post(PreMediaEvent(true, selectIndex))
                // Cancels any pending reset before scheduling a new one, so only one reset is ever
                // queued.
                handle.removeCallbacks(resetStatus)
                handle.postDelayed(resetStatus, 1000)
            }

            lastX = x
            lastY = y
            lastZ = z
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        // The scale detector sees every event, but flings are only checked when no pinch is
        // running, so a two-finger pinch does not also move to another item. Always returns true
        // to keep receiving the gesture.
        scaleGestureDetector.onTouchEvent(event)
        if (!scaleGestureDetector.isInProgress) {
            gestureDetector.onTouchEvent(event)
        }
        return true
    }

    private inner class SwipeGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1!= null) {
                val diffY = e1.y - e2.y
                val diffX = e1.x - e2.x
                // Mostly horizontal moves pick left or right, and other moves only act when they
                // go upward; a leftward drag gives a positive diffX. Moves of 50 pixels or less
                // and downward flings do nothing.
                if (abs(diffY) < abs(diffX)) {
                    if (diffX > 50) {
                        onSwipeLeft()
                    } else if (-diffX > 50) {
                        onSwipeRight()
                    }
                } else {
                    if (diffY > 50) {
                        onSwipeUp()
                    }
                }
            }
            return true
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        /**
         * Accumulates over successive pinches and is clamped to 0.1..10; at 8, a pinch factor of 2
         * gives 16, which is stored as 10.
         */
        private var mScaleFactor = 1f
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            mScaleFactor *= detector.scaleFactor

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f))

            binding.imageView.scaleX = mScaleFactor
            binding.imageView.scaleY = mScaleFactor
            return true
        }
    }

    private fun onSwipeLeft() {
        // Wraps around: with three items, index 2 goes to 0.
        selectIndex = if (selectIndex == uriList.size -1) 0 else selectIndex + 1
        loadMedia()
        EventBus.getDefault().post(PreMediaEvent(false, selectIndex))
    }

    private fun onSwipeRight() {
        // With three items, index 0 goes to 2.
        selectIndex = if (selectIndex == 0) uriList.size-1 else selectIndex - 1
        loadMedia()
        EventBus.getDefault().post(PreMediaEvent(false, selectIndex))
    }

    private fun onSwipeUp() {
        // Posts the same event as a shake, carrying the current index.
        EventBus.getDefault().post(PreMediaEvent(true, selectIndex))
    }

}
