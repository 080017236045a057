/*
 * Lists DeviceInfo rows bound through the data-binding variable m, each with a detail section that
 * can be expanded and folded again. The expand icon and the fold control act as a pair, and only
 * one of them is visible at a time. Each is wired once per holder in init, and bind resets the
 * three views to collapsed.
 */
package com.dallaria.ledcontrol.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dallaria.ledcontrol.bean.DeviceInfo
import com.dallaria.ledcontrol.databinding.ItemDevices2Binding

/**
 * Row identity and change detection come from InfoAdapter.DeviceInfoDiffCallback.
 */
class ShowDetailAdapter : ListAdapter<DeviceInfo, ShowDetailAdapter.ViewHolder>(InfoAdapter.DeviceInfoDiffCallback) {

    inner class ViewHolder(private val binding: ItemDevices2Binding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(data: DeviceInfo) {
            // The data-binding variable is set here; the expand/collapse state lives in view
            // visibility, which bind resets to collapsed for each newly bound row.
            binding.m = data
            binding.layoutSelectDetail.visibility = View.GONE
            binding.imgExp.visibility = View.VISIBLE
            binding.layoutPutaway.visibility = View.GONE
        }

        /**
         * Listeners are attached once per holder rather than on every bind, and they touch only
         * this holder's binding, so a recycled holder keeps working after bind resets its views.
         */
        init {
            // The detail is made visible first, and the other two views are derived from it:
            // imgExp becomes GONE and layoutPutaway VISIBLE.
            binding.imgExp.setOnClickListener {view->
                binding.layoutSelectDetail.visibility = View.VISIBLE
                binding.imgExp.visibility =
                    if (binding.layoutSelectDetail.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                with(binding.layoutPutaway) {
                    visibility =
                        if (binding.layoutSelectDetail.visibility != View.VISIBLE) View.GONE else View.VISIBLE
                }
            }
            // The reverse of the expand click: the detail goes GONE, so imgExp becomes VISIBLE and
            // layoutPutaway GONE.
            binding.layoutPutaway.setOnClickListener {
                binding.layoutSelectDetail.visibility = View.GONE
                binding.imgExp.visibility =
                    if (binding.layoutSelectDetail.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                with(binding.layoutPutaway) {
                    visibility =
                        if (binding.layoutSelectDetail.visibility != View.VISIBLE) View.GONE else View.VISIBLE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemDevices2Binding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
