/*
 * Lists ScreenInfo rows through a ListAdapter, with the checkbox checked when a row's screen
 * equals currentScr. Tapping a checkbox passes the bound item to onClick, which does nothing by
 * default. The diff treats rows with the same screen value as the same item.
 */
package com.dallaria.ledcontrol.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dallaria.ledcontrol.bean.ScreenInfo
import com.dallaria.ledcontrol.databinding.ItemScreenBinding

/**
 * currentScr is fixed at construction, so the checked row changes only when a new adapter is
 * created.
 */
class ScreenAdapter(private val currentScr: String, private val onClick: (ScreenInfo) -> Unit = {}) :
    ListAdapter<ScreenInfo, ScreenAdapter.ViewHolder>(ScreenInfoDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemScreenBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getItem(position)
        holder.bind(data)
    }

    inner class ViewHolder(private val binding: ItemScreenBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // The item is read at click time, so a recycled holder reports the item it currently
            // shows.
            binding.checkDevice.setOnClickListener {
                binding.m?.let { info -> onClick.invoke(info) }
            }
        }

        fun bind(data: ScreenInfo) {
            binding.m = data
            // Setting the state on every bind clears a check left over from a recycled row.
            binding.checkDevice.isChecked = data.screen == currentScr
            // 处理数据绑定

        }
    }

    object ScreenInfoDiffCallback : DiffUtil.ItemCallback<ScreenInfo>() {
        override fun areItemsTheSame(oldItem: ScreenInfo, newItem: ScreenInfo): Boolean =
            oldItem.screen == newItem.screen

        override fun areContentsTheSame(oldItem: ScreenInfo, newItem: ScreenInfo): Boolean =
            oldItem == newItem
    }
}
