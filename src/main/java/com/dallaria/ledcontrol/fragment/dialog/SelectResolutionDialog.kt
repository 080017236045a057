/*
 * Shows a radio-button dialog for picking an output resolution and writes the choice back into the
 * Resources object passed in by the caller. onViewCreated reads resources.scaleX and scaleY to
 * preselect a button. OK maps the checked button to a height of 0, 1080, 720 or 480, stores it
 * with scaleX set to -2, calls onDismiss and then closes the dialog. The caller sees the result
 * through that same Resources instance, so onDismiss is the point at which to read it. Cancel
 * closes the dialog without touching resources.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.bean.Resources
import com.dallaria.ledcontrol.databinding.DialogSeletResolutionBinding
import com.dallaria.ledcontrol.utils.ViewBindingDelegate

import androidx.fragment.app.DialogFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(DialogFragment::class)
class SelectResolutionDialog(var resources:Resources,val onDismiss: () -> Unit):Hilt_SelectResolutionDialog(){



    private val binding by ViewBindingDelegate(DialogSeletResolutionBinding::class.java, this)
    val FHD = 1080
    val HD = 720
    val SD = 480

    /** Used by the system when it re-creates the dialog; onCreate then closes it. */
    constructor() : this(Resources(), {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog that the system re-creates has lost its caller's resources and onDismiss, so
        // it closes.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Stretches the dialog window to the parent's width; reassigning attributes makes the window
     * apply the edited params.
     */
    override fun onStart() {
        super.onStart()
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.apply {
            window?.apply {
                val params = attributes
                params?.width =width
                attributes = params
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Preselection works only when scaleX is -2, with scaleY 0, 1080, 720 or 480 choosing
        // radio1 to radio4. Any other pair, such as scaleX 1, falls back to radio1.
        if (resources.scaleX==-2&&resources.scaleY==0){
            binding.radio1.isChecked = true
        }else if (resources.scaleX==-2&&resources.scaleY==FHD){
            binding.radio2.isChecked = true
        }else if (resources.scaleX==-2&&resources.scaleY==HD){
            binding.radio3.isChecked = true
        }else if (resources.scaleX==-2&&resources.scaleY==SD){
            binding.radio4.isChecked = true
        }else
            binding.radio1.isChecked = true
        binding.btnCancel.setOnClickListener {
            dismiss()
        }

        binding.btnOk.setOnClickListener {
            // If no button matches, for example when the group reports no checked id, the result
            // is 0, the same value as radio1.
            val bd = when(binding.radioGroup.checkedRadioButtonId) {
                R.id.radio1 -> {0}
                R.id.radio2 -> {FHD}
                R.id.radio3 -> {HD}
                R.id.radio4 -> {SD}
                else -> {0}
            }
            // These fields are set before onDismiss runs, so the callback already sees the new
            // values.
            resources.scaleX=-2
            resources.scaleY=bd
            onDismiss()
            dismiss()
        }
    }



}
