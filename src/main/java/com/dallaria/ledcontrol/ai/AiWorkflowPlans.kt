/*
 * Builds the fixed step lists for the AI-guided workflows: publishing an existing program, finding
 * and activating a device, and creating a text program and then publishing it. The full publish
 * plan is the source list. The other plans are cut from it by action name with dropWhile and
 * takeWhile, and one of them also takes the program-creation steps. The debug entry points return
 * these plans, or a filtered copy of one. Each WorkflowStep here takes its step id first and its
 * action second; the navigator matches the running step by id, while the slicing below matches by
 * action.
 */
package com.dallaria.ledcontrol.ai

object AiWorkflowPlans {

    /**
     * Fifteen steps, from check_programs to send_program. The navigator passes each timeoutMs of
     * 0, -1 or 30000 through AiWorkflowTiming.resolveTimeoutMs before counting down. Only
     * send_program sets a completion text.
     */
    @JvmStatic
    fun publishProgramFallback(): WorkflowPlan =
        WorkflowPlan(
            id = "publish_program_v1",
            steps = listOf(
                WorkflowStep(
                    "check_programs",
                    "check_programs",
                    "检查节目和设备",
                    "正在检查当前节目和设备，倒计时结束后打开右上角菜单",
                    timeoutMs = 0L,
                ),
                WorkflowStep(
                    "find_devices",
                    "find_devices",
                    "点击寻机",
                    "正在高亮寻机按钮，倒计时结束后自动点击",
                    timeoutMs = 0L,
                ),
                WorkflowStep(
                    "confirm_find_permission",
                    "confirm_find_permission",
                    "确认寻机授权",
                    "请确认应用级寻机授权，倒计时结束后自动暂不授权",
                    timeoutMs = 0L,
                ),
                WorkflowStep(
                    "wait_find_devices",
                    "wait_find_devices",
                    "等待寻机完成",
                    "正在搜索局域网内的设备",
                    timeoutMs = 30000L,
                ),
                WorkflowStep(
                    "check_activation_devices",
                    "check_activation_devices",
                    "检查设备激活状态",
                    "正在检查设备激活状态",
                    timeoutMs = -1L,
                ),
                WorkflowStep(
                    "open_activation_device_list",
                    "open_activation_device_list",
                    "打开设备列表",
                    "正在高亮底部设备列表入口，倒计时结束后自动打开",
                    timeoutMs = 0L,
                ),
                WorkflowStep(
                    "select_activation_device",
                    "select_activation_device",
                    "选择需要激活的设备",
                    "正在高亮第一台未激活设备，倒计时结束后自动激活",
                    timeoutMs = 0L,
                ),
                WorkflowStep(
                    "input_activation_password",
                    "input_activation_password",
                    "输入设备密码",
                    "请在客户端原生密码窗口输入设备密码并确认激活",
                    timeoutMs = -1L,
                ),
                WorkflowStep(
                    "close_activation_device_list",
                    "close_activation_device_list",
                    "退出设备列表",
                    "设备已激活，正在高亮返回按钮，倒计时结束后自动退出设备列表",
                    timeoutMs = 0L,
                ),
                WorkflowStep(
                    "open_program_menu",
                    "open_program_menu",
                    "打开右上角菜单",
                    "正在打开右上角菜单",
                    timeoutMs = 0L,
                ),
                WorkflowStep(
                    "open_program_list",
                    "open_program_list",
                    "自动打开节目列表",
                    "正在自动点击菜单中的节目",
                    timeoutMs = 0L,
                ),
                WorkflowStep(
                    "select_program",
                    "select_program",
                    "选择节目",
                    "请选择要发布的节目，倒计时结束后自动选择",
                    timeoutMs = 0L,
                ),
                WorkflowStep(
                    "open_device_picker",
                    "open_device_picker",
                    "打开设备选择",
                    "已选择节目，正在高亮发送按钮，倒计时结束后打开设备选择",
                    timeoutMs = 0L,
                ),
                WorkflowStep(
                    "select_device",
                    "select_device",
                    "选择设备",
                    "请选择发布设备，倒计时结束后自动选择",
                    timeoutMs = 0L,
                ),
                WorkflowStep(
                    "send_program",
                    "send_program",
                    "发送节目",
                    "已选择设备，倒计时结束后开始发送节目",
                    timeoutMs = 0L,
                    completionText = "节目发布完成",
                ),
            ),
        )

