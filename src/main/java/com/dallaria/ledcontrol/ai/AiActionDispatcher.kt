/*
 * Routes an AI action to the first handler that accepts it, but only after checking its behavior
 * against an allow-list. A blank behavior becomes "send_text" before that check, and handlers
 * receive this normalized copy rather than the original. If the behavior is not allowed, or no
 * handler claims it, the result is Unsupported.
 */
package com.dallaria.ledcontrol.ai

import com.dallaria.ledcontrol.fragment.dialog.AiAction

class AiActionDispatcher(
    private val handlers: List<AiActionHandler>,
    private val allowedBehaviors: Set<String> = DEFAULT_ALLOWED_BEHAVIORS
) {
    suspend fun dispatch(action: AiAction): AiActionResult {
        // A blank behavior is treated as a plain text message
        val behavior = action.behavior.ifBlank { "send_text" }
        // This check runs before any handler is asked, so a handler for a behavior missing from
        // the set is never reached.
        if (behavior !in allowedBehaviors) return AiActionResult.Unsupported(behavior)
        val normalizedAction = action.copy(behavior = behavior)
        // Handler order matters because the first canHandle that returns true wins; an empty list
        // also yields Unsupported.
        return handlers.firstOrNull { it.canHandle(normalizedAction) }?.handle(normalizedAction)
            ?: AiActionResult.Unsupported(behavior)
    }

    companion object {
        /**
         * A set passed to the constructor replaces this list entirely rather than extending it.
         */
        val DEFAULT_ALLOWED_BEHAVIORS = setOf(
            "send_text",
            "open_upload",
            "open_upload_then_send",
            "open_device_list",
            "open_select_device",
            "open_device_panel",
            "open_bind_device",
            "activate_device",
            "guide_mobile_workflow",
            "open_knowledge_category",
            "publish_program",
            "create_program",
            "device_wake_sleep",
            "device_reboot",
            "demo_upload",
            "demo_create",
            "demo_release"
        )
    }
}
