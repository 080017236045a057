/*
 * Builds integer lists for font sizes and spaced value steps. The fixed list holds the font sizes,
 * and sizeArray builds ranges on demand. getPercentValue2 joins two evenly spaced runs: a slow one
 * from a quarter to half of max, then a faster one from half to max.
 */
package com.dallaria.ledcontrol.utils

class FontSizeUtils {

    /**
     * Holds the values 0 to 29, so each entry equals its index.
     */
    var fontSizeList: List<Int> = arrayListOf<Int>().apply {
        for (i in 0 until 30) {
            add(i)
        }
    }

    fun sizeArray(size: Int): ArrayList<Int> {
        val list = arrayListOf<Int>()
        // The range is inclusive, so the result has size + 1 entries, for example 0, 1, 2, 3 for
        // size 3.
        for (i in 0..size) {
            list.add(i)
        }
        return list
    }

    /**
     * Returns position itself for 0 to 29 and throws IndexOutOfBoundsException outside that range.
     */
    fun getFontSize(position: Int) = fontSizeList[position]


    private fun getPercentValue(min: Int = 21, max: Int, size: Int): MutableList<Int> {
        val totalNumbers = max - min
        // Needs size of at least 2, because the step divides by size - 1.
        val basePercentage = totalNumbers / (size - 1)
        var remainder = totalNumbers % (size - 1)
        var currentNumber = min
        val percentages = mutableListOf<Int>()
        for (i in 0 until (size - 1)) {
            // The leftover units go one at a time to the first gaps. For example, min 0, max 10
            // and size 4 give a base of 3 and a remainder of 1, so the result is 0, 4, 7, 10.
            if (remainder > 0) {
                percentages.add(currentNumber)
                currentNumber += basePercentage + 1
                remainder--
            } else {
                percentages.add(currentNumber)
                currentNumber += basePercentage
            }
        }
        percentages.add(max)
        return percentages
    }


    fun getPercentValue2(max: Int, size: Int): List<Int> {
        val firstHalf = getPercentValue(min = max / 4, max = max / 2, size = size / 2)
        val sizeSecond = size / 2 + 2
        val secondHalf = getPercentValue(min = firstHalf.last(), max = max, size = sizeSecond)
        // Drops the shared midpoint so it is not repeated. For max 100 and size 8 the result is
        // 25, 34, 42, 50, 60, 70, 80, 90, 100.
        secondHalf.removeAt(0)
        return firstHalf + secondHalf
    }
}