    /**
     * Takes the publish plan from find_devices up to, but not including, open_program_menu. That
     * gives eight steps ending at close_activation_device_list, so check_programs is left out. If
     * no step had the action find_devices, the result would be empty.
     */
    @JvmStatic
    fun findAndActivateDeviceFallback(): WorkflowPlan {
        val sourceSteps = publishProgramFallback().steps
        val findDevices = sourceSteps
            .dropWhile { it.action != "find_devices" }
            .takeWhile { it.action != "open_program_menu" }
            .map { step ->
                if (step.action != "close_activation_device_list") {
                    step
                } else {
                    step.copy(completionText = "设备已激活，可用于发布节目")
                }
            }
        return WorkflowPlan(
            id = "activate_device_v1",
            steps = findDevices,
        )
    }

    /**
     * Joins the eight activation steps, the eight text-program creation steps, and the six publish
     * steps from open_program_menu onward, 22 steps in all.
     */
    @JvmStatic
    fun createPublishProgramFallback(): WorkflowPlan {
        val sourceSteps = publishProgramFallback().steps
        val publishSteps = findAndActivateDeviceFallback().steps
        val programMenuSteps = sourceSteps
            .dropWhile { it.action != "open_program_menu" }
            .mapIndexed { index, step ->
                step.copy(stepId = "publish_${index + 1}_${step.stepId}")
            }
        // The activation part keeps its completion text on close_activation_device_list, even
        // though more steps follow it in this plan.
        val steps = publishSteps +
            createTextProgramSteps() +
            programMenuSteps
        return WorkflowPlan(
            id = "create_publish_program_v1",
            steps = steps,
        )
    }

    /**
     * Four menu and dialog steps followed by the four content steps, eight in all. The first step
     * uses the action open_program_menu under the id create_open_program_menu. The list step has
     * its own action, open_create_program_list, rather than open_program_list.
     */
    @JvmStatic
    fun createTextProgramSteps(): List<WorkflowStep> =
        listOf(
            WorkflowStep(
                "create_open_program_menu",
                "open_program_menu",
                "打开右上角菜单",
                "正在高亮右上角菜单，倒计时结束后自动打开",
                timeoutMs = 0L,
            ),
            WorkflowStep(
                "create_open_program_list",
                "open_create_program_list",
                "打开节目列表",
                "正在高亮菜单中的节目，倒计时结束后自动打开节目列表",
                timeoutMs = 0L,
            ),
            WorkflowStep(
                "open_new_program_dialog",
                "open_new_program_dialog",
                "新建节目",
                "正在高亮新增节目按钮，倒计时结束后自动打开新建节目窗口",
                timeoutMs = 0L,
            ),
            WorkflowStep(
                "confirm_create_program",
                "confirm_create_program",
                "确认创建节目",
                "创建后将自动进入节目编辑页",
                timeoutMs = 0L,
            ),
        ) + createTextProgramContentSteps()

    /**
     * Used as the tail of createTextProgramSteps; fill_text_content carries the text to enter in
     * its params under "text".
     */
    @JvmStatic
    fun createTextProgramContentSteps(): List<WorkflowStep> =
        listOf(
            WorkflowStep(
                "select_program_component",
                "select_program_component",
                "选择节目组件",
                "正在高亮添加控件入口，倒计时结束后自动打开控件选择",
                timeoutMs = 0L,
            ),
            WorkflowStep(
                "select_text_component",
                "select_text_component",
                "选择文本组件",
                "正在高亮文本选项，倒计时结束后自动添加文本组件",
                timeoutMs = 0L,
            ),
            WorkflowStep(
                "open_text_input",
                "open_text_input",
                "打开文本输入框",
                "正在高亮文本内容入口，倒计时结束后自动打开输入框",
                timeoutMs = 0L,
            ),
            WorkflowStep(
                "fill_text_content",
                "fill_text_content",
                "填写节目文本",
                "正在高亮输入框，倒计时结束后自动填入节目文本",
                params = mapOf("text" to "这是一个文本节目"),
                timeoutMs = 0L,
            ),
        )

    /**
     * Returns the publish plan without the program menu, program list and program selection steps.
     * Twelve steps remain, still under the plan id publish_program_v1.
     */
    @JvmStatic
    fun debugPublishProgram(): WorkflowPlan {
        val plan = publishProgramFallback()
        return plan.copy(
            steps = plan.steps.filterNot {
                it.action in setOf("open_program_menu", "open_program_list", "open_program_picker", "select_program")
            },
        )
    }

    /**
     * Returns the activation plan as built, with no filtering; each call builds a new list.
     */
    @JvmStatic
    fun debugFindAndActivateDevice(): WorkflowPlan = findAndActivateDeviceFallback()

    /**
     * Returns the full 22-step create-and-publish plan unchanged.
     */
    @JvmStatic
    fun debugCreatePublishProgram(): WorkflowPlan = createPublishProgramFallback()
}
