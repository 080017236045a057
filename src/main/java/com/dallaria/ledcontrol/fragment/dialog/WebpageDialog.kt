package com.dallaria.ledcontrol.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.fragment.app.DialogFragment
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.bean.WebData
import com.dallaria.ledcontrol.bean.isNotEmpty
import com.dallaria.ledcontrol.databinding.DialogWebpageBinding
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import com.dallaria.ledcontrol.utils.addHttpPrefix
import com.dallaria.ledcontrol.utils.getNumber

/**
 * 新建网页：地址、风格、切换时间、滚动、导航栏。风格/滚动/导航存为所选序号，时间存为分钟数；
 * 地址为空时提示，不回调。
 */
class WebpageDialog(
    private val styles: Array<String>,
    private val times: Array<String>,
    private val scrolls: Array<String>,
    private val navs: Array<String>,
    private val block: (WebData) -> Unit
) : DialogFragment() {

    private val binding by ViewBindingDelegate(DialogWebpageBinding::class.java, this)
    private val webData = WebData(style = "0", time = "", roll = "0", tool = "0")

    /** Used by the system when it re-creates the dialog; onCreate then closes it. */
    constructor() : this(emptyArray(), emptyArray(), emptyArray(), emptyArray(), {})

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

    /** 下拉框显示 items，初值为 selected 项，选中后把序号交给 onPick */
    private fun AutoCompleteTextView.choices(items: Array<String>, selected: Int, onPick: (Int) -> Unit) {
        setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, items))
        setText(items[selected], false)
        setOnItemClickListener { _, _, position, _ -> onPick(position) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webData.time = times[0].getNumber()
        binding.atWebStyle.choices(styles, 0) { webData.style = it.toString() }
        binding.atSwitchTime.choices(times, 0) { webData.time = times[it].getNumber() }
        binding.atScrollSelect.choices(scrolls, 0) { webData.roll = it.toString() }
        binding.atWebNav.choices(navs, 0) { webData.tool = it.toString() }
        binding.tvCancel.setOnClickListener { dismiss() }
        binding.tvOk.setOnClickListener {
            val url = binding.etUrl.text?.toString()?.trim().orEmpty()
            webData.url = if (url.isEmpty()) "" else url.addHttpPrefix()
            if (!webData.isNotEmpty()) {
                binding.etUrl.error = getString(R.string.enter_the_web_address)
                return@setOnClickListener
            }
            block(webData)
            dismiss()
        }
    }
}
