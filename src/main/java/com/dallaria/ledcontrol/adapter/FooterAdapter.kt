/*
 * Always shows exactly one footer row, whose add-web image passes each tap to the callback most
 * recently set through addWebClick.
 */
package com.dallaria.ledcontrol.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dallaria.ledcontrol.databinding.FooterItemBinding

class FooterAdapter : RecyclerView.Adapter<FooterAdapter.ViewHolder>() {

    /**
     * The callback is read when the tap happens, so setting it after the row exists still works.
     * While it is null, taps do nothing.
     */
    private var click: ((View) -> Unit)? = null

    fun addWebClick(block: (View) -> Unit) {
        click = block
    }

    inner class ViewHolder(private val binding: FooterItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.imgAddWeb.setOnClickListener {
                click?.invoke(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = FooterItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Nothing is bound here because the footer shows no per-position data.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

}
