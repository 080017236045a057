package com.dallaria.ledcontrol.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat

/**
 * 尺寸变化时回调宽高（像素）的 LinearLayoutCompat。
 */
class MLinearLayoutCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private var size: ((Int, Int) -> Unit)? = null

    fun changeSizeListener(block: (Int, Int) -> Unit) {
        size = block
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        size?.invoke(w, h)
    }
}
