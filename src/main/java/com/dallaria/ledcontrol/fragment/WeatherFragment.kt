/*
 * Shows one weather element in two places: a control panel (`binding`) that edits the element's
 * style, location, text colour and background, and a preview (`weather1`) that is added into
 * `elementLayout` and can be dragged and resized through `freeView`. Every panel action follows
 * the same path: write the new value into `element`, call `save()`, then refresh the panel text
 * and the preview, usually through `setCity()`. The fields of `element` hold flags and choices as
 * strings, such as "0"/"1" and "1"/"2"/"3". `initWeather()` registers size listeners that copy
 * text sizes back into `element.fontsize` and keep icons and secondary labels in proportion.
 */
package com.dallaria.ledcontrol.fragment

import com.dallaria.ledcontrol.base.BaseFragment
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.bean.Element
import com.dallaria.ledcontrol.databinding.FragmentWeatherBinding
import com.dallaria.ledcontrol.databinding.Weather1Binding
import com.dallaria.ledcontrol.databinding.Weather2Binding
import com.dallaria.ledcontrol.fragment.dialog.ChooseLocationDialog
import com.dallaria.ledcontrol.fragment.dialog.SingleChoiceDialog
import com.dallaria.ledcontrol.fragment.dialog.StyleSelectDialog
import com.dallaria.ledcontrol.type.UiEvent
import com.dallaria.ledcontrol.utils.ColorUtils
import com.dallaria.ledcontrol.utils.CurrentApfUtils
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import com.dallaria.ledcontrol.utils.changeSize
import com.dallaria.ledcontrol.utils.logCat
import com.dallaria.ledcontrol.utils.pxToSp
import com.dallaria.ledcontrol.view.ColorPickerDialog
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class WeatherFragment : Hilt_WeatherFragment() {
    /**
     * The preview views live in `weather1`; `setCity`, `initWeather` and `programBaseViewAdd` all
     * work on this binding.
     */
    private val binding by ViewBindingDelegate(FragmentWeatherBinding::class.java, this)
    private val weather1 by ViewBindingDelegate(Weather1Binding::class.java, this)
    private val weather2 by ViewBindingDelegate(Weather2Binding::class.java, this)

    /**
     * Read lazily because `resources` is only available once the fragment is attached; used by the
     * `dp` extension at the bottom.
     */
    private val density by lazy {
        resources.displayMetrics.density
    }

    /**
     * The array order must match the stored `element.transparent` values: index 0 is opaque ("0")
     * and index 1 is transparent ("1"). The background dialog stores the chosen index as a string.
     */
    private val backgroundItems by lazy {
        arrayOf(getString(R.string.opaque), getString(R.string.transparent))
    }

    override fun setElement(element: Element?) {
        super.setElement(element)
    }

    override fun getName(context: Context): String {
        return context.getString(R.string.weather)
    }

    /**
     * 当前天气风格显示文案。
     */
    private val styles
        get() = when (element.selstyle) {
            "1" -> getString(R.string.style_1)
            "2" -> getString(R.string.style_2)
            "3" -> getString(R.string.style_3)
            else -> ""
        }

    /**
     * 自动定位城市开关文案，对应 element.autolocation。
     */
    private val autoLocation
        get() = when (element.autolocation) {
            "0" -> getString(R.string.designated_city)
            "1" -> getString(R.string.auto_locates_city)
            else -> ""
        }
    /**
     * Maps the stored "0"/"1" flag to the label shown in the panel; any other value shows an empty
     * label.
     */
    private val background
        get() = when (element.transparent) {
            "0" -> getString(R.string.opaque)
            "1" -> getString(R.string.transparent)
            else -> ""
        }

    /**
     * 根据风格显示对应的天气视图。
     */
    private fun getWeatherStyle() {
        when (element.selstyle) {
            "1" -> {
                weather1.tvCity1.visibility = View.VISIBLE
            }
            else -> {
                weather1.layoutWeather2.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Hides the view of the style that is current now. The style dialog calls this before it
     * overwrites `selstyle`, so the old layout disappears before `setCity` shows the new one.
     * Unknown styles fall back to the style 2 layout.
     */
    fun testDis() {
        when (element.selstyle) {
            "1" -> {
                weather1.tvCity1.visibility = View.GONE
            }
            "2" -> {
                weather1.layoutWeather2.visibility = View.GONE
            }
            "3" -> {
                weather1.layoutWeather3.visibility = View.GONE
            }
            else -> {
                weather1.layoutWeather2.visibility = View.GONE
            }
        }
    }

    /**
     * Rebuilds the preview for the current style: shows that style's layout, fills its texts from
     * `city`, sets minimum sizes, then resets `freeView` and reapplies the text colour. With a
     * blank city the default image is shown and the texts become empty.
     */
    fun setCity() {
        val hasCity = city.isNotBlank()
        weather1.imgDefaultWeather.visibility = if (!hasCity) View.VISIBLE else View.GONE

        // Each style first sets its own `freeView` minimum size
        // (`style1Size`/`style2Size`/`style3Size`), and `resetSize` runs after that at the end of
        // the method.
        when (element.selstyle) {
            "1" -> {
                weather1.tvCity1.visibility = View.VISIBLE
                weather1.tvCity1.text = if (hasCity) getString(R.string.weather1, this.city) else ""
                style1Size()
            }
            "3" -> {
                weather1.layoutWeather3.visibility = View.VISIBLE
                weather1.tvWeatherToday.visibility = if (hasCity) View.VISIBLE else View.GONE
                weather1.tvWeatherTomorrow.visibility = if (hasCity) View.VISIBLE else View.GONE
                weather1.tvWeatherAfterTomorrow.visibility = if (hasCity) View.VISIBLE else View.GONE
                weather1.imgToday.visibility = if (hasCity) View.VISIBLE else View.GONE
                weather1.imgTomorrow.visibility = if (hasCity) View.VISIBLE else View.GONE
                weather1.imgAfterTomorrow.visibility = if (hasCity) View.VISIBLE else View.GONE
                // Posted so it runs after layout, when `tvWeatherToday` has its final size. The
                // day labels get 0.8 times the converted size; for example, 20 becomes 16.
                weather1.layoutWeather3.post {
                    weather1.tvToday.textSize = weather1.tvWeatherToday.textSize.pxToSp() * 0.8f
                    weather1.tvTomorrow.textSize = weather1.tvWeatherToday.textSize.pxToSp() * 0.8f
                    weather1.tvAfterTomorrow.textSize = weather1.tvWeatherToday.textSize.pxToSp() * 0.8f
                    weather1.tvToday.text = if (hasCity) getString(R.string.weather3_day1, this.city) else ""
                    weather1.tvTomorrow.text = if (hasCity) getString(R.string.weather3_day2, this.city) else ""
                    weather1.tvAfterTomorrow.text = if (hasCity) getString(R.string.weather3_day3, this.city) else ""
                    logCat("testShow: ${weather1.layoutToday.width}  ${weather1.layoutToday.height}")
                }

                style3Size()
            }
            "2" -> {
                weather1.layoutWeather2.visibility = View.VISIBLE
                weather1.tvCity2.text = if (hasCity) getString(R.string.weather2, this.city) else ""
                weather1.imgIcon.visibility = if (hasCity) View.VISIBLE else View.GONE
                // Sets the inner layout's width to MATCH_PARENT for 110 ms and then restores the
                // saved width. This forces a new measure pass after the city text changes.
                weather1.tvCity2.post {
                    // 强制重新测量和布局
                    val layoutParams = weather1.layoutWeather2in.layoutParams as LinearLayoutCompat.LayoutParams
                    val originalWidth = layoutParams.width
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    weather1.layoutWeather2in.layoutParams = layoutParams
                    lifecycleScope.launch {
                        delay(110)
                        layoutParams.width = originalWidth
                        weather1.layoutWeather2in.layoutParams = layoutParams
                        // The icon side is 2.6 times the text size in pixels, so a 20 px city text
                        // gives a 52 px icon.
                        weather1.imgIcon.layoutParams.width = (weather1.tvCity2.textSize * 2.6).toInt()
                        weather1.imgIcon.layoutParams.height = (weather1.tvCity2.textSize * 2.6).toInt()
                        weather1.imgIcon.requestLayout()
                    }
                }
                style2Size()
            }
            else -> {
                //默认只更新样式2的城市文本
                weather1.tvCity2.text = if (hasCity) getString(R.string.weather2, this.city) else ""
            }
        }
        // Runs after the style branch, so the minimum size just set for the chosen style is
        // already in place.
        freeView.resetSize()
        applyWeatherTextColorsFromElement()
    }


    /**
     * Joins country, province and city with single spaces. When all three are empty the result is
     * two spaces, which counts as blank.
     */
    private val location
        get() = "${element?.cnty} ${element?.province} ${element?.selcity}"

    /**
     * 当前选中的城市名称。
     */
    private val city
        get() = element.selcity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    /**
     * 视图初始化：
     * 1) 设置 freeView 的 checkup 回调，拖动/缩放完成后保存；
     * 2) 按 element 当前状态刷新天气视图并注册尺寸监听；
     * 3) 自动定位开启时改为指定城市并保存；
     * 4) 绑定控制面板的点击事件（选择风格、选择地点、颜色选择、背景切换等）。
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        freeView.setOnCheckUpListener { logCat("setOnCheckUpListener");save() }
        setCity()
        initWeather()
        // An element saved with auto-location on is switched to a designated city and saved here.
        // The panel label set below therefore reads "designated city".
        if (element.autolocation == "1"){
            element.autolocation = "0"

            save()
        }
        // ====== 控制面板刷新 ======
        binding.tvWeatherStyle.text = styles
        // `ifBlank` turns the all-empty case ("  ") into the select prompt. The location dialog
        // below sets the text without this fallback.
        binding.tvWeatherLocation.text = location.ifBlank { getString(R.string.select_dev) }
        binding.tvAutoLocation.text = autoLocation
        binding.tvBackground.text = background
        binding.viewBgColor.setBackgroundColor(Color.parseColor(element.selbgcolor))

        // ====== 点击事件：事件里完成数据写入 + 持久化 + UI刷新 ======
        binding.tvWeatherStyle.setOnClickListener {
            // The callback order matters: hide the old style, store the new id, persist it,
            // relabel the panel, then build the new layout.
            StyleSelectDialog(element.selstyle) {
                testDis()
                element.selstyle = it.id
                save()
                binding.tvWeatherStyle.text = styles
                setCity()
            }.show(childFragmentManager, "Choice")
        }
        binding.tvWeatherLocation.setOnClickListener {
            // All three location fields are written before `location` is read, so the label and
            // the saved element agree.
            ChooseLocationDialog {
                element.cnty = it.country
                element.province = it.province
                element.selcity = it.city

                binding.tvWeatherLocation.text = location
                save()

                setCity()
            }.show(childFragmentManager, "Choose")
        }
        binding.viewTvColor.setOnClickListener {
            // The picked colour is stored as hex, and the text views are then recoloured from that
            // stored string rather than from the raw int.
            showPlatformDialog(ColorPickerDialog(requireContext(), Color.parseColor(element.txtcolor)) { color ->
                val hex = ColorUtils.toHex(color)
                element.txtcolor = hex
                save()

                applyWeatherTextColorsFromElement()
            })
        }

        binding.tvBackground.setOnClickListener {
                    // `it` is the chosen index. Index 0 restores the saved background colour; any
                    // other index makes the preview transparent.
                    SingleChoiceDialog(backgroundItems, element.transparent) {
                        element.transparent = it.toString()

                        save()

                        binding.tvBackground.text = background

                        weather1.root.setBackgroundColor(
                            if (it == 0) {
                                Color.parseColor(element.selbgcolor)
                            } else {
                                Color.TRANSPARENT
                            }
                        )
                    }.show(childFragmentManager, "Background")
        }

        // Applies the new colour right away to both the preview root and the swatch (`it`) that
        // was clicked.
        binding.viewBgColor.setOnClickListener {
            showPlatformDialog(ColorPickerDialog(requireContext(), Color.parseColor(element.selbgcolor)) { color ->
                val hex = ColorUtils.toHex(color)
                element.selbgcolor = hex
                save()

                weather1.root.setBackgroundColor(color)
                it.setBackgroundColor(color)
            })
        }

        // 监听 ViewModel 的事件流；转屏事件时延迟 100ms
        lifecycleScope.launch {
            // 使用 repeatOnLifecycle 确保只在 STARTED 状态下收集事件
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Collection runs only while the view lifecycle is at least STARTED and restarts
                // on each return to STARTED. A `ChangeOri` event only pauses this collector for
                // 100 ms before it takes the next event.
                viewModel.uiState.collect  {
                    if (it is UiEvent.ChangeOri) {
                        delay(100)
                    }
                }
            }
        }
    }


    /**
     * 初始化背景与尺寸变化监听：
     * 1) 当 weather1.tvCity1 文本大小变化 → 写回 element.fontsize；
     * 2) 当 weather1.tvCity2 文本大小变化 → 写回 element.fontsize 并更新 icon 图片大小；
     * 3) 当 weather1.layoutToday 尺寸变化 → 更新 today/tomorrow/afterTomorrow 图片大小；
     * 4) 当 tvWeatherToday/Tomorrow/AfterTomorrow 字体变化 → 设置 tvToday/Tomorrow/AfterTomorrow 字体为其 0.8 倍。
     */
    private fun initWeather() {
        // The initial background follows the same rule as the background dialog: "0" uses
        // `selbgcolor`, and anything else is transparent.
        weather1.layoutWeatherRoot.setBackgroundColor(if (element.transparent=="0") Color.parseColor(element.selbgcolor) else  Color.TRANSPARENT)
        // Each text size reported for style 1's city text is truncated to an int and stored as the
        // element's font size.
        weather1.tvCity1.changeSizeListener { x ->
            element.fontsize = x.toInt()
        }
        // 监听文本 2 变化：调整 icon 尺寸（字体像素 * 2.6，不超过横竖屏最大高度）
        weather1.tvCity2.changeSizeListener { textSize ->
            element.fontsize = textSize.toInt()
            // The icon target is 2.6 times the text size, capped by the maximum image height for
            // the current screen direction. For example, a 40 px text gives 104, and an 80 px cap
            // reduces it to 80.
            val begin = (textSize * 2.6).toInt()
            val maxSize = if (CurrentApfUtils.screenDirection == 1)
                resources.getDimensionPixelSize(R.dimen.max_image_height1)
            else
                resources.getDimensionPixelSize(R.dimen.max_image_height)
            val targetSize = begin.coerceAtMost(maxSize).coerceAtMost(begin)
            weather1.imgIcon.changeSize(targetSize)
        }

        // 监听 today 行尺寸变化：同步更新三张图片大小
        weather1.layoutToday.changeSizeListener { width, height ->
            val maxHeight = resources.getDimensionPixelSize(R.dimen.max_image_height).toFloat()
            // The side is the smallest of height/2.8, width/2.8 and the maximum image height. For
            // example, a 280×140 row gives min(50, 100) = 50 when the maximum is at least 50.
            val targetSize = (height / 2.8f).coerceAtMost(maxHeight)
                .coerceAtMost(width / 2.8f).toInt()

            weather1.imgToday.changeSize(targetSize)
            weather1.imgTomorrow.changeSize(targetSize)
            weather1.imgAfterTomorrow.changeSize(targetSize)
        }

        // 监听 day size 变化：同步 tvToday 的显示尺寸
        weather1.tvWeatherToday.changeSizeListener { textSize ->
            element.fontsize = textSize.toInt()
            // The companion label follows at 0.8 of the converted size. Only the "today" listener
            // also writes `element.fontsize`; the tomorrow and after-tomorrow listeners below only
            // resize their labels.
            weather1.tvToday.textSize = (textSize.pxToSp()) * 0.8f
        }

        // Keeps the "tomorrow" label at 0.8 of its weather text.
        weather1.tvWeatherTomorrow.changeSizeListener { textSize ->
            weather1.tvTomorrow.textSize = (textSize.pxToSp()) * 0.8f
        }

        weather1.tvWeatherAfterTomorrow.changeSizeListener { textSize ->
            weather1.tvAfterTomorrow.textSize = (textSize.pxToSp()) * 0.8f
        }
    }

    /**
     * 在 IO 线程保存当前 element。
     */
    private fun save() {
        // Each call starts its own coroutine in `lifecycleScope` on `Dispatchers.IO`, so the
        // caller carries on before the write finishes.
        lifecycleScope.launch (Dispatchers.IO){
            element.save()
        }
    }

    /**
     * 将 element.txtcolor 同步到所有“天气文字 View”的颜色上。
     */
    private fun applyWeatherTextColorsFromElement() {
        // `Color.parseColor` throws on a string it cannot parse; in that case black is used
        // instead.
        val textColor = try {
            Color.parseColor(element.txtcolor)
        } catch (e: Exception) {
            Color.parseColor("#000000")
        }
        binding.viewTvColor.setBackgroundColor(textColor)
        weather1.tvCity1.setTextColor(textColor)
        weather1.tvCity2.setTextColor(textColor)
        weather1.tvToday.setTextColor(textColor)
        weather1.tvTomorrow.setTextColor(textColor)
        weather1.tvAfterTomorrow.setTextColor(textColor)
        weather1.tvWeatherToday.setTextColor(textColor)
        weather1.tvWeatherTomorrow.setTextColor(textColor)
        weather1.tvWeatherAfterTomorrow.setTextColor(textColor)
    }

    /**
     * 调用父类处理后，延迟 200ms 将天气视图加入 elementLayout 的最底层。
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
        lifecycleScope.launch{
            delay(200)
            // Index 0 puts the preview beneath the children already in `elementLayout`, and the
            // 200 ms delay runs this after the superclass call returns.
            elementLayout.addView(weather1.root, 0)
        }

    }

    /**
     * Style 3 gets a small floor of 10×10 dp, so the three-day row can shrink far.
     */
    private fun style3Size() {
        freeView.minWidth = 10.dp
        freeView.minHeight = 10.dp
    }

    private fun style2Size() {
        freeView.minWidth = 120.dp
        freeView.minHeight = 32.dp
    }

    private fun style1Size() {
        freeView.minWidth = 120.dp
        freeView.minHeight = 24.dp
    }

    /**
     * Rounds to the nearest pixel. For example, 120 at density 1.5 gives 180.5, which truncates to
     * 180.
     */
    private val Number.dp: Int
        get() = (this.toFloat() * density + 0.5f).toInt()
}
