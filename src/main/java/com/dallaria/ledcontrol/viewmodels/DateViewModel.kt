/*
 * Turns slider progress into font sizes or level labels, using fixed lookup tables and level lists
 * that can be generated.
 */
package com.dallaria.ledcontrol.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import com.dallaria.ledcontrol.R
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

@HiltViewModel
class DateViewModel @Inject constructor(
    @ApplicationContext ctx: Context
) : ViewModel() {

    /**
     * Read once from the application context; getSizeText shows it for progress 0 in place of a
     * number.
     */
    private val levelModel = ctx.getString(R.string.level_model)
    /**
     * Empty until a caller assigns it, so getLevelRangeArray and getLevelProgressText must not be
     * called before then.
     */
    var levelRange: List<Int> = listOf()


    /**
     * 等级
     */
    private fun levelArrayText(size:Int) = levelArray(size).map { "$it" }

    /**
     * 等级
     */
    fun levelArray(size:Int)= arrayListOf<Int>().apply {
        // Makes size+1 entries covering 0..size inclusive; for example, size 3 gives [0,1,2,3].
        repeat(size+1) {
            add(it)
        }
    }

    /**
     * 字体大小
     */
    private val sizeArray = arrayOf(
        -1,
        20, 21,22,23,24,25,26,27,28,29,
        30,31,32,33,34,35,36,37,38,39,
        40,41,42,43,44,45,46,47,48,49,
        50,51,52,53,54,55,56,57,58,59,
        60,61,62,63,64,65,66, 67, 68, 69,
        70,71,72,80,86,88,90,92,94,96,
        98,100,105,115,125,135,155, 160, 170,
        180,190,200,210,220,230,240,250,260,270,
        280,300,330,360,400,440
    )


    /**
     * 各等级对应的字体大小
     */
    private val dateLevelArray = arrayOf(
        22,20,24,24,26,
        26,26,26,25,18,
        22,26,26,22,26,
        26,26,22,22,22,
        22,24,26
    )

    fun getSizeArray(position: Int) = sizeArray[position]
    fun getLevelRangeArray(position: Int) = levelRange[position]

    /**
     * 滑块位置转化为文字大小
     */
    fun getSizeText(progress: Int) = if (progress == 0) levelModel else sizeArray[progress].toString()

    /**
     * 输入字体大小返回进度
     */
    fun getProgress(txtSize: Int): Int {
        // Returns -1 for a size missing from the table, and a txtSize of -1 maps to progress 0.
        return sizeArray.indexOf(txtSize )
    }

    fun getLevelProgressText(position:Int )=levelRange[position]
    fun getLevelText(progress: Int,size:Int) = levelArrayText(size)[progress]

    /**
     * The table holds 23 entries, so idx must be in 0..22.
     */
    fun getLevelSize(idx: Int) = dateLevelArray[idx]







    /**
     * 获取百分比范围内的值。
     *
     * 此函数用于计算在给定整数范围内，根据指定的百分比数量分配数值的分配情况。
     * 它会根据输入的范围[start,end]
     *
     * @param start 整数范围的起始值，默认值为21。
     * @param end 整数范围的结束值。
     * @param num 要分配的百分比数量。
     * @return 返回一个列表，其中包含按百分比分配的值。
     */
    private fun  getPercentValue(start:Int=21,end:Int,num:Int):MutableList<Int> {
        // 总共的范围是end-start
        val total = end - start
        // 实际需要生成的百分比数量是num
        val realNum = num - 1
        // 计算每份至少包含多少个数
        val r1 = total / realNum
        // 计算剩余的数量
        var r2 = total % realNum

        var i = start
        val list: MutableList<Int> = arrayListOf()
        // num must be at least 2, or realNum is 0 and the division above fails. The first r2 steps
        // get one extra, so the steps add up exactly to total. For example, start 21, end 31, num
        // 4 gives [21,25,28,31].
        repeat(realNum) {
            if (r2> 0) {
                // 如果还有剩余数量，则均分到每一份中
                list.add(i)
                i += (r1+1)
                r2--
            }else {
                // 没有剩余数量，直接按照每份至少数量分配
                list.add(i)
                i += r1
            }
        }
        list.add(end)
        return list

    }

    /**
     * 前半段在max的1/4到1/2之间取值，后半段在1/2到max之间取值，合并后返回
     */

    fun getPercentValue2(max: Int, size: Int):List<Int>{
        // Example with max 100 and size 6: the first half gives [25,38,50], the second gives
        // [50,63,76,88,100]. Dropping the repeated 50 yields 7 values, that is size+1 for an even
        // size.
        val half = max/2
        val quad1 = half/2
        val quad23 = size/2
        val result1=getPercentValue(end = half, num =  quad23, start = quad1)
        val result2=getPercentValue(start = result1.last(),end = max, num = quad23+2)
        // Drops the shared boundary value, which result1 already ends with.
        result2.removeAt(0)

        return result1+result2

    }


}
