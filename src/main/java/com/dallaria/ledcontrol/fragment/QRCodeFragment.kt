/*
 * Shows a QR code element on an editing canvas: the element's text is encoded with ZXing into a
 * black-and-white bitmap, and the element is kept square. When the base class adds the element's
 * view, a white-backed image view goes in beneath the element layout's other children. The type
 * and content dialogs update the element, refresh the view and save it off the main thread. Each
 * coordinate change keeps the square side through the base class's recalculation. The square is
 * then placed inside the apfW × apfH area and mapped to pixel margins on the canvas, and
 * orientation events from the view model repeat that placement.
 */
package com.dallaria.ledcontrol.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.setPadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.base.BaseFragment
import com.dallaria.ledcontrol.databinding.FragmentQrCodeBinding
import com.dallaria.ledcontrol.fragment.dialog.InputBottomDialog
import com.dallaria.ledcontrol.fragment.dialog.SingleChoiceDialog
import com.dallaria.ledcontrol.type.UiEvent
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import java.util.EnumMap
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class QRCodeFragment : BaseFragment() {

    private lateinit var imgQrCode: AppCompatImageView
    private val binding: FragmentQrCodeBinding by ViewBindingDelegate(FragmentQrCodeBinding::class.java, this)
    private val density: Float by lazy {
        ZC_Application.app.resources.displayMetrics.density
    }
    /**
     * The setter keeps this at 120 or more, so assigning min(80, 200) = 80 stores 120.
     */
    private var min = 120
        set(value) {
            field = max(value, 120)
        }
    private val contentItems by lazy {
        arrayOf(getString(R.string.content), getString(R.string.content_plus))
    }
    /**
     * One hint map is reused by every encode, and encodeBitmap rewrites the same two keys on each
     * call.
     */
    private val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)

    override fun onDestroyView() {
        super.onDestroyView()
        // 移除全局布局监听器
        activity?.findViewById<View>(android.R.id.content)?.viewTreeObserver?.removeOnGlobalLayoutListener { }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        freeView?.apply {
            isQRCode = true
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 设置初始内容
        val content = element.content!!.takeIf { it.isNotEmpty() }
        if (content != null) {
            binding.tvQrcode.text = getString(R.string.qr_content, content)
            imgQrCode.setImageBitmap(generateQRCode(content))
        } else {
            binding.tvQrcode.text = getString(R.string.qr_content, "")
        }
        // qrcodeType is stored as a string and parsed as an index into the two-entry contentItems,
        // so a value outside 0..1 throws here.
        binding.tvType.text = contentItems[element.qrcodeType.toInt()]
        // 设置点击事件
        binding.tvType.setOnClickListener {
            SingleChoiceDialog(contentItems,element.qrcodeType,title = getString(R.string.type_tips)){index->
                element.qrcodeType = index.toString()
                binding.tvType.text = contentItems[index]
                save()
            }.show(childFragmentManager, "QR TYPE")
        }
        binding.layoutQrcode.setOnClickListener {
            InputBottomDialog(element.content, R.string.generate_qrcode_tips) { content ->
                element.content = content
                imgQrCode.setImageBitmap(generateQRCode(content))
                binding.tvQrcode.text = getString(R.string.qr_content, content)
                save()
            }.show(childFragmentManager, "Dy Param")
        }
        // Collection runs only while the view is at least STARTED. Each ChangeOri waits 100 ms and
        // then reads the container's current size to re-place the square.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { value ->
                    when (value) {
                        is UiEvent.ChangeOri -> {
                            delay(100L)
                            syncQrLayoutWithinCanvas()
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    override fun getName(context: Context): String {
        return context.getString(R.string.qrcode)
    }

    override fun changeCoordinate(w: Int, h: Int, apfW: Int, apfH: Int) {
        // The shorter side is captured before the base class recomputes width and height, then
        // reapplied so the element stays square.
        val preservedSize = squareApfSize()
        super.changeCoordinate(w, h, apfW, apfH)
        restoreSquareSize(preservedSize, apfW, apfH)
        applyQrBounds(w, h, apfW, apfH)
    }

    override fun changeCoordinate2(w: Int, h: Int, apfW: Int, apfH: Int, scale: Float) {
        val preservedSize = squareApfSize()
        super.changeCoordinate2(w, h, apfW, apfH, scale)
        restoreSquareSize(preservedSize, apfW, apfH)
        applyQrBounds(w, h, apfW, apfH)
    }

    override fun programBaseViewAdd(
        w: Int,
        h: Int,
        l: Int,
        t: Int,
        viewGroup: ViewGroup,
        apfW: Int,
        apfH: Int
    ) {
        // A non-square element is cut to its shorter side: 300×200 becomes 200×200, but 100×200
        // becomes 120×120 because the min setter raises 100 to 120.
        if(element.width != element.height){
            min = min(element.width,element.height)
            element.width = min
            element.height = min
        }
        super.programBaseViewAdd(w, h, l, t, viewGroup, apfW, apfH)
        imgQrCode = AppCompatImageView(viewGroup.context).apply {
            id = R.id.img_qrcode
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_XY
            // The 5 dp padding leaves a white border around the bitmap, which is encoded with a
            // zero margin.
            setPadding(5.dp())
            setBackgroundColor(Color.WHITE)
            setImageResource(R.drawable.qr_code)
        }
        // Index 0 places the image beneath any children already in elementLayout.
        elementLayout.addView(imgQrCode, 0)
    }

    /**
     * Both sides positive gives the shorter one. If either side is zero or negative, the larger is
     * used instead, so 0×150 gives 150.
     */
    private fun squareApfSize(): Int {
        return if (element.width > 0 && element.height > 0) {
            min(element.width, element.height)
        } else {
            max(element.width, element.height)
        }
    }

    private fun restoreSquareSize(preservedSize: Int, apfW: Int, apfH: Int) {
        val maxSquareSize = min(apfW, apfH)
        // The size is capped to fit the apf area and then floored at 120, and the floor wins when
        // the area is smaller. Preserved 500 in a 400×300 area gives 300, and in a 100×100 area
        // gives 120.
        val squareSize = preservedSize.coerceAtMost(maxSquareSize).coerceAtLeast(120)
        min = squareSize
        element.width = squareSize
        element.height = squareSize
    }

    /** 画布构图变化后，重新校正二维码区域，避免越界 */
    private fun syncQrLayoutWithinCanvas() {
        val container = elementLayout?.parent as? ViewGroup ?: return
        val canvas = freeView ?: return
        applyQrBounds(container.width, container.height, canvas.apfWForLayout, canvas.apfHForLayout)
    }

    private fun applyQrBounds(canvasW: Int, canvasH: Int, apfW: Int, apfH: Int) {
        // Unmeasured or zero sizes return early, which avoids dividing by zero below.
        if (canvasW <= 0 || canvasH <= 0 || apfW <= 0 || apfH <= 0) return

        restoreSquareSize(squareApfSize(), apfW, apfH)
        // Keeps the square inside the apf area: with apfW 400, width 150 and x 300, x becomes 250.
        element.x = element.x.coerceIn(0, (apfW - element.width).coerceAtLeast(0))
        element.y = element.y.coerceIn(0, (apfH - element.height).coerceAtLeast(0))

        val layout = elementLayout ?: return
        val params = layout.layoutParams as FrameLayout.LayoutParams
        // One scale for both axes keeps the view square. Canvas 800×600 over a 400×400 area gives
        // min(2, 1.5) = 1.5, so a width of 150 becomes 225 px.
        val scale = min(canvasW / apfW.toFloat(), canvasH / apfH.toFloat())
        val layoutSize = (element.width * scale).toInt()
            .coerceAtLeast(1)
            .coerceAtMost(min(canvasW, canvasH))

        params.width = layoutSize
        params.height = layoutSize
        // Each axis maps position proportionally and then clamps: x 250 of 400 on an 800 px canvas
        // gives 500, which is kept at or below 800 − 225 = 575.
        params.leftMargin = (element.x / apfW.toFloat() * canvasW).toInt()
            .coerceIn(0, (canvasW - params.width).coerceAtLeast(0))
        params.topMargin = (element.y / apfH.toFloat() * canvasH).toInt()
            .coerceIn(0, (canvasH - params.height).coerceAtLeast(0))
        layout.layoutParams = params
    }

    private fun save() {
        // The write runs on the IO dispatcher in the fragment's lifecycle scope, so it is
        // cancelled if the fragment is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            element.save()
        }
    }

    // 生成二维码
    private fun generateQRCode(content: String): Bitmap {
        return encodeBitmap(content, BarcodeFormat.QR_CODE, 400, 400)
    }

    /**
     * The bitmap takes its size from the returned matrix, not directly from width and height.
     */
    private fun encodeBitmap(contents: String, format: BarcodeFormat, width: Int, height: Int): Bitmap {
        hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
        hints[EncodeHintType.MARGIN] = 0
        val writer = MultiFormatWriter()
        val result: BitMatrix = writer.encode(contents, format, width, height, hints)
        return createBitmap(result)
    }

    private fun createBitmap(matrix: BitMatrix): Bitmap {
        val width = matrix.width
        val height = matrix.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                // Pixels are packed row by row at y * width + x, and set modules become black.
                pixels[offset + x] = if (matrix[x, y]) Color.BLACK else Color.WHITE
            }
        }


        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    private fun Number.dp(): Int {
        // Rounds to the nearest pixel: 5 dp at density 2.75 gives 13.75 + 0.5, which truncates to
        // 14.
        return (toFloat() * density + 0.5f).toInt()
    }
}
