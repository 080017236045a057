/*
 * Keeps at most LIMIT elements by evicting from the front, so only the newest entries survive.
 */
package com.dallaria.ledcontrol.utils

class LimitedArrayList<E> : ArrayList<E>() {

    override val size: Int
        get() = super.size

    override fun removeAt(index: Int): E {
        return super.removeAt(index)
    }

    override fun add(element: E): Boolean {
        // 添加元素前检查列表大小
        if (size >= LIMIT) {
            // 删除最旧的元素
            removeAt(0)
        }

        // 添加元素到列表的末尾
        return super.add(element)
    }

    override fun add(index: Int, element: E) {
        // 添加元素前检查列表大小
        if (size >= LIMIT) {
            // 删除最旧的元素
            removeAt(0)
        }

        // 在给定索引位置添加元素
        super.add(index, element)
    }

    override fun addAll(elements: Collection<E>): Boolean {
        // 添加新元素到列表的末尾
        val result = super.addAll(elements)

        // 计算需要删除的旧元素数量
        val deleteCount = size - LIMIT
        if (deleteCount > 0) {
            // 删除指定数量的旧元素
            removeRange(0, deleteCount)
        }

        return result
    }

    override fun addAll(index: Int, elements: Collection<E>): Boolean {
        // 在给定索引位置添加新元素
        val result = super.addAll(index, elements)

        // 计算需要删除的旧元素数量
        val deleteCount = size - LIMIT
        if (deleteCount > 0) {
            // 删除指定数量的旧元素
            removeRange(0, deleteCount)
        }

        return result
    }

    companion object {
        // 定义列表的最大容量
        private const val LIMIT = 2
    }
}
