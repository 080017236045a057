/*
 * Base dialog that opens as an application panel window. On each start, it passes its host
 * activity through three AI hooks in order: the touch shield gets the dialog, the global floating
 * window is promoted, and any supported screen action runs.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.dallaria.ledcontrol.ai.AiWorkflowScreenActionExecutor
import com.dallaria.ledcontrol.ai.AiWorkflowTouchShield
import com.dallaria.ledcontrol.app.ZC_Application

/**
 * 以应用面板子窗口类型显示的宿主 Dialog；
 * 显示后通知 [AiWorkflowTouchShield] 并提升全局悬浮窗层级。
 */
open class AiLayerDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window type is set here, before the dialog is shown.
        dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // A host that is missing or not a FragmentActivity skips all three hooks.
        val host = activity as? FragmentActivity ?: return
        AiWorkflowTouchShield.onPlatformDialogShown(host, requireDialog())
        ZC_Application.app.aiGlobalFloatingWindow.promoteOverlayAfterDialogShown(host)
        AiWorkflowScreenActionExecutor.executeIfSupported(host)
    }
}
