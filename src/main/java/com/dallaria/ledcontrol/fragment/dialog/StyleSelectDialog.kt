package com.dallaria.ledcontrol.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.adapter.StyleAdapter
import com.dallaria.ledcontrol.bean.WeatherStyle
import com.dallaria.ledcontrol.databinding.DialogWeatherStyleBinding
import com.dallaria.ledcontrol.utils.ViewBindingDelegate

/**
 * 天气风格选择：列出三种风格，点选一个未选中的风格即回调并关闭。
 */
class StyleSelectDialog(
    private val selstyle: String,
    private val block: (WeatherStyle) -> Unit
) : DialogFragment() {

    private val binding by ViewBindingDelegate(DialogWeatherStyleBinding::class.java, this)

    private val styles = listOf(
        WeatherStyle("1", R.drawable.style_1),
        WeatherStyle("2", R.drawable.style_2),
        WeatherStyle("3", R.drawable.style_3)
    )

    /** Used by the system when it re-creates the dialog; onCreate then closes it. */
    constructor() : this("", {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog that the system re-creates has lost its caller's block, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = StyleAdapter(selstyle)
        adapter.checkBoxClick {
            block(it)
            dismiss()
        }
        binding.rvStyle.layoutManager = LinearLayoutManager(requireContext())
        binding.rvStyle.adapter = adapter
        adapter.submitList(styles)
        binding.imgCancel.setOnClickListener { dismiss() }
    }
}
