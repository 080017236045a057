/*
 * Shows WeatherStyle choices, with the one whose id equals selstyle checked and disabled. Taps on
 * the check of any other row are passed to the callback registered through checkBoxClick. selstyle
 * is fixed at construction, so the adapter never moves the check itself.
 */
package com.dallaria.ledcontrol.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dallaria.ledcontrol.bean.WeatherStyle
import com.dallaria.ledcontrol.databinding.ItemWeatherStyleBinding

class StyleAdapter(private val selstyle: String) :
    ListAdapter<WeatherStyle, StyleAdapter.ViewHolder>(DiffCallback) {

    private var checkBoxClick: ((WeatherStyle) -> Unit)? = null

    fun checkBoxClick(block: (WeatherStyle) -> Unit) {
        checkBoxClick = block
    }

    object DiffCallback : DiffUtil.ItemCallback<WeatherStyle>() {
        override fun areItemsTheSame(oldItem: WeatherStyle, newItem: WeatherStyle): Boolean {
            // The same id is compared against selstyle in bind to decide the selected row.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: WeatherStyle, newItem: WeatherStyle): Boolean {
            return oldItem == newItem
        }
    }

    inner class ViewHolder(
        private val binding: ItemWeatherStyleBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Holds the bound item so the single listener from init reports whatever this holder
         * currently shows; before the first bind it is null and taps are ignored.
         */
        var currentData: WeatherStyle? = null

        init {

            binding.checkStyle.setOnClickListener {
                currentData?.let { data -> checkBoxClick?.invoke(data) }

            }
        }

        fun bind(data: WeatherStyle) {
            currentData = data
            binding.imgStyle.setImageResource(data.img)
            binding.checkStyle.isChecked = selstyle == data.id
            // Disabling the selected row stops it from being tapped to report the current style
            // again.
            binding.checkStyle.isEnabled = !(selstyle == data.id)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemWeatherStyleBinding.inflate(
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
