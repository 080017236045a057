package com.dallaria.ledcontrol.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.dallaria.ledcontrol.databinding.ItemTutorialBinding

/**
 * Rows of HelpActivity's tutorial list: one title each, in the order given.
 */
class TutorialAdapter(private val context: Context, private val titles: Array<String>) : BaseAdapter() {

    override fun getCount(): Int = titles.size

    override fun getItem(position: Int): Any = titles[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding = if (convertView == null) {
            ItemTutorialBinding.inflate(LayoutInflater.from(context), parent, false)
        } else {
            ItemTutorialBinding.bind(convertView)
        }
        binding.tutorialTitle.text = titles[position]
        return binding.root
    }
}
