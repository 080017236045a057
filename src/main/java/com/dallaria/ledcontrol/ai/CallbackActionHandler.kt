/*
 * Adapts a plain callback into an action handler. It claims any action whose behavior is in the
 * given set and returns whatever the callback returns.
 */
package com.dallaria.ledcontrol.ai

import com.dallaria.ledcontrol.fragment.dialog.AiAction

/** 将回调包装成 handler，处理 behavior 属于指定集合的动作。 */
class CallbackActionHandler(
    private val behaviors: Set<String>,
    private val callback: (AiAction) -> AiActionResult
) : AiActionHandler {
    override fun canHandle(action: AiAction): Boolean = action.behavior in behaviors

    override suspend fun handle(action: AiAction): AiActionResult = callback(action)
}
