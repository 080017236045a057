package com.dallaria.ledcontrol.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.bean.ActInfo
import com.dallaria.ledcontrol.databinding.DialogActDevBinding
import com.dallaria.ledcontrol.models.Repository
import com.dallaria.ledcontrol.models.room.ActDevEntity
import com.dallaria.ledcontrol.utils.KtUtils
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import com.dallaria.ledcontrol.utils.showToast
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Activates one device: the device code and password typed here must match the ones the device
 * reported (ActInfo.code, ActInfo.pwd; an empty reported password accepts any). The MAC and
 * password are then kept in act_database, which MainActivity.hasAct reads on the next reply.
 */
@AndroidEntryPoint(DialogFragment::class)
class ActDevDialog(data: ActInfo?) : Hilt_ActDevDialog() {

    /** Used by the system when it re-creates the dialog; the device is kept in the arguments. */
    constructor() : this(null)

    init {
        if (data != null) arguments = bundleOf(KEY_DATA to data)
    }

    @Suppress("DEPRECATION")
    val data: ActInfo
        get() = requireArguments().getParcelable(KEY_DATA)!!

    @Inject
    lateinit var repository: Repository

    private val binding by ViewBindingDelegate(DialogActDevBinding::class.java, this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvActDev.text = "${getString(R.string.act_dev)} ${data.name}"
        binding.tvFillDefaultPwd.setOnClickListener {
            binding.editPwdDev.setText(DEFAULT_PWD)
        }
        binding.tvCancelAct.setOnClickListener { dismiss() }
        binding.tvStartAct.setOnClickListener {
            val code = binding.editActDev.text?.toString()?.trim().orEmpty()
            val pwd = binding.editPwdDev.text?.toString()?.trim().orEmpty()
            if (code.isEmpty() || pwd.isEmpty()) {
                showToast(getString(R.string.input_is_empty))
                return@setOnClickListener
            }
            if (!matches(data, code, pwd)) {
                showToast(getString(R.string.act_err_tips))
                return@setOnClickListener
            }
            val host = requireActivity()
            host.lifecycleScope.launch {
                val entity = ActDevEntity(data.mac, pwd)
                repository.addDev(entity)
                ZC_Application.add(entity)
                onActivated(host, data)
                host.getString(R.string.act_successful).showToast()
            }
            dismiss()
        }
    }

    companion object {
        const val DEFAULT_PWD = "88888"
        private const val KEY_DATA = "data"

        fun matches(info: ActInfo, code: String, pwd: String): Boolean =
            code.equals(info.code, ignoreCase = true) &&
                (info.pwd.isEmpty() || pwd.equals(info.pwd, ignoreCase = true))

        /**
         * Tells the host the device is activated: MainActivity marks it in its list, the setup
         * screens take it through setActMac, then KtUtils event 4 (device list), 3 (publish
         * picker), 6 (setup picker) or 7 (setup screen's current device) by ActInfo.source.
         */
        fun onActivated(host: FragmentActivity, info: ActInfo) {
            (host as? MainActivity)?.setAct(info.mac)
            runCatching {
                host.javaClass.getMethod("setActMac", String::class.java).invoke(host, info.mac)
            }
            val event = when (info.source) {
                0 -> 4
                1 -> 3
                2 -> 6
                3 -> 7
                else -> return
            }
            KtUtils.emitSend(host.lifecycleScope, event)
        }
    }
}
