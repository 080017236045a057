/*
 * Compound view that inflates an icon-and-text layout into itself and forwards its setters to
 * those two children. After each measure pass the text's current pixel size is sent to logCat, and
 * the private helper resizes the icon from the text's auto-size steps.
 */
package com.dallaria.ledcontrol.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.utils.logCat

class CustomTextViewWithImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    private val imageView: AppCompatImageView
    private val textView: AppCompatTextView



    init {


        // Inflating with this view as root must come before the lookups below, because both
        // children exist only once the layout is attached here.
        inflate(context, R.layout.custom_textview_with_image, this)

        imageView = findViewById(R.id.img_icon)
        textView = findViewById(R.id.tv_text)
    }

    // 设置图片资源
    fun setImageResource(resourceId: Int) {
        imageView.setImageResource(resourceId)
    }

    // 设置文本内容
    fun setText(text: CharSequence?) {
        textView.text = text
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        textView.textSize.logCat()
    }


    // 调整图片视图的大小
    private fun adjustImageViewSize() {
        // 从TextView获取自适应的字体大小
        val textSizes = TextViewCompat.getAutoSizeTextAvailableSizes(textView)
        // An empty array means no auto-size steps are set, so the icon is left as it is.
        if (textSizes.isNotEmpty()) {
            // 获取当前的字体大小
            val currentTextSize = textView.textSize
            // 计算字体大小的缩放比例
            val scaleRatio = textSizes.last() / currentTextSize
            // 计算图片视图的新尺寸
            val newSize = (imageView.width * scaleRatio).toInt()

            newSize.logCat()
            // Width and height both take newSize, which keeps the icon square, and requestLayout
            // makes the new params take effect.
            imageView.layoutParams.width = newSize
            imageView.layoutParams.height = newSize

            // 请求重新布局
            imageView.requestLayout()
        }
    }

}
