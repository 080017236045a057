/*
 * Text view that passes its current text size in pixels to an optional callback after every
 * measure pass.
 */
package com.dallaria.ledcontrol.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var size:((Float)->Unit)?=null

    /**
     * 设置监听，每次测量时回调当前字体大小
     */
    fun changeSizeListener(block:(Float)->Unit){
        size = block
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs after super, so the size is the one this pass used; it is skipped until
        // changeSizeListener sets a block.
        size?.invoke(textSize)
    }

}
