/*
 * Edits one clock element and keeps a live preview of it in step: which date, week, time and lunar
 * segments show, the pattern of the date, week and time, their colors, the font size and
 * single-line mode. onViewCreated loads the pattern arrays into TimeUtils2, copies the element's
 * fields into the controls and builds the dialogs. programBaseViewAdd builds the DateTextView
 * preview, whose segments are addressed by index 0 date, 1 week, 2 time, 3 lunar. Each handler
 * writes the element field, calls save(), then updates the matching swatch or label and the
 * preview segment. Dialog and switch callbacks touch dateTextView, so programBaseViewAdd must run
 * before they fire.
 */
package com.dallaria.ledcontrol.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.SeekBar
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.base.BaseFragment
import com.dallaria.ledcontrol.bean.Element
import com.dallaria.ledcontrol.databinding.FragmentClockBinding
import com.dallaria.ledcontrol.utils.ColorUtils
import com.dallaria.ledcontrol.utils.DisplayUtils
import com.dallaria.ledcontrol.utils.TimeUtils2
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import com.dallaria.ledcontrol.view.ColorPickerDialog
import com.dallaria.ledcontrol.view.DateTextView

class ClockFragment : BaseFragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private val TAG = "ClockFragment"

    private val binding by ViewBindingDelegate(FragmentClockBinding::class.java, this)

    /**
     * The shared dialog sets all five colors at once; the other four each change one segment's
     * color.
     */
    private lateinit var colorDialog: ColorPickerDialog
    private lateinit var dateColorDialog: ColorPickerDialog
    private lateinit var weekColorDialog: ColorPickerDialog
    private lateinit var timeColorDialog: ColorPickerDialog
    private lateinit var lunarColorDialog: ColorPickerDialog

    /**
     * Single-choice pattern pickers; a choice is kept in the matching index field and applied only
     * on OK.
     */
    private lateinit var dateDialog: AlertDialog
    private lateinit var weekDialog: AlertDialog
    private lateinit var timeDialog: AlertDialog

    /**
     * Pending list selections. Each comes from indexOf on the stored style, so it is -1 when that
     * style is not in the pattern array, and the OK handlers return without change in that case.
     */
    private var dateIndex = 0
    private var weekIndex = 0
    private var timeIndex = 0

    /**
     * Assigned only in programBaseViewAdd; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dateTextView: DateTextView

    override fun getName(context: Context): String = context.getString(R.string.date_clock)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These arrays must be loaded before initDialog, which reads them for indexOf and for the
        // list items.
        TimeUtils2.datePattern = resources.getStringArray(R.array.date_pattern_list)
        TimeUtils2.weekPattern = resources.getStringArray(R.array.week_pattern_list)
        TimeUtils2.timePattern = resources.getStringArray(R.array.time_pattern_list)
        freeView?.let {
            it.minHeight = 100
        }
        // The controls are filled and the dialogs and seek bar listener are set up only when an
        // element is present.
        if (element != null) {
            binding.apply {
                // isTxtColor 1 means one shared color is in use, so the shared swatch shows and
                // txtStyle is hidden; 0 gives the reverse.
                txtColor.visibility = if (element.isTxtColor == 1) View.VISIBLE else View.GONE
                txtStyle.visibility = if (element.isTxtColor == 0) View.VISIBLE else View.GONE
                dateStyle.text = element.dayStyle
                weekStyle.text = element.weekStyle
                timeStyle.text = element.timeStyle
                cbDate.isChecked = element.showDate == 1
                cbWeek.isChecked = element.showWeek == 1
                cbTime.isChecked = element.showTime == 1
                lunarStyle.isChecked = element.showLunar == 1
                singleStyle.isChecked = element.isSingle == 1
                // Progress 0..22 maps to font size 1..23 by adding one; for example font size 10
                // sets progress 9. No listener is attached yet, so this does not write back.
                sbTxtSize.max = 22
                sbTxtSize.progress = element.fontsize - 1
                tvTextSize.text = element.fontsize.toString()
                // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
                // every stored color must be a parseable color string.
                txtColor.background = getDrawable(parseColor(element.txtcolor))
                dateColor.background = getDrawable(parseColor(element.dateTxtColor))
                weekColor.background = getDrawable(parseColor(element.weekTxtColor))
                timeColor.background = getDrawable(parseColor(element.timeTxtColor))
                lunarColor.background = getDrawable(parseColor(element.lunarTxtColor))
            }
            initDialog()
        }
        binding.colorPicker.setOnClickListener(this)
        binding.dateStyle.setOnClickListener(this)
        binding.weekStyle.setOnClickListener(this)
        binding.timeStyle.setOnClickListener(this)
        binding.lunarPicker.setOnClickListener(this)
        binding.singlePicker.setOnClickListener(this)
        binding.dateColor.setOnClickListener(this)
        binding.weekColor.setOnClickListener(this)
        binding.timeColor.setOnClickListener(this)
        binding.lunarColor.setOnClickListener(this)

        // The four checkboxes share onCheckedChanged; the single-line switch has its own handler
        // below.
        binding.cbDate.setOnCheckedChangeListener(this)
        binding.cbWeek.setOnCheckedChangeListener(this)
        binding.cbTime.setOnCheckedChangeListener(this)
        binding.lunarStyle.setOnCheckedChangeListener(this)
        // Saves at once on each toggle and calls dateTextView directly, so it relies on the
        // preview already existing.
        binding.singleStyle.setOnCheckedChangeListener { _, isChecked ->
            dateTextView.setSingleLine(isChecked)
            element.isSingle = if (isChecked) 1 else 0
            element.save()
        }
    }

    override fun setElement(element: Element) {
        super.setElement(element)
    }

    /**
     * Calls the base first, then wraps the preview in a full-width, wrap-content FrameLayout and
     * adds it to elementLayout; the size and offset arguments go only to the base.
     */
    override fun programBaseViewAdd(
        w: Int,
        h: Int,
        l: Int,
        t: Int,
        viewGroup: ViewGroup,
        apfW: Int,
        apfH: Int
    ) {
        super.programBaseViewAdd(w, h, l, t, viewGroup, apfW, apfH)
        val frameLayout = FrameLayout(viewGroup.context)
        frameLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The order of addText calls fixes the segment indices used by setColor, setText and
        // setDisplay. The text count is 32 minus the font size, so size 10 gives 22, the same rule
        // the seek bar applies.
        dateTextView = DateTextView.Builder(viewGroup.context)
            .addText(
                TimeUtils2.formatDate(element.dayStyle),
                parseColor(element.dateTxtColor),
                isDisplay(element.showDate)
            )
            .addText(
                TimeUtils2.formatWeek(element.weekStyle),
                parseColor(element.weekTxtColor),
                isDisplay(element.showWeek)
            )
            .addText(
                TimeUtils2.formatTime(element.timeStyle),
                parseColor(element.timeTxtColor),
                isDisplay(element.showTime)
            )
            .addText(
                TimeUtils2.formatLunar(),
                parseColor(element.lunarTxtColor),
                isDisplay(element.showLunar)
            ).setTextCount(32 - element.fontsize)
            .setSingleLine(element.isSingle == 1)
            .create()
        Log.d(
            TAG,
            "Init  showDate: " + element.showDate + "  showWeek: " + element.showWeek + "  showTime:" + element.showTime + "  showLunar:" + element.showLunar
        )
        frameLayout.addView(dateTextView)
        elementLayout.addView(frameLayout)
    }


    /**
     * Throws on a malformed string, as Color.parseColor does.
     */
    private fun parseColor(color: String) = Color.parseColor(color)

    /**
     * Must run after the pattern arrays are assigned in onViewCreated, since the indices and list
     * items are read from them.
     */
    private fun initDialog() {
        binding.sbTxtSize.setOnSeekBarChangeListener(seekBarChangeListener)
        // Writes the same hex to txtcolor and all four segment colors, sets isTxtColor to 1 and
        // saves once, then repaints all five swatches and the whole preview.
        colorDialog =
            ColorPickerDialog(context, Color.parseColor(element.txtcolor)) { color: Int ->
                element.run {
                    txtcolor = ColorUtils.toHex(color)
                    dateTxtColor = txtcolor
                    weekTxtColor = txtcolor
                    timeTxtColor = txtcolor
                    lunarTxtColor = txtcolor
                    isTxtColor = 1
                    save()
                }
                binding.run {
                    txtColor.visibility = View.VISIBLE
                    txtStyle.visibility = View.GONE
                    txtColor.background = getDrawable(color)
                    dateColor.background = getDrawable(color)
                    weekColor.background = getDrawable(color)
                    timeColor.background = getDrawable(color)
                    lunarColor.background = getDrawable(color)
                }
                dateTextView.setAllColor(color)
            }
        // Changing one segment color switches the element to per-segment mode (isTxtColor 0) and
        // swaps the shared swatch for txtStyle; the other segment colors keep their stored values.
        dateColorDialog =
            ColorPickerDialog(context, Color.parseColor(element.dateTxtColor)) { color: Int ->
                element.dateTxtColor = ColorUtils.toHex(color)
                binding.txtColor.visibility = View.GONE
                binding.txtStyle.visibility = View.VISIBLE
                element.isTxtColor = 0
                element.save()
                binding.dateColor.background = getDrawable(color)
                dateTextView.setColor(0, color)
            }
        weekColorDialog =
            ColorPickerDialog(context, Color.parseColor(element.weekTxtColor)) { color: Int ->
                element.weekTxtColor = ColorUtils.toHex(color)
                binding.txtColor.visibility = View.GONE
                binding.txtStyle.visibility = View.VISIBLE
                element.isTxtColor = 0
                element.save()
                binding.weekColor.background = getDrawable(color)
                dateTextView.setColor(1, color)
            }
        timeColorDialog =
            ColorPickerDialog(context, Color.parseColor(element.timeTxtColor)) { color: Int ->
                element.timeTxtColor = ColorUtils.toHex(color)
                binding.txtColor.visibility = View.GONE
                binding.txtStyle.visibility = View.VISIBLE
                element.isTxtColor = 0
                element.save()
                binding.timeColor.background = getDrawable(color)
                dateTextView.setColor(2, color)
            }

        lunarColorDialog =
            ColorPickerDialog(context, Color.parseColor(element.lunarTxtColor)) { color: Int ->
                element.lunarTxtColor = ColorUtils.toHex(color)
                binding.txtColor.visibility = View.GONE
                binding.txtStyle.visibility = View.VISIBLE
                element.isTxtColor = 0
                element.save()
                binding.lunarColor.background = getDrawable(color)
                dateTextView.setColor(3, color)
            }
        // Start each list at the stored style; -1 means no item starts checked.
        dateIndex = TimeUtils2.datePattern.indexOf(element.dayStyle)
        weekIndex = TimeUtils2.weekPattern.indexOf(element.weekStyle)
        timeIndex = TimeUtils2.timePattern.indexOf(element.timeStyle)
        dateDialog = AlertDialog.Builder(context)
            .setTitle(R.string.date_format)
            .setSingleChoiceItems(
                TimeUtils2.datePattern,
                dateIndex
            ) { dialogInterface: DialogInterface?, i: Int -> dateIndex = i }
            .setPositiveButton(R.string.ok) { dialogInterface: DialogInterface?, i: Int ->
                if (dateIndex < 0) return@setPositiveButton
                element.dayStyle =
                    TimeUtils2.datePattern[dateIndex]
                // The chosen index is passed to formatDate here, while programBaseViewAdd passes
                // the stored style string.
                dateTextView.setText(0, TimeUtils2.formatDate(dateIndex))
                binding.dateStyle.text = element.dayStyle
                element.save()
            }
            .setNegativeButton(R.string.cancel, null)
            .setOnDismissListener {
                // Restore the checked item to the saved style when the dialog closes
                dateIndex = TimeUtils2.datePattern.indexOf(element.dayStyle)
                // dateDialog is already assigned when this runs, because dismissal only happens
                // after create() has returned.
                dateDialog.listView.setItemChecked(dateIndex, true)
            }.create()
        // Same flow as the date dialog, for the week pattern and preview segment 1.
        weekDialog = AlertDialog.Builder(context)
            .setTitle(R.string.week_format)
            .setSingleChoiceItems(
                TimeUtils2.weekPattern,
                weekIndex
            ) { dialogInterface: DialogInterface?, i: Int -> weekIndex = i }
            .setPositiveButton(R.string.ok) { dialogInterface: DialogInterface?, i: Int ->
                if (weekIndex < 0) return@setPositiveButton
                element.weekStyle =
                    TimeUtils2.weekPattern[weekIndex]
                dateTextView.setText(1, TimeUtils2.formatWeek(weekIndex))
                binding.weekStyle.text = element.weekStyle
                element.save()
            }
            .setNegativeButton(R.string.cancel, null)
            .setOnDismissListener {
                // After Cancel or outside dismissal, the index and checked row fall back to the
                // saved week style.
                weekIndex = TimeUtils2.weekPattern.indexOf(element.weekStyle)
                weekDialog.listView.setItemChecked(weekIndex, true)
            }.create()
        // Same flow again, for the time pattern and preview segment 2.
        timeDialog = AlertDialog.Builder(context)
            .setTitle(R.string.time_format)
            .setSingleChoiceItems(
                TimeUtils2.timePattern,
                timeIndex
            ) { dialogInterface: DialogInterface?, i: Int -> timeIndex = i }
            .setPositiveButton(R.string.ok) { dialogInterface: DialogInterface?, i: Int ->
                if (timeIndex < 0) return@setPositiveButton
                element.timeStyle =
                    TimeUtils2.timePattern[timeIndex]
                dateTextView.setText(2, TimeUtils2.formatTime(timeIndex))
                binding.timeStyle.text = element.timeStyle
                element.save()
            }
            .setNegativeButton(R.string.cancel, null)
            .setOnDismissListener {
                // After Cancel or outside dismissal, the index and checked row fall back to the
                // saved time style.
                timeIndex = TimeUtils2.timePattern.indexOf(element.timeStyle)
                timeDialog.listView.setItemChecked(timeIndex, true)
            }.create()
    }

    /**
     * colorPicker and txtStyle both open the shared-color dialog; ids with no branch do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.colorPicker, R.id.txtStyle -> showPlatformDialog(colorDialog)
            R.id.dateColor -> showPlatformDialog(dateColorDialog)
            R.id.weekColor -> showPlatformDialog(weekColorDialog)
            R.id.timeColor -> showPlatformDialog(timeColorDialog)
            R.id.lunarColor -> showPlatformDialog(lunarColorDialog)
            R.id.dateStyle -> showPlatformDialog(dateDialog)
            R.id.weekStyle -> showPlatformDialog(weekDialog)
            R.id.timeStyle -> showPlatformDialog(timeDialog)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Returns before saving when the preview is not built yet, so the checkbox and element can
        // then differ. The initial isChecked values in onViewCreated are set before this listener
        // is attached, so they do not reach here.
        if (!this::dateTextView.isInitialized) return
        when (buttonView.id) {
            R.id.cbDate -> {
                dateTextView.setDisplay(0, isChecked)
                element.showDate = if (isChecked) 1 else 0
            }

            R.id.cbWeek -> {
                dateTextView.setDisplay(1, isChecked)
                element.showWeek = if (isChecked) 1 else 0
            }

            R.id.cbTime -> {
                dateTextView.setDisplay(2, isChecked)
                element.showTime = if (isChecked) 1 else 0
            }

            R.id.lunarStyle -> {
                dateTextView.setDisplay(3, isChecked)
                element.showLunar = if (isChecked) 1 else 0
            }
        }
        // Runs for every id that gets past the guard, including ones that match no branch.
        element.save()
        Log.d(
            TAG,
            "Change  showDate: " + element.showDate + "  showWeek: " + element.showWeek + "  showTime:" + element.showTime + "  showLunar:" + element.showLunar
        )
    }

    /**
     * Progress changes update the element and preview on every step, but save only happens when a
     * touch drag ends. For example progress 0 gives font size 1 and text count 31.
     */
    val seekBarChangeListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            element.fontsize = progress + 1
            binding.tvTextSize.text = element.fontsize.toString()
            dateTextView.setTextCount(32 - element.fontsize)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            element.save()
        }
    }


    /**
     * Rounded swatch with a 2dp corner radius filled with the given color.
     */
    fun getDrawable(color: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = DisplayUtils.dip2px(context, 2f).toFloat()
        drawable.setColor(color)
        return drawable
    }

    /**
     * Resets all three pending indices to the positions of the stored styles.
     */
    val onDismissListener: DialogInterface.OnDismissListener =
        DialogInterface.OnDismissListener {
            dateIndex = TimeUtils2.datePattern.indexOf(element.dayStyle)
            weekIndex = TimeUtils2.weekPattern.indexOf(element.weekStyle)
            timeIndex = TimeUtils2.timePattern.indexOf(element.timeStyle)
        }

    /**
     * Logs the four display flags when the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        Log.d(
            TAG,
            "destroy  showDate: " + element.showDate + "  showWeek: " + element.showWeek + "  showTime:" + element.showTime + "  showLunar:" + element.showLunar
        )
    }

    /**
     * Only the value 1 counts as shown; any other value hides the segment.
     */
    private fun isDisplay(show: Int): Boolean {
        return show == 1
    }
}
