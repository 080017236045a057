/*
 * Shows one row per ProgressInfo, but draws nothing itself: bind hands each row's binding and item
 * to the listener set through setClickListener, so rows stay as inflated until one is set. Stable
 * ids come from the mac, and updateProgress finds a row by mac ignoring separators and letter
 * case, then rebinds it in place.
 */
package com.dallaria.ledcontrol.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dallaria.ledcontrol.bean.ProgressInfo
import com.dallaria.ledcontrol.databinding.ItemDownloadProgressBinding

class SendAdapter : ListAdapter<ProgressInfo, SendAdapter.ViewHolder>(ProgressInfoDiffCallback) {
    private var listener: ((ItemDownloadProgressBinding, ProgressInfo)->Unit)? = null

    init {
        // Set in init, before the adapter can be attached, because RecyclerView refuses a
        // stable-id change once observers are registered.
        setHasStableIds(true)
    }
    fun setClickListener(listener:(ItemDownloadProgressBinding, ProgressInfo)->Unit) {
        this.listener = listener
    }

    object ProgressInfoDiffCallback : DiffUtil.ItemCallback<ProgressInfo>() {
        override fun areItemsTheSame(oldItem: ProgressInfo, newItem: ProgressInfo): Boolean {
            // Identity here compares the exact mac string, while updateProgress and getItemId
            // normalize it.
            return oldItem.mac == newItem.mac
        }
        override fun areContentsTheSame(oldItem: ProgressInfo, newItem: ProgressInfo): Boolean {
            return oldItem == newItem
        }
    }

    inner class ViewHolder(private val binding: ItemDownloadProgressBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(data: ProgressInfo) {
            listener?.invoke(binding, data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemDownloadProgressBinding.inflate(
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

    /**
     * Rebinds the row of this mac after its entry in the submitted list was replaced; the mac may
     * come normalized ("AABBCC000002") or raw ("aa:bb:cc:00:00:02").
     */
    fun updateProgress(mac: String) {
        val key = mac.filter { it.isLetterOrDigit() }
        // "aa:bb:cc:00:00:02" filters to "aabbcc000002", which matches an entry "AABBCC000002"
        // through ignoreCase; only the first match is rebound, and no match gives -1 and no
        // notification.
        val index = currentList.indexOfFirst { it.mac.filter { c -> c.isLetterOrDigit() }.equals(key, ignoreCase = true) }
        if (index != -1) notifyItemChanged(index)
    }

    override fun getItemId(position: Int): Long {
        // Macs that differ only in letter case map to the same id.
        return getItem(position).mac.uppercase().hashCode().toLong()
    }
}
