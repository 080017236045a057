/*
 * Lays draggable split lines over a frame layout and reports the regions they form in pixels.
 * Guides are stored as fractions of the view's width (vGuides) and height (hGuides). Setting
 * quickPartitionType resets them to that layout's defaults, touch drags move them, and
 * exportGuidesJson and importGuidesJson carry them to and from a JSON string. getPartitionRectsPx
 * and getPartitionCentersPx turn the fractions into pixel regions. dispatchDraw paints the guides,
 * plus a grey border when the view was built as a background; pixel results are empty before
 * layout, and import defers itself until then.
 */
package com.dallaria.ledcontrol.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.doOnNextLayout
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.abs

class CustomFrameLayout : FrameLayout {
    /**
     * Only the Context-and-Boolean constructor sets this; when true, dispatchDraw strokes a border
     * around the view.
     */
    private var isBackground: Boolean = false
    private var strokeColor = Color.GRAY
    private var strokeWidth = 15

    /** 竖分隔线（左右）0~1 的全宽比例。 */
    private val vGuides = mutableListOf<Float>()
    /** 横分隔线（上下）0~1 的全高比例。 */
    private val hGuides = mutableListOf<Float>()

    /**
     * Tells which list the current drag holds: 0 for none, 1 for vGuides, 2 for hGuides.
     * activeGuideIndex indexes that list and is -1 when nothing is held; both are chosen on
     * ACTION_DOWN and cleared on UP or CANCEL.
     */
    private var activeGuideType = 0
    private var activeGuideIndex = -1

    /**
     * Called on every ACTION_MOVE that moves a guide; type changes and JSON imports do not call
     * it.
     */
    var onGuidesChangedListener: OnGuidesChangedListener? = null

