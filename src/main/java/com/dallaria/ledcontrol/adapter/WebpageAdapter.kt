/*
 * Lists saved web pages, showing the domain of each url and outlining the selected one.
 * selectedAttrId is the shared state: submitWebpages writes it, and onBindViewHolder passes it to
 * every bind. Calling submitList directly changes the rows but leaves the old selection in place.
 * Taps on the url text and on the delete icon go to the callbacks set through tvWebClick and
 * deleteWebClick.
 */
package com.dallaria.ledcontrol.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dallaria.ledcontrol.bean.Resources
import com.dallaria.ledcontrol.databinding.ItemWebpageBinding
import com.dallaria.ledcontrol.utils.getDomainName

/**
 *  网页列表适配器，使用 ListAdapter 以便自动应用 DiffUtil 进行高效更新。
 */
class WebpageAdapter :
    ListAdapter<Resources, WebpageAdapter.ViewHolder>(DiffCallback) {

    private var click: ((Resources) -> Unit)? = null
    private var delete: ((Resources) -> Unit)? = null

    // 跟踪当前选中的 attrId
    private var selectedAttrId: String? = null

    /**
     * 外部调用此方法提交新的网页列表。
     * @param list Resources 列表
     * @param selected 当前选中的网页，用于更新 UI 状态
     * @param onCommitted 列表提交完成后的回调
     */
    fun submitWebpages(
        list: List<Resources>,
        selected: Resources?,
        onCommitted: (() -> Unit)? = null
    ) {
        // Assigned before submitList, so rows bound while the diff is applied already see the new
        // selection.
        selectedAttrId = selected?.attrid
        // 使用 submitList 会自动计算差异并更新
        submitList(list.toList()) {
            // 列表提交后，手动触发 ViewHolder 刷新，以应用选中状态的视觉效果变化
            if (itemCount > 0) {
                // areContentsTheSame compares only url, so moving the selection produces no change
                // in the diff; rebinding every row makes the outline follow selectedAttrId.
                notifyItemRangeChanged(0, itemCount)
            }
            onCommitted?.invoke() // 触发数据已真正应用的回调
        }
    }

    fun tvWebClick(block: (Resources) -> Unit) {
        click = block
    }

    fun deleteWebClick(block: (Resources) -> Unit) {
        delete = block
    }

    // ViewHolder
    inner class ViewHolder(private val binding: ItemWebpageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Lets the listeners set once in init act on whichever item is bound now; taps before the
         * first bind do nothing.
         */
        private var currentRes: Resources? = null

        fun bind(data: Resources, selectedAttrId: String?) {
            currentRes = data
            binding.tvWebUrl.text = data.url.getDomainName()

            // 视觉状态由当前选中的 attrId 决定
            val isSelected = data.attrid == selectedAttrId
            // With selectedAttrId "a1", the row whose attrid is "a1" gets stroke width 4 and every
            // other row gets 0.
            binding.cardWeb.strokeWidth = if (isSelected) 4 else 0
        }

        init {
            binding.imgDelWeb.setOnClickListener {
                currentRes?.let { res -> delete?.invoke(res) }
            }
            binding.tvWebUrl.setOnClickListener {
                currentRes?.let { res -> click?.invoke(res) }
            }
        }
    }

    // DiffUtil 回调类
    object DiffCallback : DiffUtil.ItemCallback<Resources>() {
        override fun areItemsTheSame(oldItem: Resources, newItem: Resources): Boolean {
            // 识别同一条数据是通过唯一的 ID (attrid)
            return oldItem.attrid == newItem.attrid
        }

        /**
         * Changes to other fields do not count as changed content, so they do not rebind a row on
         * their own.
         */
        override fun areContentsTheSame(oldItem: Resources, newItem: Resources): Boolean {
            // 内容是否改变，基于 url 比较
            return oldItem.url == newItem.url
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemWebpageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, selectedAttrId)
    }
}
