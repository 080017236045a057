/*
 * Defines a fixed, ordered list of titled WorkflowPlan entries. The first plan opens the program
 * menu, opens the clear-program device picker, picks the device at position 0 and confirms it; its
 * title warns that device programs will be cleared. The second opens the device actions panel,
 * then the remote control, then shows the remote's selected device. Every step repeats its stepId
 * as its action and carries an anchor_id in targetHint.
 */
package com.dallaria.ledcontrol.ai

import com.dallaria.ledcontrol.activity.MainActivity

/**
 * A singleton object, so entries is built once, on first access to the object, and shared by all
 * callers.
 */
object AiWorkflowDebugMenu {
    /**
     * Pairs a display title with the plan it labels; as a data class, two entries with equal title
     * and plan compare equal.
     */
    data class Entry(val title: String, val plan: WorkflowPlan)

    /**
     * Kept in the order of their titles, step 1 then step 2. The only step-specific data beyond
     * anchor_id is the picker's position, given as the string "0" because targetHint values are
     * strings here.
     */
    val entries = listOf(
        Entry(
            title = "步骤1：清除节目流程（将清除设备节目）",
            plan = WorkflowPlan(
                planId = "android_workflow_b8ad0d0de8f6456fa704350046815098",
                steps = listOf(
                    WorkflowStep(
                        stepId = "open_program_menu",
                        action = "open_program_menu",
                        title = "打开右上角菜单",
                        narration = "打开首页右上角功能菜单",
                        targetHint = mapOf("anchor_id" to "program.menu.open"),
                        timeoutMs = 0L,
                    ),
                    WorkflowStep(
                        stepId = "open_clear_program",
                        action = "open_clear_program",
                        title = "打开清空节目确认",
                        narration = "在右上角菜单中打开清空节目对应的设备选择窗口，不会直接清空",
                        targetHint = mapOf("anchor_id" to "program.clear.open"),
                        timeoutMs = 0L,
                    ),
                    WorkflowStep(
                        stepId = "device_picker_select_device",
                        action = "device_picker_select_device",
                        title = "选择设备",
                        narration = "按 position 选择设备",
                        targetHint = mapOf("anchor_id" to "device_picker.device.select", "position" to "0"),
                        timeoutMs = 0L,
                    ),
                    WorkflowStep(
                        stepId = "device_picker_confirm",
                        action = "device_picker_confirm",
                        title = "确认设备选择",
                        narration = "确认当前选择的设备",
                        targetHint = mapOf("anchor_id" to "device_picker.confirm"),
                        timeoutMs = 0L,
                    ),
                ),
            ),
        ),
        Entry(
            title = "步骤2：打开遥控器",
            plan = WorkflowPlan(
                planId = "android_workflow_c20d491538ac4315854471dca4e9b59d",
                steps = listOf(
                    WorkflowStep(
                        stepId = "open_device_actions",
                        action = "open_device_actions",
                        title = "打开设备设置",
                        narration = "打开设备设置功能面板",
                        targetHint = mapOf("anchor_id" to "device.actions.open"),
                        timeoutMs = 0L,
                    ),
                    WorkflowStep(
                        stepId = "open_remote_control",
                        action = "open_remote_control",
                        title = "打开遥控器",
                        narration = "打开已选设备的遥控器页面",
                        targetHint = mapOf("anchor_id" to "device.remote.open"),
                        timeoutMs = 0L,
                    ),
                    WorkflowStep(
                        stepId = "remote_show_selected_device",
                        action = "remote_show_selected_device",
                        title = "查看遥控设备",
                        narration = "查看遥控器当前设备",
                        targetHint = mapOf("anchor_id" to "remote.device.show"),
                        timeoutMs = 0L,
                    ),
                ),
            ),
        ),
    )

    @JvmStatic
    fun show(activity: MainActivity) {
    }

}
