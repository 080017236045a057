package com.dallaria.ledcontrol.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.dallaria.ledcontrol.bean.Weather
import com.dallaria.ledcontrol.databinding.DialogChooseLocationBinding
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import com.dallaria.ledcontrol.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * 选择国家、省份、城市：国家列表是 country.json 的键（MainViewModel.itemList，值为省份），
 * 城市列表来自 city.json（itemList2，省份 → 城市）。选好城市后确定才回调。
 */
@AndroidEntryPoint(DialogFragment::class)
class ChooseLocationDialog(private val block: (Weather) -> Unit) : Hilt_ChooseLocationDialog() {

    private val binding by ViewBindingDelegate(DialogChooseLocationBinding::class.java, this)
    private val viewModel: MainViewModel by activityViewModels()
    private val weather = Weather()

    /** Used by the system when it re-creates the dialog; onCreate then closes it. */
    constructor() : this({})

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

    private fun AutoCompleteTextView.items(list: List<String>) {
        setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, list))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.autoTextCountry.items(viewModel.itemList.keys.toList())
        binding.autoTextCountry.setOnItemClickListener { parent, _, position, _ ->
            weather.country = parent.getItemAtPosition(position) as String
            weather.province = ""
            weather.city = ""
            binding.autoTextPro.setText("")
            binding.autoTextCity.setText("")
            binding.autoTextPro.items(viewModel.itemList[weather.country].orEmpty())
        }
        binding.autoTextPro.setOnItemClickListener { parent, _, position, _ ->
            weather.province = parent.getItemAtPosition(position) as String
            weather.city = ""
            binding.autoTextCity.setText("")
            binding.autoTextCity.items(viewModel.itemList2[weather.province].orEmpty())
        }
        binding.autoTextCity.setOnItemClickListener { parent, _, position, _ ->
            weather.city = parent.getItemAtPosition(position) as String
        }
        binding.tvCancel.setOnClickListener { dismiss() }
        binding.tvOk.setOnClickListener {
            if (weather.city.isBlank()) {
                binding.tvChooseTips.visibility = View.VISIBLE
            } else {
                block(weather)
                dismiss()
            }
        }
    }
}
