/*
 * Arranges child views left to right in rows, and starts a new row when the next child plus the
 * right padding would pass the available width. onMeasure and onLayout walk the children with the
 * same wrap rule, so the rows they find match. Both passes skip GONE children and count each
 * child's margins. The layout-params overrides make every child carry MarginLayoutParams, which
 * both passes cast to.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.max

// ViewGroup 类，通过 ViewGroup 进行测量和布局（自定义控件）
internal class FlowLayout(context: Context) : ViewGroup(context) {


    // 测量（通过测量子 view，进行整个自控件的测量）
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measured width always equals this spec size, whatever its mode, and the same value
        // is the row limit below.
        val selfWidth = MeasureSpec.getSize(widthMeasureSpec)
        // 测量宽高
        var lineWidth = paddingLeft
        var lineHeight = 0
        // 此前各行累加的高度（初始为上下 padding）
        var itemHeight = paddingTop + paddingBottom
        // 循环测量所有的子控件
        val count = childCount
        for (i in 0 until count) {
            val childView = getChildAt(i)
            if (childView.visibility == GONE) {
                continue
            }
            // measureChildWithMargins takes this view's padding and the child's margins off this
            // spec. Under a bounded spec, a child is therefore never measured wider than one row's
            // inner space.
            val itemWidthMeasureSpec = widthMeasureSpec

            // 自动测量子view的宽高（测量成功后才能外面获取宽高）
            measureChildWithMargins(
                childView,
                itemWidthMeasureSpec,
                0,
                heightMeasureSpec,
                0
            )
            // 获取子view的方式lp
            val lp =
                childView.layoutParams as MarginLayoutParams
            // 获取子 view 测量的高度和宽度（需要把margin纳入到考虑之内）
            var childMeasureWidth =
                childView.measuredWidth + lp.leftMargin + lp.rightMargin
            val childMeasureHeight =
                childView.measuredHeight + lp.topMargin + lp.bottomMargin
            //判断是否要换行
            if (((lineWidth + childMeasureWidth
                        + paddingRight) > selfWidth)
            ) {
                // Example with width 300, padding 10 on each side and children 120 wide including
                // margins: 10+120+10=140 fits, so lineWidth becomes 130. Then 130+120+10=260 fits,
                // so lineWidth becomes 250. Then 250+120+10=380 overflows, so the third child
                // starts a new row with lineWidth 130.
                if (lineWidth > paddingLeft) {
                    //换行：新行宽度 = paddingLeft + 当前子 view 宽度
                    //累加上一行的高度
                    itemHeight += lineHeight
                    lineWidth = paddingLeft + childMeasureWidth
                    lineHeight = childMeasureHeight
                } else {
                    //当前行还没有子 view，即使超宽也放在当前行
                    lineHeight = max(
                        lineHeight,
                        childMeasureHeight
                    )
                    lineWidth += childMeasureWidth
                }
            } else {
                //lineWidth 每一行的 宽度   lineHeight 每一行的 高度
                lineWidth += childMeasureWidth
                lineHeight = max(lineHeight, childMeasureHeight)
            }
        }

        //父view的高度 = 前面每一排累加的高度 + 最后一排的高度
        itemHeight += lineHeight

        // resolveSize gives the spec size when exact, and the smaller of the spec size and the
        // content height when at-most. Rows past that limit are clipped.
        setMeasuredDimension(
            selfWidth,
            resolveSize(
                itemHeight,
                heightMeasureSpec
            )
        )
    }

    // 测量完成后，进行子view的定位
    protected override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {
        // Uses the width given at layout, not the measured width. If the two differ, rows can
        // break at different children than the height was computed for.
        val selfWidth = r - l
        //父view的 paddingLeft   paddingTop 是现实界面的起始位置
        var lineWidth = paddingLeft
        var lineHeight = 0
        var top = paddingTop
        // 循环摆放
        val count = childCount
        for (i in 0 until count) {
            val childView = getChildAt(i)
            if (childView.visibility == GONE) {
                continue
            }
            val lp = childView.layoutParams as MarginLayoutParams
            val childAllWidth =
                childView.measuredWidth + lp.leftMargin + lp.rightMargin
            val childAllHeight =
                childView.measuredHeight + lp.topMargin + lp.bottomMargin
            // An overflowing child on an empty row stays on it, as in onMeasure. Resetting
            // lineHeight to 0 lets the max below take the new row's first height.
            if ((lineWidth + childAllWidth + paddingRight) > selfWidth) {
                if (lineWidth > paddingLeft) {
                    // 换行
                    //1-.换行了  +自己相当于父类的左边
                    lineWidth = paddingLeft
                    //2-.累加高度 =  top
                    top += lineHeight
                    lineHeight = 0
                }
            }

            //left = 当前宽度 + 左边距离 = 子 view 距离左边的全宽度
            val left = lineWidth + lp.leftMargin
            //top = 累计高度 + 子 view 的上边距离 = 子 view 距离顶部的全高度
            val topMargin = top + lp.topMargin

            //左上右下   ---- 结算出每一个子 view 整个区域的范围
            //当前左边 +  子 view 宽度 = 右边
            val right = left + childView.measuredWidth
            //当前顶部高度 + 子 view 高度 = 底部
            val bottom = topMargin + childView.measuredHeight
            //把整个子view 的范围摆放设置到界面上
            childView.layout(left, topMargin, right, bottom)
            //定位赋值
            //累加宽度 ==> 相当于把 paddingLeft 作为基准线
            lineWidth += childAllWidth

            //取出本行中高度最大的一个 高度作为本行高度
            lineHeight = max(lineHeight, childAllHeight)
        }
    }

    /**
     * Gives a child added without params zero margins, so the casts still hold.
     */
    protected override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    //    父类 默认调用的 generateLayoutParams
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    protected override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return MarginLayoutParams(p)
    }

    /**
     * Returning false makes ViewGroup convert plain params through generateLayoutParams(p).
     */
    protected override fun checkLayoutParams(p: LayoutParams?): Boolean {
        return p is MarginLayoutParams
    }
}
