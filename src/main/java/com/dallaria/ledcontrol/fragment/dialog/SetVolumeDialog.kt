package com.dallaria.ledcontrol.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import com.dallaria.ledcontrol.bean.Resources
import com.dallaria.ledcontrol.databinding.DialogSetVolumeBinding
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import dagger.hilt.android.AndroidEntryPoint

/**
 * 设置一个视频素材的音量（0..100）：确定后写入 resources.volume 并保存到 elementId 所属的元素下，再回调新音量。
 */
@AndroidEntryPoint(DialogFragment::class)
class SetVolumeDialog(
    private val resources: Resources,
    private val elementId: Int,
    private val block: (String) -> Unit
) : Hilt_SetVolumeDialog() {

    private val binding by ViewBindingDelegate(DialogSetVolumeBinding::class.java, this)

    /** Used by the system when it re-creates the dialog; onCreate then closes it. */
    constructor() : this(Resources(), 0, {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog that the system re-creates has lost its caller's resource and block, so it
        // closes.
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
        binding.seekVolume.max = 100
        binding.seekVolume.progress = resources.volume?.toIntOrNull() ?: 100
        binding.tvSetVolume.text = binding.seekVolume.progress.toString()
        binding.seekVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.tvSetVolume.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        binding.tvCancelName.setOnClickListener { dismiss() }
        binding.tvOkName.setOnClickListener {
            val volume = binding.seekVolume.progress.toString()
            resources.volume = volume
            if (elementId > 0) {
                resources.elementId = elementId.toLong()
                resources.save()
            }
            block(volume)
            dismiss()
        }
    }
}
