package com.dallaria.ledcontrol.fragment.dialog

import android.content.Context
import android.view.View
import android.view.WindowManager
import androidx.activity.ComponentDialog
import androidx.lifecycle.Lifecycle

/** Dialog that only shows once the host activity's window is attached. */
internal class AiWorkflowOverlayWindowDialog(
    private val owner: AiWorkflowOverlayDialog,
    context: Context,
    theme: Int,
) : ComponentDialog(context, theme) {
    /**
     * Showing is skipped, not queued, when the owner fragment is detached or the host activity is
     * finishing or destroyed.
     */
    override fun show() {
        val hostActivity = owner.activity ?: return
        if (!owner.isAdded || hostActivity.isFinishing || hostActivity.isDestroyed) return
        // Defer showing until the host activity's decor view has a window token.

        val decor = hostActivity.window.decorView
        // Both checks are needed; the dialog window can only be added under a non-null host window
        // token.
        if (decor.isAttachedToWindow && decor.windowToken != null) {
            owner.clearPendingWindowShow()
            // Attach the dialog window to the host activity's window token.
            window?.let { dialogWindow ->
                val params = dialogWindow.attributes
                params.token = decor.windowToken
                dialogWindow.attributes = params
            }
            owner.updateWindowInputFocus()
            super.show()
            return
        }

        // Drops any earlier queued show so at most one runnable waits on the decor view.
        owner.clearPendingWindowShow()
        owner.pendingWindowShowHost = decor
        val restoredDialog = this
        val runnable = Runnable {
            owner.pendingWindowShow = null
            owner.pendingWindowShowHost = null
            // The retry runs show() again only if this instance is still the owner's dialog and
            // the owner is at least STARTED; otherwise the stale retry does nothing.
            if (owner.dialog === restoredDialog &&
                owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            ) {
                restoredDialog.show()
            }
        }
        decor.post(runnable)
        // Recorded after posting so the owner keeps a reference to the queued runnable.
        owner.pendingWindowShow = runnable
    }
}
