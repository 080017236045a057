/*
 * Editor fragment for an HDMI-input element. It shows the selected port on a button and on a
 * centered label inside the element's preview layout. The user switches between the two ports
 * through a single-choice dialog. When autoOpenPick is set, openPick seeds a new element with port
 * "1" and an hdmiin resource. programBaseViewAdd must run before onViewCreated, because
 * onViewCreated writes to the lateinit tvHdmi.
 */
package com.dallaria.ledcontrol.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.base.BaseFragment
import com.dallaria.ledcontrol.bean.Resources
import com.dallaria.ledcontrol.databinding.FragmentHdmiBinding
import com.dallaria.ledcontrol.fragment.dialog.SingleChoiceDialog
import com.dallaria.ledcontrol.utils.ViewBindingDelegate

class HDMIFragment : BaseFragment() {

    private val binding: FragmentHdmiBinding by ViewBindingDelegate(FragmentHdmiBinding::class.java, this)

    /**
     * Indexed by the port number itself, so slot 0 is a blank filler: "1" maps to HDMI1-IN and "2"
     * maps to HDMI2-IN.
     */
    private val hdmis = arrayOf("", "HDMI1-IN", "HDMI2-IN")
    /**
     * Zero-based dialog entries, where entry i stands for port i + 1.
     */
    private val hdmiItems = arrayOf("HDMI1-IN", "HDMI2-IN")

    private lateinit var tvHdmi: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        openPick()
        // An empty portnumber gives a null name, which leaves both labels blank.
        val hdmiName = element.portnumber.ifEmpty { null }
            ?.let { hdmis[it.toInt()] }
        tvHdmi.text = hdmiName
        binding.tvHdmiIn.run {
            text = hdmiName
            setOnClickListener {
                // An unset port preselects as port "1". For example, port "2" preselects dialog
                // index "1"; picking index 0 then gives inputNum "1" and the label HDMI1-IN.
                val portnumber = element.portnumber.ifEmpty { null } ?: "1"
                SingleChoiceDialog(
                    hdmiItems,
                    (portnumber.toInt() - 1).toString(),
                    context.getString(R.string.hdmi_para),
                    { numId ->
                        val inputNum = (numId + 1).toString()
                        // The new port is stored and saved only when the element already has one;
                        // otherwise only the two labels change.
                        element.portnumber.ifEmpty { null }?.let {
                            element.portnumber = inputNum
                            element.save()
                        }
                        text = hdmis[inputNum.toInt()]
                        tvHdmi.text = hdmis[inputNum.toInt()]
                    }
                ).show(childFragmentManager, "HDMI Choice")
            }
        }
    }

    // 自动打开选择
    private fun openPick() {
        if (autoOpenPick) {
            autoOpenPick = false
            val res = Resources().apply {
                type = "hdmiin"
            }
            // Seeding port "1" also lets later dialog picks persist, since the callback saves only
            // ports that are already set.
            element.portnumber = "1"
            element.curimglist.add(res)
            persistElementResources()
        }
    }

    override fun getName(context: Context): String = context.getString(R.string.hdmi_in)

    override fun programBaseViewAdd(
        w: Int,
        h: Int,
        l: Int,
        t: Int,
        viewGroup: ViewGroup,
        apfW: Int,
        apfH: Int,
    ) {
        super.programBaseViewAdd(w, h, l, t, viewGroup, apfW, apfH)
        tvHdmi = TextView(viewGroup.context).apply {
            id = R.id.img_web
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER
        }
        // Index 0 places the label beneath the element layout's other children.
        elementLayout.addView(tvHdmi, 0)
    }

}