    /** 分区模式：0=无；1=左右；2=上下；3=左中右；4=上中下；5=四宫格。 */
    var quickPartitionType: Int = 0
        set(value) {
            // Any assignment, even of the current value, discards dragged or imported positions
            // and puts back the default guides for the new type.
            field = value
            initGuidesForType()
            invalidate()
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Delegates to the one-argument constructor first, then sets the flag, so it is in place
     * before the view is ever drawn.
     */
    constructor(context: Context, isBackground: Boolean) : this(context) {
        this.isBackground = isBackground
    }


    /**
     * Rebuilds both lists with evenly spaced guides: 0.5 for types 1 and 2, 1/3 and 2/3 for types
     * 3 and 4, and 0.5 on each axis for type 5. Any other value, including 0, leaves both lists
     * empty, so no guides are drawn.
     */
    private fun initGuidesForType() {
        vGuides.clear()
        hGuides.clear()
        when (quickPartitionType) {
            1 -> vGuides.add(0.5f)
            2 -> hGuides.add(0.5f)
            3 -> {
                vGuides.add(1f / 3f)
                vGuides.add(2f / 3f)
            }

            4 -> {
                hGuides.add(1f / 3f)
                hGuides.add(2f / 3f)
            }

            5 -> {
                vGuides.add(0.5f)
                hGuides.add(0.5f)
            }
        }
    }

    /**
     * Writes the fractions as {"v":[...],"h":[...]} in list order, as doubles; importGuidesJson
     * reads the same keys back.
     */
    @Throws(JSONException::class)
    fun exportGuidesJson(): String {
        val obj = JSONObject()
        val vArr = JSONArray()
        val hArr = JSONArray()
        for (v in vGuides) {
            vArr.put(v.toDouble())
        }
        for (h in hGuides) {
            hArr.put(h.toDouble())
        }
        obj.put("v", vArr)
        obj.put("h", hArr)
        return obj.toString()
    }

    fun importGuidesJson(json: String?): Boolean {
        if (json == null || json.isBlank()) return false
        // Without a partition type both guide lists are empty, so the call fails at once.
        if (quickPartitionType <= 0) return false
        try {
            val obj = JSONObject(json)
            // optJSONArray yields null for a missing key, so each axis is imported or skipped on
            // its own.
            val vArr = obj.optJSONArray("v")
            val hArr = obj.optJSONArray("h")
            if (width <= 0 || height <= 0) {
                // Not laid out yet: the import runs at the next layout, and the result says
                // whether an axis will match.
                doOnNextLayout { importGuidesJson(json) }
                return vArr?.length() == vGuides.size || hArr?.length() == hGuides.size
            }
            // An axis is taken only when its array has exactly as many entries as the current type
            // has guides; an empty array matches an axis with no guides and still counts as
            // imported.
            var didImport = false

            // Each value is clamped so no outer region is narrower than 120 px. For width 600,
            // minV is 0.2 and maxV 0.8. The 0.02..0.49 clamp keeps minV below maxV on very small
            // or very large views.
            val reservePx = 120f
            if (vArr != null && vArr.length() == vGuides.size) {
                val minV = (reservePx / width.toFloat()).coerceIn(0.02f, 0.49f)
                val maxV = 1f - minV
                for (i in 0 until vArr.length()) {
                    vGuides[i] = vArr.getDouble(i).toFloat().coerceIn(minV, maxV)
                }
                // For three columns, guides closer than minV are spread about their midpoint to
                // exactly minV apart: with width 600, imported 0.35 and 0.4 give middle 0.375 and
                // become 0.275 and 0.475.
                if (quickPartitionType == 3 && vGuides.size == 2 && vGuides[0] + minV > vGuides[1]) {
                    val middle = (vGuides[0] + vGuides[1]) / 2f
                    val half = minV / 2
                    vGuides[0] = (middle - half).coerceIn(minV, maxV)
                    vGuides[1] = (middle + half).coerceIn(minV, maxV)
                }
                didImport = true
            }
            if (hArr != null && hArr.length() == hGuides.size) {
                val minH = (reservePx / height.toFloat()).coerceIn(0.02f, 0.49f)
                val maxH = 1f - minH
                for (i in 0 until hArr.length()) {
                    hGuides[i] = hArr.getDouble(i).toFloat().coerceIn(minH, maxH)
                }
                // Same spreading for the three-row layout, using the height-based minH.
                if (quickPartitionType == 4 && hGuides.size == 2 && hGuides[0] + minH > hGuides[1]) {
                    val middle = (hGuides[0] + hGuides[1]) / 2f
                    val half = minH / 2
                    hGuides[0] = (middle - half).coerceIn(minH, maxH)
                    hGuides[1] = (middle + half).coerceIn(minH, maxH)
                }
                didImport = true
            }
            invalidate()
            return didImport
        } catch (e: Exception) {
            // A malformed string or a non-numeric entry makes the import report failure.
            return false
        }
    }

    interface OnGuidesChangedListener {
        fun onGuidesChanged()
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (quickPartitionType <= 0) return super.onTouchEvent(event)
        // Grab radius of 16 dp in pixels: 48 px at density 3.
        val touchSlop = 16f * resources.displayMetrics.density
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activeGuideType = 0
                activeGuideIndex = -1
                val tx = event.x
                val ty = event.y
                val w = width.toFloat()
                val h = height.toFloat()

                // Picks the guide nearest the touch within touchSlop. Comparisons use <= and
                // horizontal guides are scanned last, so a horizontal guide wins a tie; in the
                // four-cell layout, a touch equally near both lines takes the horizontal one.
                var bestDist = touchSlop
                for (i in vGuides.indices) {
                    val gx = vGuides[i] * w
                    val d = abs(tx - gx)
                    if (d <= bestDist) {
                        activeGuideType = 1
                        activeGuideIndex = i
                        bestDist = d
                    }
                }
                for (i in hGuides.indices) {
                    val gy = hGuides[i] * h
                    val d = abs(ty - gy)
                    if (d <= bestDist) {
                        activeGuideType = 2
                        activeGuideIndex = i
                        bestDist = d
                    }
                }
                // Returning true on ACTION_DOWN keeps this view receiving the MOVE and UP events
                // of the gesture; a miss falls through to FrameLayout's handling.
                return if (activeGuideType != 0) true else super.onTouchEvent(event)
            }

            MotionEvent.ACTION_MOVE -> {
                if (activeGuideType == 1 &&
                    activeGuideIndex in vGuides.indices && width > 0
                ) {
                    val w = width.toFloat()
                    // Same 120 px minimum as in importGuidesJson: on a 1080 px width, minV is
                    // about 0.111, so a guide stays between 0.111 and 0.889.
                    val minV = (MIN_PARTITION_PX / w).coerceIn(0.02f, 0.49f)
                    val maxV = 1f - minV
                    val v = event.x / w
                    // In the three-column layout each guide is also kept at least minV from the
                    // other. Dragging guide 0 to x = 700 on 1080 px, with guide 1 at 0.6, gives v
                    // = 0.648, capped at 0.6 - 0.111 = 0.489. The coerceAtLeast and coerceAtMost
                    // terms keep the lower bound no higher than the upper one when the other guide
                    // sits near an edge.
                    vGuides[activeGuideIndex] = if (quickPartitionType == 3 && vGuides.size >= 2) {
                        if (activeGuideIndex == 0) {
                            v.coerceIn(minV, (vGuides[1] - minV).coerceAtLeast(minV))
                        } else {
                            v.coerceIn((vGuides[0] + minV).coerceAtMost(maxV), maxV)
                        }
                    } else {
                        v.coerceIn(minV, maxV)
                    }
                    invalidate()
                    onGuidesChangedListener?.onGuidesChanged()
                    return true
                }
                if (activeGuideType == 2 &&
                    activeGuideIndex in hGuides.indices && height > 0
                ) {
                    val h = height.toFloat()
                    val minH = (MIN_PARTITION_PX / h).coerceIn(0.02f, 0.49f)
                    val maxH = 1f - minH
                    val v = event.y / h
                    // Vertical counterpart of the column rule, for the three-row layout and the
                    // view's height.
                    hGuides[activeGuideIndex] = if (quickPartitionType == 4 && hGuides.size >= 2) {
                        if (activeGuideIndex == 0) {
                            v.coerceIn(minH, (hGuides[1] - minH).coerceAtLeast(minH))
                        } else {
                            v.coerceIn((hGuides[0] + minH).coerceAtMost(maxH), maxH)
                        }
                    } else {
                        v.coerceIn(minH, maxH)
                    }
                    invalidate()
                    onGuidesChangedListener?.onGuidesChanged()
                    return true
                }
                // A move without a held guide, or on a view with no size, goes to FrameLayout.
                return super.onTouchEvent(event)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (activeGuideType != 0) {
                    activeGuideType = 0
                    activeGuideIndex = -1
                    // A finished guide drag is reported as a click, and the gesture is consumed.
                    performClick()
                    return true
                }
                return super.onTouchEvent(event)
            }

            else -> return super.onTouchEvent(event)
        }
    }

    /** 各小区中心像素坐标。 */
    fun getPartitionCentersPx(): List<PointF> {
        // Each centre is the midpoint of one region from getPartitionRectsPx, in the same order,
        // and missing guides fall back to the defaults of initGuidesForType. Example: type 1 on
        // 1000 x 400 with the guide at 0.3 gives centres (150, 200) and (650, 200).
        val w = width.toFloat()
        val h = height.toFloat()
        if (w <= 0f || h <= 0f) return emptyList()
        return when (quickPartitionType) {
            in Int.MIN_VALUE..0 -> listOf(PointF(w / 2f, h / 2f))
            1 -> {
                val x = (vGuides.getOrElse(0) { 0.5f }) * w
                listOf(p((0f + x) / 2f, h / 2f), p((x + w) / 2f, h / 2f))
            }

            2 -> {
                val y = (hGuides.getOrElse(0) { 0.5f }) * h
                listOf(p(w / 2f, (0f + y) / 2f), p(w / 2f, (y + h) / 2f))
            }

            3 -> {
                val x0 = (vGuides.getOrElse(0) { 1f / 3f }) * w
                val x1 = (vGuides.getOrElse(1) { 2f / 3f }) * w
                listOf(
                    p((0f + x0) / 2f, h / 2f),
                    p((x0 + x1) / 2f, h / 2f),
                    p((x1 + w) / 2f, h / 2f)
                )
            }

            4 -> {
                val y0 = (hGuides.getOrElse(0) { 1f / 3f }) * h
                val y1 = (hGuides.getOrElse(1) { 2f / 3f }) * h
                listOf(
                    p(w / 2f, (0f + y0) / 2f),
                    p(w / 2f, (y0 + y1) / 2f),
                    p(w / 2f, (y1 + h) / 2f)
                )
            }

            // Four cells in the order top-left, top-right, bottom-left, bottom-right, split by the
            // first guide on each axis.
            5 -> {
                val x = (vGuides.firstOrNull() ?: 0.5f) * w
                val y = (hGuides.firstOrNull() ?: 0.5f) * h
                listOf(
                    rcenter(0f, 0f, x, y),
                    rcenter(x, 0f, w, y),
                    rcenter(0f, y, x, h),
                    rcenter(x, y, w, h)
                )
            }

            else -> emptyList()
        }
    }

    private fun p(x: Float, y: Float) = PointF(x, y)
    private fun rcenter(left: Float, top: Float, right: Float, bottom: Float) =
        PointF((left + right) / 2f, (top + bottom) / 2f)

    /** 各分区像素矩形。 */
    fun getPartitionRectsPx(): List<RectF> {
        // Regions run left to right or top to bottom and share edges at the guide positions. A
        // type of 0 or below gives the whole view as one region, and an unknown type gives none.
        val w = width.toFloat()
        val h = height.toFloat()
        if (w <= 0f || h <= 0f) return emptyList()
        return when (quickPartitionType) {
            in Int.MIN_VALUE..0 -> listOf(RectF(0f, 0f, w, h))
            1 -> {
                val x = (vGuides.getOrElse(0) { 0.5f }) * w
                listOf(RectF(0f, 0f, x, h), RectF(x, 0f, w, h))
            }

            2 -> {
                val y = (hGuides.getOrElse(0) { 0.5f }) * h
                listOf(RectF(0f, 0f, w, y), RectF(0f, y, w, h))
            }

            3 -> {
                val x0 = (vGuides.getOrElse(0) { 1f / 3f }) * w
                val x1 = (vGuides.getOrElse(1) { 2f / 3f }) * w
                listOf(RectF(0f, 0f, x0, h), RectF(x0, 0f, x1, h), RectF(x1, 0f, w, h))
            }

            4 -> {
                val y0 = (hGuides.getOrElse(0) { 1f / 3f }) * h
                val y1 = (hGuides.getOrElse(1) { 2f / 3f }) * h
                listOf(RectF(0f, 0f, w, y0), RectF(0f, y0, w, y1), RectF(0f, y1, w, h))
            }

            5 -> {
                val x = (vGuides.firstOrNull() ?: 0.5f) * w
                val y = (hGuides.firstOrNull() ?: 0.5f) * h
                listOf(
                    RectF(0f, 0f, x, y),
                    RectF(x, 0f, w, y),
                    RectF(0f, y, x, h),
                    RectF(x, y, w, h)
                )
            }

            else -> emptyList()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children draw first, so the border and guide lines appear on top of them.
        super.dispatchDraw(canvas)
        if (isBackground) {
            val rectF = Rect()
            val paint = Paint()
            paint.isAntiAlias = true
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth.toFloat()
            paint.color = strokeColor
            paint.strokeCap = Paint.Cap.ROUND
            // Inset by half the stroke, so the centred stroke lies inside the view's bounds:
            // integer division gives 15 / 2 = 7, and the stroke covers 0..14.5 on each edge.
            rectF.set(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2)
            canvas.drawRect(rectF, paint)
        }
        // Guide lines are 3 dp wide and centred on each fraction times the view's size.
        if (quickPartitionType > 0 && (vGuides.isNotEmpty() || hGuides.isNotEmpty())) {
            val linePaint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = 3f * resources.displayMetrics.density
                color = Color.parseColor("#3A8BFF")
            }
            val w = width.toFloat()
            val h = height.toFloat()
            for (v in vGuides) canvas.drawLine(v * w, 0f, v * w, h, linePaint)
            for (hv in hGuides) canvas.drawLine(0f, hv * h, w, hv * h, linePaint)
        }
    }


    /**
     * Only the stroke settings and the partition type are saved. Restoring assigns
     * quickPartitionType, whose setter puts the guides back to that type's defaults.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)
        savedState.strokeColor = strokeColor
        savedState.strokeWidth = strokeWidth
        savedState.quickPartitionType = quickPartitionType
        return savedState
    }

    /**
     * A state from another class goes to the superclass unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.getSuperState())
        strokeColor = state.strokeColor
        strokeWidth = state.strokeWidth
        quickPartitionType = state.quickPartitionType
    }

    class SavedState : View.BaseSavedState {
        var strokeColor: Int = 0
        var strokeWidth: Int = 0
        var quickPartitionType: Int = 0

        constructor(superState: Parcelable?) : super(superState)

        /**
         * Reads fields in the same order writeToParcel writes them, so the two must change
         * together.
         */
        private constructor(parcel: Parcel) : super(parcel) {
            strokeColor = parcel.readInt()
            strokeWidth = parcel.readInt()
            quickPartitionType = parcel.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(strokeColor)
            out.writeInt(strokeWidth)
            out.writeInt(quickPartitionType)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.Creator<SavedState> {
                    override fun createFromParcel(parcel: Parcel): SavedState {
                        return SavedState(parcel)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    companion object {
        /**
         * Smallest region size in pixels a drag may leave, converted to a fraction of the view's
         * size in onTouchEvent.
         */
        private const val MIN_PARTITION_PX = 120f
    }
}
