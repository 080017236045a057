/*
 * Shows one row per DeviceInfo. Rows are matched by ip and redrawn when their content differs by
 * equality. On each bind, the row hands its binding to the optional click listener, then collapses
 * its detail section and colours the name by actState. It then uses the version parsed from the
 * app string to decide whether the change-name button is visible. getVersion reduces that string
 * to the part expected to be numeric, and bind turns that part into an Int.
 */
package com.dallaria.ledcontrol.adapter

import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.bean.DeviceInfo
import com.dallaria.ledcontrol.databinding.ItemDevicesBinding

class InfoAdapter : ListAdapter<DeviceInfo, InfoAdapter.ViewHolder>(DeviceInfoDiffCallback) {
    /**
     * The listener gets the binding and data on every bind, so it can attach handlers to that
     * row's views.
     */
    private var listener: ((ItemDevicesBinding, DeviceInfo) -> Unit)? = null

    fun setClickListener(listener: (ItemDevicesBinding, DeviceInfo) -> Unit) {
        this.listener = listener
    }

    object DeviceInfoDiffCallback : DiffUtil.ItemCallback<DeviceInfo>() {
        override fun areItemsTheSame(
            oldItem: DeviceInfo,
            newItem: DeviceInfo
        ): Boolean {
            // Two entries count as the same device when their ip matches, even if every other
            // field has changed.
            return oldItem.ip == newItem.ip
        }

        override fun areContentsTheSame(
            oldItem: DeviceInfo,
            newItem: DeviceInfo
        ): Boolean {
            return oldItem == newItem
        }
    }

    inner class ViewHolder(private val binding: ItemDevicesBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(data: DeviceInfo) {
            // The listener runs before the collapse reset below, so the reset overrides any
            // visibility the listener sets on layoutDetail, imgDeviceExp or layoutPutaway.
            listener?.invoke(binding, data)
            binding.m = data
            // A reused holder starts collapsed, whatever row it showed expanded before.
            binding.layoutDetail.isVisible = false
            binding.imgDeviceExp.isVisible = true
            binding.layoutPutaway.isVisible = false
            applyCompactTextSize(binding)

            // actState 1 shows red and 2 shows green. 0 and any other value show gray.
            binding.tvDevName.setTextColor(
                when (data.actState) {
                    0 -> binding.tvDevName.context.getColor(R.color.gray)
                    1 -> binding.tvDevName.context.getColor(R.color.google_red)
                    2 -> binding.tvDevName.context.getColor(R.color.google_green)
                    else -> binding.tvDevName.context.getColor(R.color.gray)
                }
            )
            try {
                // The button appears only when the parsed version is at least 924 and actState is
                // 0 or 2. For example, "App-930_x" with actState 1 still hides it.
                if (getVersion(data.app).toInt() < 924) {
                    binding.btnChangeName.isVisible = false
                } else if (data.actState == 0 || data.actState == 2) {
                    binding.btnChangeName.isVisible = true
                } else {
                    binding.btnChangeName.isVisible = false
                }
            } catch (e: Exception) {
                // If the parsed text is not an integer, toInt throws and this branch only logs.
                // btnChangeName then keeps the visibility it had before this bind.
                Log.i("寻机失败", "bind: App$data")
            }

        }

        private fun applyCompactTextSize(b: ItemDevicesBinding) {
            val primary = 16f
            val identifier = 15f
            val support = 14f
            val info = 15f

            b.tvDevNameEx.setTextSize(TypedValue.COMPLEX_UNIT_SP, primary)
            b.tvDevName.setTextSize(TypedValue.COMPLEX_UNIT_SP, primary)
            b.tvMac.setTextSize(TypedValue.COMPLEX_UNIT_SP, identifier)

            b.btnActDev.setTextSize(TypedValue.COMPLEX_UNIT_SP, support)
            b.btnChangeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, support)

            b.tvDevActState.setTextSize(TypedValue.COMPLEX_UNIT_SP, info)
            b.tvDevModel.setTextSize(TypedValue.COMPLEX_UNIT_SP, info)
            b.tvAppVersion.setTextSize(TypedValue.COMPLEX_UNIT_SP, info)
            b.tvAndroidVersion.setTextSize(TypedValue.COMPLEX_UNIT_SP, info)
            b.tvRomSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, info)
            b.tvScreen.setTextSize(TypedValue.COMPLEX_UNIT_SP, info)
            b.tvIp.setTextSize(TypedValue.COMPLEX_UNIT_SP, info)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemDevicesBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * 获得版本号
     */
    private fun getVersion(s: String): String {
        // When neither '-' nor '_' occurs, the whole string is returned unchanged.
        var get = s
        try {
            if (s.contains("-") && s.contains("_")) {
                // This takes the text between the first '-' and the next '_' after it. For
                // example, "App-925_release" gives "925". In "a_b-c" no '_' follows the '-', so
                // indexOf returns -1, substring throws, and the result becomes "0".
                get = s.substring(s.indexOf('-') + 1, s.indexOf('_', s.indexOf('-') + 1))
            } else if (s.contains("-")) {
                // Only '-' is present, so everything after the first '-' is kept. For example,
                // "App-925" gives "925".
                get = s.substring(s.indexOf('-') + 1)
            } else if (s.contains("_")) {
                get = s.substring(s.indexOf('_') + 1)
            }
        } catch (e: Exception) {
            // Any substring failure yields "0", which bind parses as a version below 924.
            get = "0"
        }
        return get
    }
}
