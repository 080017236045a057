/*
 * Holds a fixed catalog of UI action anchors and uses it to check workflow steps and to describe
 * the catalog to other code. The catalog is assembled once, on first use, by joining two inline
 * lists, an eagerly built list of activity and dialog anchors, and a lazily built page list, in
 * that order. A step is matched to an anchor through its action name, which must appear in that
 * anchor's alias set, and is then stamped with the anchor's id or dropped. The same ordered list
 * feeds the JSON export, the id list and the random one-step smoke test plan, so list order
 * decides both which anchor an alias resolves to and the order of every output.
 */
package com.dallaria.ledcontrol.ai

import kotlin.jvm.JvmStatic
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

// Registry of AI action anchors: each anchor names a UI action by id, title, screen, description and aliases,
// with an optional target view, parameters, result text and risk level.
object AiActionAnchorRegistry {
    /**
     * Catalog version for consumers of the JSON export. toJson writes the number 5 itself rather
     * than reading this constant, so bumping this value also needs that literal changed before the
     * exported catalog_version follows. Because it is a const val, code in other modules that
     * reads it keeps the value it was compiled against until rebuilt. Nothing in this object
     * compares it with any stored or received version; it only describes the catalog that the
     * lists below produce.
     */
    const val CATALOG_VERSION = 5

    /**
     * This is the key string for an anchor id. No anchor below declares a parameter with this
     * name; the declared parameter names include partition_index, text, position and hour. Adding a parameter
     * called anchor_id would reuse the same key. As a const val it is inlined into callers at
     * compile time.
     */
    const val ANCHOR_ID_PARAM = "anchor_id"
    /**
     * Full ordered catalog, built on the first call to any public method that reads it and kept
     * for the life of the process. Kotlin's default lazy mode is synchronized, so concurrent first
     * callers build it only once. The order of the concatenation matters: anchorForAction returns
     * the first anchor whose aliases contain an action, and toJson and anchorIds emit anchors in
     * this same order, so moving an entry can change which anchor an alias resolves to. Keeping
     * this lazy is also what lets the block read externalScreenAnchors, which is declared below it
     * and only assigned while the object initialises.
     */
    private val anchors: List<AiActionAnchor> by lazy {
        // First inline list: anchors for the main screen, program list and editor, component
        // picker and per-component editors, ending with the navigation anchor whose page is any.
        // These calls use named arguments and none passes a host, so every entry here exports host
        // as an empty string; entries without target export target id none. A few alias sets
        // repeat the anchor's own id, as in device.activation.open_list and program.select, which
        // makes the id itself usable as an action for those anchors only. For the rest a step
        // whose action is the id, such as program.check instead of check_programs, matches nothing
        // and attachAndValidate drops it.
        listOf(
            anchor("program.check", "检查当前节目", screen = "main", description = "检查当前节目是否可以发布", aliases = arrayOf("check_programs")),
            anchor("device.find", "点击寻机", screen = "main", description = "高亮并点击首页的寻机入口", aliases = arrayOf("find_devices"), target = "find_device"),
            anchor("device.find.permission", "确认寻机授权", screen = "permission_dialog", description = "处理寻机时出现的应用级授权提示", aliases = arrayOf("confirm_find_permission"), target = "location_permission_skip"),
            anchor("device.find.wait", "等待寻机完成", screen = "main", description = "等待局域网设备搜索完成", aliases = arrayOf("wait_find_devices"), resultText = "设备搜索时间结束"),
            anchor("device.activation.check", "检查设备激活状态", screen = "main", description = "检查已发现设备是否已激活", aliases = arrayOf("check_activation_devices")),
            anchor("device.activation.open_list", "打开设备列表", screen = "main", description = "从底部设备入口打开设备列表", aliases = arrayOf("open_activation_device_list", "open_device_list_for_activation", "device.activation.open_list"), target = "device_info_tv"),
            anchor("device.activation.select", "选择并激活设备", screen = "device_list", description = "选择第一台未激活设备，或等待用户选择", aliases = arrayOf("select_activation_device"), risk = "medium"),
            anchor("device.activation.password", "输入设备激活密码", screen = "activation_dialog", description = "等待用户在原生窗口输入设备密码并确认", aliases = arrayOf("input_activation_password"), resultText = "设备激活结果返回", risk = "high"),
            anchor("device.list.close", "退出设备列表", screen = "device_list", description = "关闭设备列表并返回首页", aliases = arrayOf("close_activation_device_list"), target = "back"),
            anchor("program.menu.open", "打开右上角菜单", screen = "main", description = "打开首页右上角功能菜单", aliases = arrayOf("open_program_menu"), target = "toolbar_menu"),
            anchor("program.list.open", "打开节目列表", screen = "program_menu", description = "在右上角菜单中点击节目，打开节目列表", aliases = arrayOf("open_program_list", "open_program_picker", "open_create_program_list"), target = "switch_program"),
            anchor("program.clear.open", "打开清空节目确认", screen = "program_menu", description = "在右上角菜单中打开清空节目对应的设备选择窗口，不会直接清空", aliases = arrayOf("open_clear_program"), target = "clear_program", resultText = "清空节目设备选择窗口已打开", risk = "high"),
            anchor("program.create.open", "打开新建节目窗口", screen = "program_list", description = "点击新增节目入口", aliases = arrayOf("open_new_program_dialog"), target = "add_program"),
            anchor("program.create.confirm", "确认创建节目", screen = "new_program_dialog", description = "确认创建节目并进入编辑页", aliases = arrayOf("confirm_create_program"), target = "confirm"),
            anchor("program.component.open", "打开节目组件选择", screen = "program_editor", description = "打开节目编辑器中的添加控件入口", aliases = arrayOf("select_program_component"), target = "add_item"),
            anchor("program.canvas.partition.add", "打开指定分区控件选择", screen = "program_canvas", description = "点击指定空分区中心的加号并打开控件选择；partition_index 从 0 开始", aliases = arrayOf("open_partition_component_picker"), target = "runtime:partition_add_button", params = mapOf("partition_index" to "integer")),
            anchor("program.component.image", "选择图片组件", screen = "component_picker", description = "选择图片组件并进入系统素材选择", aliases = arrayOf("select_image_component"), target = "image_component"),
            anchor("program.component.video", "选择视频组件", screen = "component_picker", description = "选择视频组件并进入系统素材选择", aliases = arrayOf("select_video_component"), target = "video_component"),
            anchor("program.component.mixture", "选择混播组件", screen = "component_picker", description = "选择混播组件并进入系统素材选择", aliases = arrayOf("select_mixture_component"), target = "mixture_component"),
            anchor("program.component.text", "选择文本组件", screen = "component_picker", description = "选择文本组件", aliases = arrayOf("select_text_component"), target = "text_component"),
            anchor("program.component.date", "选择日期组件", screen = "component_picker", description = "选择日期组件并打开日期表单", aliases = arrayOf("select_date_component"), target = "date_component"),
            anchor("program.component.weather", "选择天气组件", screen = "component_picker", description = "选择天气组件并打开天气表单", aliases = arrayOf("select_weather_component"), target = "weather_component"),
            anchor("program.component.web", "选择网页组件", screen = "component_picker", description = "选择网页组件并打开网页表单", aliases = arrayOf("select_web_component"), target = "web_component"),
            anchor("program.component.hdmi", "选择 HDMI 组件", screen = "component_picker", description = "选择 HDMI 组件并打开 HDMI 表单", aliases = arrayOf("select_hdmi_component"), target = "hdmi_component"),
            anchor("program.component.qrcode", "选择二维码组件", screen = "component_picker", description = "选择二维码组件并打开二维码表单", aliases = arrayOf("select_qrcode_component"), target = "qrcode_component"),
            anchor("program.component.clock", "选择时钟组件", screen = "component_picker", description = "选择时钟组件并打开时钟表单", aliases = arrayOf("select_clock_component"), target = "clock_component"),
            anchor("program.text.open_input", "打开文本输入框", screen = "program_editor", description = "打开文本组件的内容输入框", aliases = arrayOf("open_text_input"), target = "text_input"),
            anchor("program.text.fill", "填写节目文本", screen = "text_input", description = "向当前文本输入框填写受控节目内容", aliases = arrayOf("fill_text_content"), target = "text_input", params = mapOf("text" to "string")),
            anchor("program.name", "编辑节目名称", screen = "program_editor", description = "打开节目名称输入框", aliases = arrayOf("open_program_name"), target = "tv_program_name"),
            anchor("program.duration", "编辑节目时长", screen = "program_editor", description = "打开节目总时长输入框", aliases = arrayOf("open_program_duration"), target = "duration_rl"),
            anchor("program.background.color", "编辑节目背景色", screen = "program_editor", description = "打开节目背景色选择器", aliases = arrayOf("open_program_background_color"), target = "txt_bg_color"),
            anchor("program.background.music", "编辑节目背景音乐", screen = "program_editor", description = "打开节目背景音乐素材选择", aliases = arrayOf("open_program_background_music"), target = "bg_music_rl"),
            anchor("program.partition", "编辑快速分区", screen = "program_editor", description = "打开节目快速分区选择", aliases = arrayOf("open_program_quick_partition"), target = "quick_partition_rl"),
            anchor("media.material", "选择图片或视频素材", screen = "media_editor", description = "打开当前图片、视频或混播组件的素材选择", aliases = arrayOf("open_media_material"), target = "choose_video"),
            anchor("media.display.style", "编辑媒体显示样式", screen = "media_editor", description = "打开媒体显示样式选择", aliases = arrayOf("open_media_display_style"), target = "display_style_rl"),
            anchor("media.resolution", "编辑媒体分辨率", screen = "media_editor", description = "打开媒体转码分辨率选择", aliases = arrayOf("open_media_resolution"), target = "resolution_new"),
            anchor("media.duration", "编辑媒体时长", screen = "media_editor", description = "打开媒体播放时长设置", aliases = arrayOf("open_media_duration"), target = "duration_rl"),
            anchor("media.volume", "编辑媒体音量", screen = "media_editor", description = "打开媒体音量设置", aliases = arrayOf("open_media_volume"), target = "tv_set_volume"),
            anchor("text.color", "编辑文本颜色", screen = "text_editor", description = "打开文本颜色选择器", aliases = arrayOf("open_text_color"), target = "txt_color_ll"),
            anchor("text.background", "编辑文本背景", screen = "text_editor", description = "打开文本背景样式选择", aliases = arrayOf("open_text_background"), target = "txt_bg"),
            anchor("text.background.color", "编辑文本背景色", screen = "text_editor", description = "打开文本背景颜色选择器", aliases = arrayOf("open_text_background_color"), target = "txt_bg_color_1"),
            anchor("text.font.size", "编辑文本字号", screen = "text_editor", description = "高亮文本字号调节控件", aliases = arrayOf("open_text_font_size"), target = "font_size_ll"),
            anchor("text.scroll.style", "编辑文本滚动方式", screen = "text_editor", description = "打开文本滚动方式选择", aliases = arrayOf("open_text_scroll_style"), target = "scroll_style_rl"),
            anchor("text.font.style", "编辑文本字体", screen = "text_editor", description = "打开文本字体选择", aliases = arrayOf("open_text_font_style"), target = "font_style_rl"),
            anchor("text.style.italic", "切换文本斜体", screen = "text_editor", description = "切换文本斜体样式", aliases = arrayOf("toggle_text_italic"), target = "txt_italic_ll"),
            anchor("text.style.bold", "切换文本加粗", screen = "text_editor", description = "切换文本加粗样式", aliases = arrayOf("toggle_text_bold"), target = "txt_bold_ll"),
            anchor("text.style.underline", "切换文本下划线", screen = "text_editor", description = "切换文本下划线样式", aliases = arrayOf("toggle_text_underline"), target = "txt_underline_ll"),
            anchor("text.duration", "编辑文本显示时长", screen = "text_editor", description = "打开文本显示时长选择", aliases = arrayOf("open_text_display_duration"), target = "display_duration_rl"),
            anchor("date.color", "编辑日期颜色", screen = "date_editor", description = "打开日期文字颜色选择器", aliases = arrayOf("open_date_color"), target = "txt_color"),
            anchor("date.style", "编辑日期样式", screen = "date_editor", description = "打开日期格式选择", aliases = arrayOf("open_date_style"), target = "date_style"),
            anchor("date.font.size", "编辑日期字号", screen = "date_editor", description = "打开日期字号选择", aliases = arrayOf("open_date_font_size"), target = "font_size_rl"),
            anchor("weather.style", "编辑天气样式", screen = "weather_editor", description = "打开天气样式选择", aliases = arrayOf("open_weather_style"), target = "tv_weather_style"),
            anchor("weather.location", "编辑天气位置", screen = "weather_editor", description = "打开天气城市位置选择", aliases = arrayOf("open_weather_location"), target = "tv_weather_location"),
            anchor("weather.text.color", "编辑天气文字颜色", screen = "weather_editor", description = "打开天气文字颜色选择器", aliases = arrayOf("open_weather_text_color"), target = "view_tv_color"),
            anchor("weather.background", "编辑天气背景", screen = "weather_editor", description = "打开天气背景样式选择", aliases = arrayOf("open_weather_background"), target = "tv_background"),
            anchor("weather.background.color", "编辑天气背景色", screen = "weather_editor", description = "打开天气背景颜色选择器", aliases = arrayOf("open_weather_background_color"), target = "view_bg_color"),
            anchor("web.adaptive", "编辑网页自适应", screen = "web_editor", description = "打开网页自适应设置", aliases = arrayOf("open_web_adaptive"), target = "tv_web_adaptive"),
            anchor("web.url", "编辑网页地址", screen = "web_editor", description = "打开网页地址输入框", aliases = arrayOf("open_web_url"), target = "tv_web_url"),
            anchor("web.style", "编辑网页显示样式", screen = "web_editor", description = "打开网页显示样式选择", aliases = arrayOf("open_web_style"), target = "tv_web_style"),
            anchor("web.switch.time", "编辑网页切换时长", screen = "web_editor", description = "打开网页切换时长选择", aliases = arrayOf("open_web_switch_time"), target = "tv_switch_time"),
            anchor("web.scroll", "编辑网页滚动方式", screen = "web_editor", description = "打开网页滚动方式选择", aliases = arrayOf("open_web_scroll"), target = "tv_scroll_select"),
            anchor("web.navigation", "编辑网页导航位置", screen = "web_editor", description = "打开网页导航位置选择", aliases = arrayOf("open_web_navigation"), target = "tv_web_nav"),
            anchor("qrcode.type", "编辑二维码类型", screen = "qrcode_editor", description = "打开二维码类型选择", aliases = arrayOf("open_qrcode_type"), target = "tv_type"),
            anchor("qrcode.content", "编辑二维码内容", screen = "qrcode_editor", description = "打开二维码内容输入框", aliases = arrayOf("open_qrcode_content"), target = "layout_qrcode"),
            anchor("hdmi.port", "选择 HDMI 输入", screen = "hdmi_editor", description = "打开 HDMI 输入端口选择", aliases = arrayOf("open_hdmi_port"), target = "tv_hdmi_in"),
            anchor("clock.text.color", "编辑时钟文字颜色", screen = "clock_editor", description = "打开时钟文字颜色选择器", aliases = arrayOf("open_clock_text_color"), target = "colorPicker"),
            anchor("clock.date.style", "编辑时钟日期样式", screen = "clock_editor", description = "打开时钟日期样式选择", aliases = arrayOf("open_clock_date_style"), target = "dateStyle"),
            anchor("clock.week.style", "编辑时钟星期样式", screen = "clock_editor", description = "打开时钟星期样式选择", aliases = arrayOf("open_clock_week_style"), target = "weekStyle"),
            anchor("clock.time.style", "编辑时钟时间样式", screen = "clock_editor", description = "打开时钟时间样式选择", aliases = arrayOf("open_clock_time_style"), target = "timeStyle"),
            anchor("clock.lunar.style", "切换时钟农历显示", screen = "clock_editor", description = "切换时钟农历显示开关", aliases = arrayOf("open_clock_lunar_style"), target = "lunarStyle"),
            anchor("clock.single.line", "切换时钟单行", screen = "clock_editor", description = "切换时钟单行显示", aliases = arrayOf("open_clock_single_line"), target = "singleStyle"),
            anchor(
                "program.select",
                "选择节目",
                screen = "program_list",
                description = "选择要发布的节目，或在倒计时后使用默认节目",
                aliases = arrayOf("select_program", "program.select")
            ),
            anchor(
                "program.publish.open_device_picker",
                "打开发布设备选择",
                screen = "program_editor",
                description = "高亮发送按钮并打开发布设备选择",
                aliases = arrayOf("open_device_picker"),
                target = "send_program"
            ),
            anchor(
                "device.publish.select",
                "选择发布设备",
                screen = "device_picker",
                description = "选择要接收节目的设备，或在倒计时后使用默认设备",
                aliases = arrayOf("select_device", "device.select")
            ),
            anchor(
                "program.publish.send",
                "发送节目",
                screen = "program_editor",
                description = "将当前节目发送到已选择设备",
                aliases = arrayOf("send_program", "program.publish", "publish_program"),
                target = "send_program",
                resultText = "收到设备发送完成结果",
                risk = "high"
            ),
            anchor(
                "device.actions.open",
                "打开设备设置",
                screen = "main",
                description = "打开设备设置功能面板",
                aliases = arrayOf("open_device_actions"),
                target = "tv_device_setup",
                resultText = "设备设置面板已打开"
            ),
            anchor(
                "device.list.open",
                "打开设备列表",
                screen = "main",
                description = "打开已寻机到的设备列表",
                aliases = arrayOf("open_device_list"),
                target = "device_info_tv",
                resultText = "设备列表已打开"
            ),
            anchor(
                "device.remote.open",
                "打开遥控器",
                screen = "main",
                description = "打开已选设备的遥控器页面",
                aliases = arrayOf("open_remote_control"),
                resultText = "遥控器页面已打开"
            ),
            anchor(
                "device.time.open",
                "打开时间设置",
                screen = "main",
                description = "打开设备时间和时区设置页面",
                aliases = arrayOf("open_device_time_settings"),
                resultText = "时间设置页面已打开"
            ),
            anchor(
                "device.brightness.open",
                "打开亮度设置",
                screen = "main",
                description = "打开设备亮度设置页面",
                aliases = arrayOf("open_device_brightness_settings"),
                resultText = "亮度设置页面已打开"
            ),
            anchor(
                "device.wifi.open",
                "打开网络设置",
                screen = "main",
                description = "打开设备 Wi-Fi 设置页面",
                aliases = arrayOf("open_device_wifi_settings"),
                resultText = "网络设置页面已打开"
            ),
            anchor(
                "device.server.open",
                "打开服务器设置",
                screen = "main",
                description = "打开设备服务器信息设置页面",
                aliases = arrayOf("open_device_server_settings"),
                resultText = "服务器设置页面已打开"
            ),
            anchor(
                "device.power_schedule.open",
                "打开定时开关机",
                screen = "main",
                description = "打开设备定时开关机计划页面",
                aliases = arrayOf("open_power_schedule"),
                resultText = "定时开关机页面已打开"
            ),
            anchor(
                "device.logs.open",
                "打开日志上传",
                screen = "main",
                description = "打开设备或本机日志上传窗口",
                aliases = arrayOf("open_upload_logs"),
                resultText = "日志上传窗口已打开"
            ),
            anchor(
                "device.batch_activation.open",
                "打开批量激活",
                screen = "main",
                description = "打开已发现设备的批量激活窗口",
                aliases = arrayOf("open_batch_activation"),
                resultText = "批量激活窗口已打开",
                risk = "medium"
            ),
            anchor(
                "device.quick_display.open",
                "打开快捷显示",
                screen = "main",
                description = "打开快捷显示发送流程",
                aliases = arrayOf("open_quick_display"),
                resultText = "快捷显示流程已打开",
                risk = "medium"
            ),
            anchor(
                "cloud.platform.open",
                "打开云平台",
                screen = "main",
                description = "打开云平台模式设置窗口",
                aliases = arrayOf("open_cloud_platform"),
                resultText = "云平台设置窗口已打开"
            ),
            anchor(
                "app.feedback.open",
                "打开反馈",
                screen = "main",
                description = "打开意见反馈页面",
                aliases = arrayOf("open_feedback"),
                resultText = "反馈页面已打开"
            ),
            anchor(
                "app.language.open",
                "打开语言设置",
                screen = "main",
                description = "打开应用语言设置页面",
                aliases = arrayOf("open_language"),
                resultText = "语言设置页面已打开"
            ),
            anchor(
                "app.help.open",
                "打开帮助",
                screen = "main",
                description = "打开常见问题帮助页面",
                aliases = arrayOf("open_help"),
                resultText = "帮助页面已打开"
            ),
            anchor(
                "app.share.open",
                "打开分享",
                screen = "main",
                description = "打开应用分享二维码页面",
                aliases = arrayOf("open_share"),
                resultText = "分享页面已打开"
            ),
            anchor(
                "app.about.open",
                "打开关于",
                screen = "main",
                description = "打开应用关于页面",
                aliases = arrayOf("open_about"),
                resultText = "关于页面已打开"
            ),
            anchor(
                "debug.find_stress.open",
                "打开寻机压测",
                screen = "main",
                description = "打开调试用寻机 UDP 压测页面，仅 Debug 包可用",
                aliases = arrayOf("open_debug_find_stress"),
                resultText = "寻机压测页面已打开"
            ),
            anchor(
                id = "navigation.home",
                title = "返回首页",
                screen = "any",
                description = "从其他页面返回首页，以便继续执行首页动作",
                aliases = arrayOf("return_to_home"),
                target = "home"
            )
        ) + listOf(
            anchor("program.schedule.publish_mode", "选择节目发布方式", screen = "program_editor", description = "打开节目发布时追加或替换的选择", aliases = arrayOf("select_program_publish_mode"), target = "layout_append_replace"),
            anchor("program.schedule.date.enabled", "切换指定日期播放", screen = "program_editor", description = "切换节目是否按指定日期播放", aliases = arrayOf("toggle_program_date_schedule"), target = "switch_date_play"),
            anchor("program.schedule.date.start", "设置节目开始日期", screen = "program_editor", description = "打开节目开始日期选择器", aliases = arrayOf("open_program_schedule_start_date"), target = "tv_start_date"),
            anchor("program.schedule.date.end", "设置节目结束日期", screen = "program_editor", description = "打开节目结束日期选择器", aliases = arrayOf("open_program_schedule_end_date"), target = "tv_end_date"),
            anchor("program.schedule.time.enabled", "切换指定时间播放", screen = "program_editor", description = "切换节目是否按指定时间播放", aliases = arrayOf("toggle_program_time_schedule"), target = "switch_time_play"),
            anchor("program.schedule.time.start", "设置节目开始时间", screen = "program_editor", description = "打开节目开始时间选择器", aliases = arrayOf("open_program_schedule_start_time"), target = "tv_start_time"),
            anchor("program.schedule.time.end", "设置节目结束时间", screen = "program_editor", description = "打开节目结束时间选择器", aliases = arrayOf("open_program_schedule_end_time"), target = "tv_end_time"),
            anchor("program.schedule.weekdays", "设置节目播放星期", screen = "program_editor", description = "打开节目播放星期选择器", aliases = arrayOf("open_program_schedule_weekdays"), target = "layout_weekdays"),
            anchor("text.background.transparency", "切换文本背景透明", screen = "text_editor", description = "切换文本背景透明或不透明", aliases = arrayOf("toggle_text_background_transparency"), target = "txt_bg_transparent"),
            anchor("text.align.left", "文本左对齐", screen = "text_editor", description = "选择文本左对齐", aliases = arrayOf("select_text_align_left"), target = "text_align_left"),
            anchor("text.align.center", "文本居中对齐", screen = "text_editor", description = "选择文本居中对齐", aliases = arrayOf("select_text_align_center"), target = "text_align_center"),
            anchor("text.align.right", "文本右对齐", screen = "text_editor", description = "选择文本右对齐", aliases = arrayOf("select_text_align_right"), target = "text_align_right"),
            anchor("text.animation.enabled", "切换文本动画", screen = "text_editor", description = "切换文本动画开关", aliases = arrayOf("toggle_text_animation"), target = "switch_enable"),
            anchor("text.animation.effect", "选择文本动画效果", screen = "text_editor", description = "打开文本动画效果选择", aliases = arrayOf("open_text_animation_effect"), target = "btn_choose_effect"),
            anchor("media.unified.duration", "切换媒体统一时长", screen = "media_editor", description = "切换图片媒体是否统一使用相同时长", aliases = arrayOf("toggle_media_unified_duration"), target = "unified_duration"),
            anchor("media.unified.volume", "切换媒体统一音量", screen = "media_editor", description = "切换媒体是否统一使用相同音量", aliases = arrayOf("toggle_media_unified_volume"), target = "cus_check_box"),
            anchor("media.animation.enabled", "切换媒体动画", screen = "media_editor", description = "切换当前媒体动画开关", aliases = arrayOf("toggle_media_animation"), target = "switch_enable"),
            anchor("media.animation.effect", "选择媒体动画效果", screen = "media_editor", description = "打开媒体动画效果选择", aliases = arrayOf("open_media_animation_effect"), target = "btn_choose_effect"),
            anchor("clock.date.color", "编辑时钟日期颜色", screen = "clock_editor", description = "打开时钟日期文字颜色选择器", aliases = arrayOf("open_clock_date_color"), target = "dateColor"),
            anchor("clock.week.color", "编辑时钟星期颜色", screen = "clock_editor", description = "打开时钟星期文字颜色选择器", aliases = arrayOf("open_clock_week_color"), target = "weekColor"),
            anchor("clock.time.color", "编辑时钟时间颜色", screen = "clock_editor", description = "打开时钟时间文字颜色选择器", aliases = arrayOf("open_clock_time_color"), target = "timeColor"),
            anchor("clock.lunar.color", "编辑时钟农历颜色", screen = "clock_editor", description = "打开时钟农历文字颜色选择器", aliases = arrayOf("open_clock_lunar_color"), target = "lunarColor"),
            anchor("clock.date.visible", "切换时钟日期显示", screen = "clock_editor", description = "切换时钟日期显示开关", aliases = arrayOf("toggle_clock_date_visibility"), target = "cbDate"),
            anchor("clock.week.visible", "切换时钟星期显示", screen = "clock_editor", description = "切换时钟星期显示开关", aliases = arrayOf("toggle_clock_week_visibility"), target = "cbWeek"),
            anchor("clock.time.visible", "切换时钟时间显示", screen = "clock_editor", description = "切换时钟时间显示开关", aliases = arrayOf("toggle_clock_time_visibility"), target = "cbTime"),
            anchor("clock.lunar.visible", "切换时钟农历显示", screen = "clock_editor", description = "切换时钟农历显示开关", aliases = arrayOf("toggle_clock_lunar_visibility"), target = "lunarStyle"),
            anchor("main.program.orientation", "切换节目横竖屏", screen = "main", description = "切换当前节目横竖屏方向", aliases = arrayOf("toggle_program_orientation"), target = "tv_change_ori"),
            anchor("main.program.second_screen", "切换节目主副屏", screen = "main", description = "切换当前节目编辑的主屏或副屏", aliases = arrayOf("toggle_program_second_screen"), target = "tv_change_screen"),
            anchor("main.program.clear_components", "清空当前屏控件", screen = "main", description = "打开清空当前节目屏幕控件的确认操作", aliases = arrayOf("clear_program_components"), target = "clear_item", risk = "high")
        ) + externalScreenAnchors + pageAnchors

    }

    /**
     * Anchors for secondary activities and dialogs, written with positional arguments in the order
     * of anchor's parameters: id, title, screen, description, aliases, target, host, then params,
     * with risk passed by name. Target and host are both strings, so reordering anchor's
     * parameters would silently swap them here without a compile error. Host values carry an
     * activity: or dialog: prefix or are platform_dialog, and several anchors share a target such
     * as tv_switch, tv_cancel or btn_save while differing in host and page; no method in this
     * object looks anything up by target. This list is built eagerly during object initialisation,
     * which is safe because anchor is a function, not a field.
     */
    private val externalScreenAnchors = listOf(
        anchor("device.setup.brightness", "打开亮度设置", "device_setup", "打开设备设置中的亮度页面", arrayOf("device_setup_open_brightness"), "light_setup", "activity:DeviceSetupActivity"),
        anchor("device.setup.time", "打开时间设置", "device_setup", "打开设备设置中的时间页面", arrayOf("device_setup_open_time"), "time_setup", "activity:DeviceSetupActivity"),
        anchor("device.setup.server", "打开服务器设置", "device_setup", "打开设备设置中的服务器页面", arrayOf("device_setup_open_server"), "server_info_setup", "activity:DeviceSetupActivity"),
        anchor("device.setup.wifi", "打开网络设置", "device_setup", "打开设备设置中的网络页面", arrayOf("device_setup_open_wifi"), "wifi_setup", "activity:DeviceSetupActivity"),
        anchor("device.setup.switch_device", "切换设置设备", "device_setup", "打开设备切换窗口", arrayOf("device_setup_switch_device"), "tv_switch", "activity:DeviceSetupActivity"),
        anchor("device.setup.show_selected", "查看当前设备", "device_setup", "查看当前选择的设备详情", arrayOf("device_setup_show_selected"), "tv_dev_name_rem", "activity:DeviceSetupActivity"),
        anchor("remote.device.show", "查看遥控设备", "remote", "查看遥控器当前设备", arrayOf("remote_show_selected_device"), "tv_dev_name_rem", "activity:RemoteControlActivity"),
        anchor("remote.device.switch", "切换遥控设备", "remote", "打开遥控器设备切换", arrayOf("remote_switch_device"), "tv_switch", "activity:RemoteControlActivity"),
        anchor("remote.power.shutdown", "关闭设备", "remote", "打开关闭设备二次确认", arrayOf("remote_shutdown"), "shut_down", "activity:RemoteControlActivity", risk = "high"),
        anchor("remote.power.wake", "唤醒设备", "remote", "发送唤醒遥控命令", arrayOf("remote_wake"), "img_wake", "activity:RemoteControlActivity"),
        anchor("remote.power.sleep", "休眠设备", "remote", "发送休眠遥控命令", arrayOf("remote_sleep"), "img_sleep", "activity:RemoteControlActivity", risk = "medium"),
        anchor("remote.power.reboot", "重启设备", "remote", "打开重启设备二次确认", arrayOf("remote_reboot"), "reboot", "activity:RemoteControlActivity", risk = "high"),
        anchor("remote.key.ok", "遥控确认", "remote", "发送遥控确认键", arrayOf("remote_key_ok"), "ok", "activity:RemoteControlActivity"),
        anchor("remote.key.left", "遥控左键", "remote", "发送遥控左方向键", arrayOf("remote_key_left"), "left", "activity:RemoteControlActivity"),
        anchor("remote.key.up", "遥控上键", "remote", "发送遥控上方向键", arrayOf("remote_key_up"), "up", "activity:RemoteControlActivity"),
        anchor("remote.key.right", "遥控右键", "remote", "发送遥控右方向键", arrayOf("remote_key_right"), "right", "activity:RemoteControlActivity"),
        anchor("remote.key.down", "遥控下键", "remote", "发送遥控下方向键", arrayOf("remote_key_down"), "down", "activity:RemoteControlActivity"),
        anchor("remote.key.menu", "遥控菜单键", "remote", "发送遥控菜单键", arrayOf("remote_key_menu"), "menu", "activity:RemoteControlActivity"),
        anchor("remote.key.back", "遥控返回键", "remote", "发送遥控返回键", arrayOf("remote_key_back"), "back", "activity:RemoteControlActivity"),
        anchor("remote.key.tab", "遥控 Tab 键", "remote", "发送遥控 Tab 键", arrayOf("remote_key_tab"), "tab", "activity:RemoteControlActivity"),
        anchor("remote.volume.up", "遥控音量加", "remote", "发送音量增加命令", arrayOf("remote_volume_up"), "add", "activity:RemoteControlActivity"),
        anchor("remote.volume.down", "遥控音量减", "remote", "发送音量减少命令", arrayOf("remote_volume_down"), "reduce", "activity:RemoteControlActivity"),
        anchor("remote.play", "遥控播放", "remote", "发送播放命令", arrayOf("remote_play"), "play", "activity:RemoteControlActivity"),
        anchor("remote.pause", "遥控暂停", "remote", "发送暂停命令", arrayOf("remote_pause"), "pause", "activity:RemoteControlActivity"),
        anchor("remote.program.change", "切换节目", "remote", "发送切换节目命令", arrayOf("remote_change_program"), "change", "activity:RemoteControlActivity"),
        anchor("remote.program.forward", "节目快进", "remote", "发送节目快进命令", arrayOf("remote_fast_forward"), "fast_forward", "activity:RemoteControlActivity"),
        anchor("remote.program.previous", "节目返回", "remote", "发送节目返回命令", arrayOf("remote_get_back"), "get_back", "activity:RemoteControlActivity"),
        anchor("remote.audio.mute", "静音设备", "remote", "发送静音命令", arrayOf("remote_mute"), "mute", "activity:RemoteControlActivity"),
        anchor("remote.audio.unmute", "取消静音", "remote", "发送取消静音命令", arrayOf("remote_unmute"), "cancel_mute", "activity:RemoteControlActivity"),
        anchor("remote.key.1", "遥控数字 1", "remote", "发送遥控数字 1", arrayOf("remote_key_1"), "num_one", "activity:RemoteControlActivity"),
        anchor("remote.key.2", "遥控数字 2", "remote", "发送遥控数字 2", arrayOf("remote_key_2"), "num_two", "activity:RemoteControlActivity"),
        anchor("remote.key.3", "遥控数字 3", "remote", "发送遥控数字 3", arrayOf("remote_key_3"), "num_three", "activity:RemoteControlActivity"),
        anchor("remote.key.4", "遥控数字 4", "remote", "发送遥控数字 4", arrayOf("remote_key_4"), "num_four", "activity:RemoteControlActivity"),
        anchor("remote.key.5", "遥控数字 5", "remote", "发送遥控数字 5", arrayOf("remote_key_5"), "num_five", "activity:RemoteControlActivity"),
        anchor("remote.key.6", "遥控数字 6", "remote", "发送遥控数字 6", arrayOf("remote_key_6"), "num_six", "activity:RemoteControlActivity"),
        anchor("remote.key.7", "遥控数字 7", "remote", "发送遥控数字 7", arrayOf("remote_key_7"), "num_seven", "activity:RemoteControlActivity"),
        anchor("remote.key.8", "遥控数字 8", "remote", "发送遥控数字 8", arrayOf("remote_key_8"), "num_eight", "activity:RemoteControlActivity"),
        anchor("remote.key.9", "遥控数字 9", "remote", "发送遥控数字 9", arrayOf("remote_key_9"), "num_nine", "activity:RemoteControlActivity"),
        anchor("remote.key.0", "遥控数字 0", "remote", "发送遥控数字 0", arrayOf("remote_key_0"), "num_zero", "activity:RemoteControlActivity"),
        anchor("remote.key.dot", "遥控小数点", "remote", "发送遥控小数点键", arrayOf("remote_key_dot"), "num_dot", "activity:RemoteControlActivity"),
        anchor("remote.key.star", "遥控星号", "remote", "发送遥控星号键", arrayOf("remote_key_star"), "num_star", "activity:RemoteControlActivity"),
        anchor("remote.confirm.positive", "确认设备电源操作", "remote_confirm", "确认关闭或重启设备", arrayOf("remote_confirm_power"), "@android:button1", "platform_dialog", risk = "high"),
        anchor("remote.confirm.cancel", "取消设备电源操作", "remote_confirm", "取消关闭或重启设备", arrayOf("remote_cancel_power"), "@android:button2", "platform_dialog"),
        anchor("language.follow_system", "跟随系统语言", "language", "选择跟随系统语言", arrayOf("set_language_follow_system"), "item_follow_system", "activity:LanguageActivity"),
        anchor("language.zh_hans", "切换简体中文", "language", "选择简体中文", arrayOf("set_language_zh_hans"), "item_zh_hans", "activity:LanguageActivity"),
        anchor("language.zh_hant", "切换繁体中文", "language", "选择繁体中文", arrayOf("set_language_zh_hant"), "item_zh_hant", "activity:LanguageActivity"),
        anchor("language.en", "切换英语", "language", "选择英语", arrayOf("set_language_en"), "item_en", "activity:LanguageActivity"),
        anchor("language.ja", "切换日语", "language", "选择日语", arrayOf("set_language_ja"), "item_ja", "activity:LanguageActivity"),
        anchor("language.ko", "切换韩语", "language", "选择韩语", arrayOf("set_language_ko"), "item_ko", "activity:LanguageActivity"),
        anchor("language.fr", "切换法语", "language", "选择法语", arrayOf("set_language_fr"), "item_fr", "activity:LanguageActivity"),
        anchor("language.de", "切换德语", "language", "选择德语", arrayOf("set_language_de"), "item_de", "activity:LanguageActivity"),
        anchor("language.es", "切换西班牙语", "language", "选择西班牙语", arrayOf("set_language_es"), "item_es", "activity:LanguageActivity"),
        anchor("language.pt", "切换葡萄牙语", "language", "选择葡萄牙语", arrayOf("set_language_pt"), "item_pt", "activity:LanguageActivity"),
        anchor("language.ru", "切换俄语", "language", "选择俄语", arrayOf("set_language_ru"), "item_ru", "activity:LanguageActivity"),
        anchor("language.tr", "切换土耳其语", "language", "选择土耳其语", arrayOf("set_language_tr"), "item_tr", "activity:LanguageActivity"),
        anchor("language.pl", "切换波兰语", "language", "选择波兰语", arrayOf("set_language_pl"), "item_pl", "activity:LanguageActivity"),
        anchor("language.fa", "切换波斯语", "language", "选择波斯语", arrayOf("set_language_fa"), "item_fa", "activity:LanguageActivity"),
        anchor("language.th", "切换泰语", "language", "选择泰语", arrayOf("set_language_th"), "item_th", "activity:LanguageActivity"),
        anchor("language.nl", "切换荷兰语", "language", "选择荷兰语", arrayOf("set_language_nl"), "item_nl", "activity:LanguageActivity"),
        anchor("language.vi", "切换越南语", "language", "选择越南语", arrayOf("set_language_vi"), "item_vi", "activity:LanguageActivity"),
        anchor("language.ar", "切换阿拉伯语", "language", "选择阿拉伯语", arrayOf("set_language_ar"), "item_ar", "activity:LanguageActivity"),
        anchor("quick_display.back", "退出快捷显示", "quick_display", "返回上一页", arrayOf("quick_display_back"), "back", "activity:QuickDisplayActivity"),
        anchor("quick_display.images", "查看快捷显示图片", "quick_display", "切换到图片素材页", arrayOf("quick_display_open_images"), "bottom_nav", "activity:QuickDisplayActivity"),
        anchor("quick_display.videos", "查看快捷显示视频", "quick_display", "切换到视频素材页", arrayOf("quick_display_open_videos"), "bottom_nav", "activity:QuickDisplayActivity"),
        anchor("quick_display.camera", "拍摄快捷显示素材", "quick_display", "打开相机拍摄图片素材", arrayOf("quick_display_open_camera"), "list:recyclerView", "activity:QuickDisplayActivity", mapOf("position" to "integer")),
        anchor("quick_display.media.select", "选择快捷显示素材", "quick_display", "按 position 选择图片或视频素材", arrayOf("quick_display_select_media"), "list:recyclerView", "activity:QuickDisplayActivity", mapOf("position" to "integer")),
        anchor("media_preview.back", "退出素材预览", "media_preview", "返回快捷显示素材列表", arrayOf("media_preview_back"), "back", "activity:PreMediaActivity"),
        anchor("media_preview.play", "播放预览视频", "media_preview", "开始播放当前预览视频", arrayOf("media_preview_play"), "playBtn", "activity:PreMediaActivity"),
        anchor("help.select", "打开帮助主题", "help", "按 position 打开帮助主题", arrayOf("select_help_topic"), "list:list_view", "activity:HelpActivity", mapOf("position" to "integer")),
        anchor("about.agreement", "查看用户协议", "about", "打开用户协议页面", arrayOf("open_user_agreement"), "use_agreement", "activity:AboutAppActivity"),
        anchor("about.privacy", "查看隐私政策", "about", "打开隐私政策页面", arrayOf("open_privacy_policy"), "privacy_policy", "activity:AboutAppActivity"),
        anchor("debug_find.target", "填写寻机目标", "debug_find", "填写目标 IP 或网段", arrayOf("debug_find_fill_target"), "et_target_ips", "activity:DebugFindDeviceActivity", mapOf("text" to "string")),
        anchor("debug_find.interval", "填写寻机间隔", "debug_find", "填写寻机循环间隔毫秒数", arrayOf("debug_find_fill_interval"), "et_interval_ms", "activity:DebugFindDeviceActivity", mapOf("text" to "string")),
        anchor("debug_find.toggle", "启动或停止寻机压测", "debug_find", "切换寻机压测的启动或停止状态", arrayOf("debug_find_toggle"), "btn_toggle", "activity:DebugFindDeviceActivity", risk = "medium"),
        anchor("time.timezone.open", "选择设备时区", "time", "打开设备时区列表", arrayOf("open_device_timezone"), "item1", "activity:TimeActivity"),
        anchor("time.sync.auto", "切换自动时间同步", "time", "切换设备自动同步时间", arrayOf("toggle_time_auto_sync"), "switch_automatic", "activity:TimeActivity"),
        anchor("time.correction.enabled", "切换时间校正", "time", "切换设备时间校正", arrayOf("toggle_time_correction"), "switch_enable_check", "activity:TimeActivity"),
        anchor("time.manual.auto", "切换自动设置时间", "time", "切换自动设置日期时间", arrayOf("toggle_time_auto_setup"), "switch_automatic_setup", "activity:TimeActivity"),
        anchor("time.date.open", "设置设备日期", "time", "打开设备日期选择", arrayOf("open_device_date"), "item5", "activity:TimeActivity"),
        anchor("time.clock.open", "设置设备时间", "time", "打开设备时间选择", arrayOf("open_device_clock"), "item6", "activity:TimeActivity"),
        anchor("time.save", "保存时间设置", "time", "发送设备时间设置", arrayOf("save_device_time"), "btn_save", "activity:TimeActivity", risk = "medium"),
        anchor("time.device.switch", "切换时间设置设备", "time", "打开时间设置设备切换", arrayOf("time_switch_device"), "tv_switch", "activity:TimeActivity"),
        anchor("timezone.select", "选择时区", "timezone", "按 position 选择时区列表中的项目", arrayOf("select_device_timezone"), "list:rv_timezone", "activity:TimezoneActivity", mapOf("position" to "integer")),
        anchor("wifi.scan", "扫描 Wi-Fi", "wifi", "扫描设备周围的 Wi-Fi", arrayOf("scan_device_wifi"), "btnScanWifi", "activity:WifiActivity"),
        anchor("wifi.network.select", "选择 Wi-Fi", "wifi", "按 position 选择扫描到的 Wi-Fi", arrayOf("select_device_wifi"), "spinnerWifi", "activity:WifiActivity", mapOf("position" to "integer")),
        anchor("wifi.password.input", "填写 Wi-Fi 密码", "wifi", "填写 Wi-Fi 密码输入框", arrayOf("fill_device_wifi_password"), "wifi_pwd", "activity:WifiActivity", mapOf("text" to "string"), risk = "high"),
        anchor("wifi.save", "保存 Wi-Fi 设置", "wifi", "发送 Wi-Fi 配置到设备", arrayOf("save_device_wifi"), "btn_save", "activity:WifiActivity", risk = "high"),
        anchor("wifi.device.switch", "切换网络设置设备", "wifi", "打开网络设置设备切换", arrayOf("wifi_switch_device"), "tv_switch", "activity:WifiActivity"),
        anchor("brightness.value", "设置设备亮度", "brightness", "按 value 设置亮度滑块", arrayOf("set_device_brightness"), "brightness_seekbar", "activity:BrightnessActivity", mapOf("value" to "integer")),
        anchor("brightness.save", "保存设备亮度", "brightness", "发送亮度设置到设备", arrayOf("save_device_brightness"), "btn_save", "activity:BrightnessActivity", risk = "medium"),
        anchor("brightness.device.switch", "切换亮度设置设备", "brightness", "打开亮度设置设备切换", arrayOf("brightness_switch_device"), "tv_switch", "activity:BrightnessActivity"),
        anchor("server.local", "选择本地服务器", "server", "选择本地服务器模式", arrayOf("select_local_server"), "rb_local", "activity:ServerInfoSetupActivity"),
        anchor("server.cloud", "选择云服务器", "server", "选择云服务器模式", arrayOf("select_cloud_server"), "rb_yun", "activity:ServerInfoSetupActivity"),
        anchor("server.save", "保存服务器设置", "server", "发送服务器配置到设备", arrayOf("save_device_server"), "btn_save", "activity:ServerInfoSetupActivity", risk = "high"),
        anchor("server.device.switch", "切换服务器设置设备", "server", "打开服务器设置设备切换", arrayOf("server_switch_device"), "tv_switch", "activity:ServerInfoSetupActivity"),
        anchor("activation.password.default", "填入默认设备密码", "activation_dialog", "在设备激活窗口填入默认密码", arrayOf("activation_fill_default_password"), "tv_fill_default_pwd", "dialog:ActDevDialog"),
        anchor("activation.password.input", "填写设备激活密码", "activation_dialog", "填写设备激活密码", arrayOf("activation_fill_password"), "edit_pwd_dev", "dialog:ActDevDialog", mapOf("text" to "string"), risk = "high"),
        anchor("activation.confirm", "确认激活设备", "activation_dialog", "确认激活当前设备", arrayOf("activation_confirm"), "tv_start_act", "dialog:ActDevDialog", risk = "high"),
        anchor("activation.cancel", "取消激活设备", "activation_dialog", "取消当前设备激活", arrayOf("activation_cancel"), "tv_cancel_act", "dialog:ActDevDialog"),
        anchor("activation.course", "查看激活教程", "activation_dialog", "打开设备激活教程", arrayOf("activation_open_course"), "act_course", "dialog:ActDevDialog"),
        anchor("batch_activation.select_all", "全选待激活设备", "batch_activation_dialog", "全选批量激活设备", arrayOf("batch_activation_select_all"), "check_select_all", "dialog:BatchDevDialog"),
        anchor("batch_activation.device.select", "选择待激活设备", "batch_activation_dialog", "按 position 选择待激活设备", arrayOf("batch_activation_select_device"), "list:rv_select#check_device", "dialog:BatchDevDialog", mapOf("position" to "integer")),
        anchor("batch_activation.device.expand", "展开待激活设备详情", "batch_activation_dialog", "按 position 展开待激活设备详情", arrayOf("batch_activation_expand_device"), "list:rv_select#layout_img_exp", "dialog:BatchDevDialog", mapOf("position" to "integer")),
        anchor("batch_activation.password.input", "填写批量激活密码", "batch_activation_dialog", "填写批量激活密码", arrayOf("batch_activation_fill_password"), "edit_act_pwd", "dialog:BatchDevDialog", mapOf("text" to "string"), risk = "high"),
        anchor("batch_activation.password.default", "填入批量激活默认密码", "batch_activation_dialog", "填入批量激活默认密码", arrayOf("batch_activation_fill_default_password"), "tv_fill_default_pwd", "dialog:BatchDevDialog"),
        anchor("batch_activation.confirm", "确认批量激活", "batch_activation_dialog", "确认批量激活选中设备", arrayOf("batch_activation_confirm"), "tv_sure", "dialog:BatchDevDialog", risk = "high"),
        anchor("batch_activation.cancel", "取消批量激活", "batch_activation_dialog", "关闭批量激活窗口", arrayOf("batch_activation_cancel"), "tv_cancel", "dialog:BatchDevDialog"),
        anchor("batch_activation.clear", "清除已激活记录", "batch_activation_dialog", "调试模式清除已激活设备记录", arrayOf("batch_activation_clear_records"), "tv_all_act", "dialog:BatchDevDialog", risk = "high"),
        anchor("device_picker.select_all", "全选设备", "device_picker", "全选设备选择窗口中的设备", arrayOf("device_picker_select_all"), "check_select_all", "dialog:SelectIpDialogFragment"),
        anchor("device_picker.device.select", "选择设备", "device_picker", "按 position 选择设备", arrayOf("device_picker_select_device"), "list:rv_select#check_device", "dialog:SelectIpDialogFragment", mapOf("position" to "integer")),
        anchor("device_picker.device.expand", "展开设备详情", "device_picker", "按 position 展开设备详情", arrayOf("device_picker_expand_device"), "list:rv_select#layout_img_exp", "dialog:SelectIpDialogFragment", mapOf("position" to "integer")),
        anchor("device_picker.device.activate", "激活设备", "device_picker", "按 position 打开设备激活窗口", arrayOf("device_picker_activate_device"), "list:rv_select#tv_inactivated", "dialog:SelectIpDialogFragment", mapOf("position" to "integer"), risk = "high"),
        anchor("device_picker.confirm", "确认设备选择", "device_picker", "确认当前选择的设备", arrayOf("device_picker_confirm"), "tv_sure", "dialog:SelectIpDialogFragment", risk = "medium"),
        anchor("device_picker.cancel", "取消设备选择", "device_picker", "关闭设备选择窗口", arrayOf("device_picker_cancel"), "tv_cancel", "dialog:SelectIpDialogFragment"),
        anchor("quick_display.select_all", "全选快捷显示设备", "quick_display_picker", "全选快捷显示设备", arrayOf("quick_display_select_all"), "check_select_all", "dialog:QuickDisplayDialogFragment"),
        anchor("quick_display.device.select", "选择快捷显示设备", "quick_display_picker", "按 position 选择快捷显示设备", arrayOf("quick_display_select_device"), "list:rv_select#check_device", "dialog:QuickDisplayDialogFragment", mapOf("position" to "integer")),
        anchor("quick_display.device.expand", "展开快捷显示设备详情", "quick_display_picker", "按 position 展开快捷显示设备详情", arrayOf("quick_display_expand_device"), "list:rv_select#layout_img_exp", "dialog:QuickDisplayDialogFragment", mapOf("position" to "integer")),
        anchor("quick_display.device.activate", "激活快捷显示设备", "quick_display_picker", "按 position 打开设备激活窗口", arrayOf("quick_display_activate_device"), "list:rv_select#tv_inactivated", "dialog:QuickDisplayDialogFragment", mapOf("position" to "integer"), risk = "high"),
        anchor("quick_display.confirm", "确认快捷显示设备", "quick_display_picker", "确认快捷显示设备选择", arrayOf("quick_display_confirm"), "tv_sure", "dialog:QuickDisplayDialogFragment", risk = "medium"),
        anchor("quick_display.cancel", "取消快捷显示设备选择", "quick_display_picker", "关闭快捷显示设备选择", arrayOf("quick_display_cancel"), "tv_cancel", "dialog:QuickDisplayDialogFragment"),
        anchor("program_settings.date", "切换节目指定日期", "program_settings_dialog", "切换节目按指定日期播放", arrayOf("program_settings_toggle_date"), "switch_date_play", "dialog:ProgramSettingsDialogFragment"),
        anchor("program_settings.replace", "选择替换发布", "program_settings_dialog", "选择替换当前节目发布方式", arrayOf("program_settings_publish_replace"), "radio_replace", "dialog:ProgramSettingsDialogFragment"),
        anchor("program_settings.append", "选择追加发布", "program_settings_dialog", "选择追加当前节目发布方式", arrayOf("program_settings_publish_append"), "radio_append", "dialog:ProgramSettingsDialogFragment"),
        anchor("program_settings.date.start", "选择节目开始日期", "program_settings_dialog", "打开节目开始日期选择", arrayOf("program_settings_start_date"), "tv_start_date", "dialog:ProgramSettingsDialogFragment"),
        anchor("program_settings.date.end", "选择节目结束日期", "program_settings_dialog", "打开节目结束日期选择", arrayOf("program_settings_end_date"), "tv_end_date", "dialog:ProgramSettingsDialogFragment"),
        anchor("program_settings.time", "切换节目指定时间", "program_settings_dialog", "切换节目按指定时间播放", arrayOf("program_settings_toggle_time"), "switch_time_play", "dialog:ProgramSettingsDialogFragment"),
        anchor("program_settings.time.start", "选择节目开始时间", "program_settings_dialog", "打开节目开始时间选择", arrayOf("program_settings_start_time"), "tv_start_time", "dialog:ProgramSettingsDialogFragment"),
        anchor("program_settings.time.end", "选择节目结束时间", "program_settings_dialog", "打开节目结束时间选择", arrayOf("program_settings_end_time"), "tv_end_time", "dialog:ProgramSettingsDialogFragment"),
        anchor("program_settings.weekdays", "选择节目播放星期", "program_settings_dialog", "打开节目播放星期选择", arrayOf("program_settings_weekdays"), "layout_weekdays", "dialog:ProgramSettingsDialogFragment"),
        anchor("program_settings.duration", "设置节目计划时长", "program_settings_dialog", "打开节目计划时长设置", arrayOf("program_settings_duration"), "tv_duration", "dialog:ProgramSettingsDialogFragment"),
        anchor("program_settings.confirm", "确认节目计划", "program_settings_dialog", "保存节目播放计划", arrayOf("program_settings_confirm"), "tv_confirm", "dialog:ProgramSettingsDialogFragment", risk = "medium"),
        anchor("program_settings.cancel", "取消节目计划", "program_settings_dialog", "关闭节目计划窗口", arrayOf("program_settings_cancel"), "tv_cancel", "dialog:ProgramSettingsDialogFragment"),
        anchor("program_settings.cancel_publish", "取消节目发布", "program_settings_dialog", "取消当前节目发布", arrayOf("program_settings_cancel_publish"), "tv_cancel_publish", "dialog:ProgramSettingsDialogFragment"),
        anchor("webpage.url", "填写网页地址", "webpage_dialog", "填写网页组件地址", arrayOf("fill_webpage_url"), "et_url", "dialog:WebpageDialog", mapOf("text" to "string")),
        anchor("webpage.style", "选择网页样式", "webpage_dialog", "按 position 选择网页样式", arrayOf("select_webpage_style"), "at_web_style", "dialog:WebpageDialog", mapOf("position" to "integer")),
        anchor("webpage.switch_time", "选择网页切换时长", "webpage_dialog", "按 position 选择网页切换时长", arrayOf("select_webpage_switch_time"), "at_switch_time", "dialog:WebpageDialog", mapOf("position" to "integer")),
        anchor("webpage.scroll", "选择网页滚动方式", "webpage_dialog", "按 position 选择网页滚动方式", arrayOf("select_webpage_scroll"), "at_scroll_select", "dialog:WebpageDialog", mapOf("position" to "integer")),
        anchor("webpage.navigation", "选择网页导航位置", "webpage_dialog", "按 position 选择网页导航位置", arrayOf("select_webpage_navigation"), "at_web_nav", "dialog:WebpageDialog", mapOf("position" to "integer")),
        anchor("webpage.confirm", "确认网页组件", "webpage_dialog", "保存网页组件设置", arrayOf("webpage_confirm"), "tv_ok", "dialog:WebpageDialog"),
        anchor("webpage.cancel", "取消网页组件", "webpage_dialog", "关闭网页组件设置", arrayOf("webpage_cancel"), "tv_cancel", "dialog:WebpageDialog"),
        anchor("quick_partition.0", "选择单分区", "quick_partition_dialog", "选择单分区布局", arrayOf("quick_partition_select_0"), "card_0", "platform_dialog"),
        anchor("quick_partition.1", "选择左右双分区", "quick_partition_dialog", "选择 2x1 左右分区布局", arrayOf("quick_partition_select_1"), "card_1", "platform_dialog"),
        anchor("quick_partition.2", "选择上下双分区", "quick_partition_dialog", "选择 2x1 上下分区布局", arrayOf("quick_partition_select_2"), "card_2", "platform_dialog"),
        anchor("quick_partition.3", "选择左右三分区", "quick_partition_dialog", "选择三等分左右布局", arrayOf("quick_partition_select_3"), "card_3", "platform_dialog"),
        anchor("quick_partition.4", "选择上中下三分区", "quick_partition_dialog", "选择三等分上下布局", arrayOf("quick_partition_select_4"), "card_4", "platform_dialog"),
        anchor("quick_partition.5", "选择四宫格分区", "quick_partition_dialog", "选择 2x2 四宫格布局", arrayOf("quick_partition_select_5"), "card_5", "platform_dialog"),
        anchor("quick_partition.confirm", "确认快速分区", "quick_partition_dialog", "确认应用快速分区", arrayOf("quick_partition_confirm"), "btn_confirm", "platform_dialog", risk = "medium"),
        anchor("cloud.url", "填写云平台地址", "cloud_dialog", "填写云平台地址", arrayOf("fill_cloud_platform_url"), "edit_cloud_url", "platform_dialog", mapOf("text" to "string")),
        anchor("cloud.clear", "清空云平台地址", "cloud_dialog", "清空云平台地址输入", arrayOf("clear_cloud_platform_url"), "tv_clear_input", "platform_dialog"),
        anchor("cloud.confirm", "确认云平台设置", "cloud_dialog", "确认云平台设置", arrayOf("confirm_cloud_platform"), "tv_sure", "platform_dialog", risk = "high"),
        anchor("cloud.cancel", "取消云平台设置", "cloud_dialog", "取消云平台设置", arrayOf("cancel_cloud_platform"), "tv_cancel", "platform_dialog"),
        anchor("wifi_band.cancel", "取消 Wi-Fi 频段提示", "wifi_band_dialog", "取消 Wi-Fi 频段提示", arrayOf("wifi_band_cancel"), "btn_cancel", "dialog:WifiBandDialogFragment"),
        anchor("wifi_band.continue", "继续 Wi-Fi 频段设置", "wifi_band_dialog", "确认继续 Wi-Fi 频段设置", arrayOf("wifi_band_continue"), "btn_continue", "dialog:WifiBandDialogFragment", risk = "medium"),
        anchor("program_list.new", "新建节目", "program_list_dialog", "打开新建节目窗口", arrayOf("program_list_create"), "check_select_all", "dialog:AddProgramDialog"),
        anchor("program_list.select", "选择节目列表项", "program_list_dialog", "按 position 选择节目", arrayOf("program_list_select"), "list:rv_select#check_device", "dialog:AddProgramDialog", mapOf("position" to "integer")),
        anchor("program_list.delete", "删除节目列表项", "program_list_dialog", "按 position 删除节目", arrayOf("program_list_delete"), "list:rv_select#img_del_program", "dialog:AddProgramDialog", mapOf("position" to "integer"), risk = "high"),
        anchor("program_list.cancel", "关闭节目列表", "program_list_dialog", "关闭节目列表窗口", arrayOf("program_list_cancel"), "btn_cancel", "dialog:AddProgramDialog"),
        anchor("program_name.input", "填写新节目名称", "new_program_dialog", "填写新节目名称", arrayOf("fill_new_program_name"), "edit_name", "dialog:NewProgramDialog", mapOf("text" to "string")),
        anchor("program_name.single", "选择单屏节目", "new_program_dialog", "选择单屏节目类型", arrayOf("select_single_screen_program"), "single_rbt", "dialog:NewProgramDialog"),
        anchor("program_name.dual", "选择双屏节目", "new_program_dialog", "选择双屏节目类型", arrayOf("select_dual_screen_program"), "dual_rbt", "dialog:NewProgramDialog"),
        anchor("program_name.confirm", "确认新建节目", "new_program_dialog", "确认创建新节目", arrayOf("confirm_new_program_name"), "tv_ok_name", "dialog:NewProgramDialog"),
        anchor("program_name.cancel", "取消新建节目", "new_program_dialog", "取消创建新节目", arrayOf("cancel_new_program_name"), "tv_cancel_name", "dialog:NewProgramDialog"),
        anchor("program.rename.input", "填写节目名称", "set_name_dialog", "填写节目名称输入框", arrayOf("fill_program_name"), "edit_name", "dialog:SetNameDialog", mapOf("text" to "string")),
        anchor("program.rename.confirm", "保存节目名称", "set_name_dialog", "保存节目名称", arrayOf("confirm_program_name"), "tv_ok_name", "dialog:SetNameDialog"),
        anchor("program.rename.cancel", "取消节目名称修改", "set_name_dialog", "取消节目名称修改", arrayOf("cancel_program_name"), "tv_cancel_name", "dialog:SetNameDialog"),
        anchor("generic_text.input", "填写文本输入框", "edit_text_dialog", "填写当前文本输入框", arrayOf("fill_native_text_input"), "edit_text", "dialog:EditTextDialog", mapOf("text" to "string")),
        anchor("generic_text.confirm", "确认文本输入", "edit_text_dialog", "确认当前文本输入", arrayOf("confirm_native_text_input"), "tv_ok", "dialog:EditTextDialog"),
        anchor("generic_text.cancel", "取消文本输入", "edit_text_dialog", "取消当前文本输入", arrayOf("cancel_native_text_input"), "tv_cancel", "dialog:EditTextDialog"),
        anchor("bottom_input.text", "填写底部输入框", "bottom_input_dialog", "填写底部输入框", arrayOf("fill_bottom_text_input"), "et_content", "dialog:InputBottomDialog", mapOf("text" to "string")),
        anchor("bottom_input.confirm", "确认底部输入", "bottom_input_dialog", "确认底部输入", arrayOf("confirm_bottom_text_input"), "tv_ok", "dialog:InputBottomDialog"),
        anchor("bottom_input.cancel", "取消底部输入", "bottom_input_dialog", "取消底部输入", arrayOf("cancel_bottom_text_input"), "tv_cancel", "dialog:InputBottomDialog"),
        anchor("device.rename.input", "填写设备名称", "change_device_name_dialog", "填写设备名称", arrayOf("fill_device_name"), "edit_act_dev", "dialog:ChangeNameDialog", mapOf("text" to "string")),
        anchor("device.rename.confirm", "确认设备改名", "change_device_name_dialog", "确认保存设备名称", arrayOf("confirm_device_name"), "tv_start_act", "dialog:ChangeNameDialog"),
        anchor("device.rename.cancel", "取消设备改名", "change_device_name_dialog", "取消设备改名", arrayOf("cancel_device_name"), "tv_cancel_act", "dialog:ChangeNameDialog"),
        anchor("device.detail.activate", "从详情激活设备", "device_detail_dialog", "打开设备激活窗口", arrayOf("device_detail_activate"), "btn_act_dev", "dialog:ShowDetailDialog", risk = "high"),
        anchor("device.detail.close", "关闭设备详情", "device_detail_dialog", "关闭设备详情窗口", arrayOf("device_detail_close"), "tv_sure", "dialog:ShowDetailDialog"),
        anchor("device.details.expand", "展开设备详情列表项", "device_details_dialog", "按 position 展开设备详情", arrayOf("device_details_expand"), "list:rv_devices#img_exp", "dialog:ShowDevicesDialog", mapOf("position" to "integer")),
        anchor("device.details.collapse", "收起设备详情列表项", "device_details_dialog", "按 position 收起设备详情", arrayOf("device_details_collapse"), "list:rv_devices#layout_putaway", "dialog:ShowDevicesDialog", mapOf("position" to "integer")),
        anchor("device.details.close", "关闭设备列表", "device_details_dialog", "关闭设备列表窗口", arrayOf("device_details_close"), "tv_sure", "dialog:ShowDevicesDialog"),
        anchor("device.switch.select_all", "全选切换设备", "switch_device_dialog", "全选设备切换列表", arrayOf("switch_device_select_all"), "check_select_all", "dialog:MutableSwitchIpDialogFragment"),
        anchor("device.switch.select", "选择切换设备", "switch_device_dialog", "按 position 选择设备", arrayOf("device_switch_select_device"), "list:rv_select#check_device", "dialog:MutableSwitchIpDialogFragment", mapOf("position" to "integer")),
        anchor("device.switch.expand", "展开切换设备详情", "switch_device_dialog", "按 position 展开设备详情", arrayOf("device_switch_expand_device"), "list:rv_select#layout_img_exp", "dialog:MutableSwitchIpDialogFragment", mapOf("position" to "integer")),
        anchor("device.switch.activate", "激活切换设备", "switch_device_dialog", "按 position 打开设备激活窗口", arrayOf("device_switch_activate_device"), "list:rv_select#tv_inactivated", "dialog:MutableSwitchIpDialogFragment", mapOf("position" to "integer"), risk = "high"),
        anchor("device.switch.confirm", "确认切换设备", "switch_device_dialog", "确认切换设备", arrayOf("switch_device_confirm"), "tv_sure", "dialog:MutableSwitchIpDialogFragment"),
        anchor("device.switch.cancel", "取消切换设备", "switch_device_dialog", "关闭切换设备窗口", arrayOf("switch_device_cancel"), "tv_cancel", "dialog:MutableSwitchIpDialogFragment"),
        anchor("device.switch.single.select", "选择单设备切换", "switch_device_dialog", "按 position 切换到设备", arrayOf("switch_single_device_select"), "list:rv_select#check_device", "dialog:SwitchIpDialogFragment", mapOf("position" to "integer")),
        anchor("device.switch.single.expand", "展开单设备详情", "switch_device_dialog", "按 position 展开设备详情", arrayOf("switch_single_device_expand"), "list:rv_select#layout_img_exp", "dialog:SwitchIpDialogFragment", mapOf("position" to "integer")),
        anchor("device.switch.single.activate", "激活单设备", "switch_device_dialog", "按 position 打开设备激活窗口", arrayOf("switch_single_device_activate"), "list:rv_select#tv_inactivated", "dialog:SwitchIpDialogFragment", mapOf("position" to "integer"), risk = "high"),
        anchor("device.switch.single_cancel", "取消单设备切换", "switch_device_dialog", "取消单设备切换", arrayOf("switch_single_device_cancel"), "tv_cancel", "dialog:SwitchIpDialogFragment"),
        anchor("device.logs.select", "选择日志上传设备", "log_upload_dialog", "按 position 选择上传日志设备", arrayOf("log_upload_select_device"), "list:rv_select#check_device", "dialog:SwitchIpDialog1Fragment", mapOf("position" to "integer")),
        anchor("device.logs.expand", "展开日志设备详情", "log_upload_dialog", "按 position 展开设备详情", arrayOf("log_upload_expand_device"), "list:rv_select#layout_img_exp", "dialog:SwitchIpDialog1Fragment", mapOf("position" to "integer")),
        anchor("device.logs.activate", "激活日志设备", "log_upload_dialog", "按 position 打开设备激活窗口", arrayOf("log_upload_activate_device"), "list:rv_select#tv_inactivated", "dialog:SwitchIpDialog1Fragment", mapOf("position" to "integer"), risk = "high"),
        anchor("device.logs.cancel", "取消日志上传", "log_upload_dialog", "关闭日志上传设备选择", arrayOf("log_upload_cancel"), "tv_cancel", "dialog:SwitchIpDialog1Fragment"),
        anchor("screen.select", "选择节目屏幕", "change_screen_dialog", "按 position 选择节目屏幕", arrayOf("select_program_screen"), "list:rv_select#check_device", "dialog:ChangeScreenDialog", mapOf("position" to "integer")),
        anchor("screen.cancel", "取消节目屏幕切换", "change_screen_dialog", "关闭节目屏幕选择", arrayOf("cancel_program_screen"), "tv_cancel", "dialog:ChangeScreenDialog"),
        anchor("weather.location.country", "选择天气国家", "location_dialog", "按 position 选择天气国家", arrayOf("select_weather_country"), "auto_text_country", "dialog:ChooseLocationDialog", mapOf("position" to "integer")),
        anchor("weather.location.province", "选择天气省份", "location_dialog", "按 position 选择天气省份", arrayOf("select_weather_province"), "auto_text_pro", "dialog:ChooseLocationDialog", mapOf("position" to "integer")),
        anchor("weather.location.city", "选择天气城市", "location_dialog", "按 position 选择天气城市", arrayOf("select_weather_city"), "auto_text_city", "dialog:ChooseLocationDialog", mapOf("position" to "integer")),
        anchor("weather.location.confirm", "确认天气地点", "location_dialog", "保存天气地点", arrayOf("confirm_weather_location"), "tv_ok", "dialog:ChooseLocationDialog"),
        anchor("weather.location.cancel", "取消天气地点", "location_dialog", "关闭天气地点选择", arrayOf("cancel_weather_location"), "tv_cancel", "dialog:ChooseLocationDialog"),
        anchor("course.close", "关闭操作教程", "course_dialog", "关闭操作教程窗口", arrayOf("close_operation_course"), "btn_close", "dialog:CourseDialog"),
        anchor("error_tips.close", "关闭错误提示", "error_tip_dialog", "关闭错误提示窗口", arrayOf("close_error_tip"), "close_button", "dialog:ErrTipsDialog"),
        anchor("error_tips.course", "打开错误处理教程", "error_tip_dialog", "打开错误处理教程", arrayOf("open_error_tip_course"), "tips_button", "dialog:ErrTipsDialog"),
        anchor("load.close", "关闭加载窗口", "loading_dialog", "关闭当前加载窗口", arrayOf("close_loading_dialog"), "close_icon", "dialog:LoadDialog"),
        anchor("alert.confirm", "确认提示操作", "alert_dialog", "确认当前原生提示操作", arrayOf("confirm_alert_dialog"), "@android:button1", "dialog:AlertDialogFragment", risk = "high"),
        anchor("alert.cancel", "取消提示操作", "alert_dialog", "取消当前原生提示操作", arrayOf("cancel_alert_dialog"), "@android:button2", "dialog:AlertDialogFragment"),
        anchor("single_choice.select", "选择单选项", "single_choice_dialog", "按 position 选择单选项", arrayOf("select_single_choice_item"), "list:@android:list", "dialog:SingleChoiceDialog", mapOf("position" to "integer")),
        anchor("single_choice.confirm", "确认单选项", "single_choice_dialog", "确认当前单选项", arrayOf("confirm_single_choice"), "@android:button1", "dialog:SingleChoiceDialog"),
        anchor("single_choice.cancel", "取消单选项", "single_choice_dialog", "取消当前单选项", arrayOf("cancel_single_choice"), "@android:button2", "dialog:SingleChoiceDialog"),
        anchor("style_choice.select", "选择样式选项", "style_choice_dialog", "按 position 选择样式", arrayOf("select_style_choice_item"), "list:@android:list", "dialog:StyleChoiceDialog", mapOf("position" to "integer")),
        anchor("style_choice.confirm", "确认样式选项", "style_choice_dialog", "确认当前样式", arrayOf("confirm_style_choice"), "@android:button1", "dialog:StyleChoiceDialog"),
        anchor("style_choice.cancel", "取消样式选项", "style_choice_dialog", "取消当前样式", arrayOf("cancel_style_choice"), "@android:button2", "dialog:StyleChoiceDialog"),
        anchor("weather.style.select", "选择天气样式", "weather_style_dialog", "按 position 选择天气样式", arrayOf("select_weather_style"), "list:rv_style#check_style", "dialog:StyleSelectDialog", mapOf("position" to "integer")),
        anchor("weather.style.cancel", "取消天气样式", "weather_style_dialog", "关闭天气样式窗口", arrayOf("cancel_weather_style"), "img_cancel", "dialog:StyleSelectDialog"),
        anchor("media.volume.value", "设置媒体音量", "media_volume_dialog", "按 value 设置媒体音量", arrayOf("set_media_volume"), "seek_volume", "dialog:SetVolumeDialog", mapOf("value" to "integer")),
        anchor("media.volume.confirm", "确认媒体音量", "media_volume_dialog", "保存媒体音量", arrayOf("confirm_media_volume"), "tv_ok_name", "dialog:SetVolumeDialog"),
        anchor("media.volume.cancel", "取消媒体音量", "media_volume_dialog", "取消媒体音量修改", arrayOf("cancel_media_volume"), "tv_cancel_name", "dialog:SetVolumeDialog"),
        anchor("media.resolution.1", "选择媒体分辨率一", "media_resolution_dialog", "选择第一档媒体分辨率", arrayOf("select_media_resolution_1"), "radio1", "dialog:SelectResolutionDialog"),
        anchor("media.resolution.2", "选择媒体分辨率二", "media_resolution_dialog", "选择第二档媒体分辨率", arrayOf("select_media_resolution_2"), "radio2", "dialog:SelectResolutionDialog"),
        anchor("media.resolution.3", "选择媒体分辨率三", "media_resolution_dialog", "选择第三档媒体分辨率", arrayOf("select_media_resolution_3"), "radio3", "dialog:SelectResolutionDialog"),
        anchor("media.resolution.4", "选择媒体分辨率四", "media_resolution_dialog", "选择第四档媒体分辨率", arrayOf("select_media_resolution_4"), "radio4", "dialog:SelectResolutionDialog"),
        anchor("media.resolution.confirm", "确认媒体分辨率", "media_resolution_dialog", "保存媒体分辨率", arrayOf("confirm_media_resolution"), "btn_ok", "dialog:SelectResolutionDialog"),
        anchor("media.resolution.cancel", "取消媒体分辨率", "media_resolution_dialog", "取消媒体分辨率修改", arrayOf("cancel_media_resolution"), "btn_cancel", "dialog:SelectResolutionDialog"),
        anchor("send_progress.confirm", "确认发送结果", "send_progress_dialog", "确认关闭节目发送结果", arrayOf("confirm_send_progress"), "tv_ok", "dialog:SendDialogFragment"),
        anchor("send_progress.cancel", "取消节目发送", "send_progress_dialog", "取消节目发送", arrayOf("cancel_send_progress"), "tv_cancel_publish", "dialog:SendDialogFragment", risk = "high"),
        anchor("send_progress.course", "查看发送教程", "send_progress_dialog", "打开节目发送教程", arrayOf("open_send_course"), "tv_course", "dialog:SendDialogFragment"),
        anchor("weekdays.all", "全选播放星期", "weekdays_dialog", "全选节目播放星期", arrayOf("program_weekdays_select_all"), "cb_weekdays_select_all", "platform_dialog"),
        anchor("weekdays.mon", "选择星期一", "weekdays_dialog", "切换星期一播放", arrayOf("program_weekdays_mon"), "cb_monday", "platform_dialog"),
        anchor("weekdays.tue", "选择星期二", "weekdays_dialog", "切换星期二播放", arrayOf("program_weekdays_tue"), "cb_tuesday", "platform_dialog"),
        anchor("weekdays.wed", "选择星期三", "weekdays_dialog", "切换星期三播放", arrayOf("program_weekdays_wed"), "cb_wednesday", "platform_dialog"),
        anchor("weekdays.thu", "选择星期四", "weekdays_dialog", "切换星期四播放", arrayOf("program_weekdays_thu"), "cb_thursday", "platform_dialog"),
        anchor("weekdays.fri", "选择星期五", "weekdays_dialog", "切换星期五播放", arrayOf("program_weekdays_fri"), "cb_friday", "platform_dialog"),
        anchor("weekdays.sat", "选择星期六", "weekdays_dialog", "切换星期六播放", arrayOf("program_weekdays_sat"), "cb_saturday", "platform_dialog"),
        anchor("weekdays.sun", "选择星期日", "weekdays_dialog", "切换星期日播放", arrayOf("program_weekdays_sun"), "cb_sunday", "platform_dialog"),
        anchor("weekdays.confirm", "确认播放星期", "weekdays_dialog", "确认节目播放星期", arrayOf("program_weekdays_confirm"), "tv_weekdays_ok", "platform_dialog"),
        anchor("device_list.close", "关闭设备列表页", "device_list", "关闭设备列表页", arrayOf("close_device_list_page"), "img_back", "dialog:BottomSheetDevicesFragment"),
        anchor("device_list.expand", "展开设备列表项", "device_list", "按 position 展开设备详情", arrayOf("expand_device_list_row", "select_device_list_row"), "list:rv_devices#img_device_exp", "dialog:BottomSheetDevicesFragment", mapOf("position" to "integer")),
        anchor("device_list.collapse", "收起设备列表项", "device_list", "按 position 收起设备详情", arrayOf("collapse_device_list_row"), "list:rv_devices#layout_putaway", "dialog:BottomSheetDevicesFragment", mapOf("position" to "integer")),
        anchor("device_list.activate", "激活设备列表项", "device_list", "按 position 打开设备激活窗口", arrayOf("activate_device_list_row"), "list:rv_devices#btn_act_dev", "dialog:BottomSheetDevicesFragment", mapOf("position" to "integer"), risk = "high"),
        anchor("device_list.rename", "重命名设备列表项", "device_list", "按 position 打开设备名称修改", arrayOf("rename_device_list_row"), "list:rv_devices#btn_change_name", "dialog:BottomSheetDevicesFragment", mapOf("position" to "integer")),
        anchor("power_plan.open", "新增定时开关机计划", "power_plan", "打开新增定时开关机计划窗口", arrayOf("open_on_off_plan"), "toolbar_on_off", "activity:OnOffTimeActivity"),
        anchor("power_plan.device.switch", "切换定时开关机设备", "power_plan", "打开定时开关机设备切换", arrayOf("power_plan_switch_device"), "tv_switch", "activity:OnOffTimeActivity"),
        anchor("power_plan.monday", "定时计划星期一", "power_plan_dialog", "切换定时计划星期一", arrayOf("power_plan_toggle_monday"), "monday", "platform_dialog"),
        anchor("power_plan.tuesday", "定时计划星期二", "power_plan_dialog", "切换定时计划星期二", arrayOf("power_plan_toggle_tuesday"), "tuesday", "platform_dialog"),
        anchor("power_plan.wednesday", "定时计划星期三", "power_plan_dialog", "切换定时计划星期三", arrayOf("power_plan_toggle_wednesday"), "wednesday", "platform_dialog"),
        anchor("power_plan.thursday", "定时计划星期四", "power_plan_dialog", "切换定时计划星期四", arrayOf("power_plan_toggle_thursday"), "thursday", "platform_dialog"),
        anchor("power_plan.friday", "定时计划星期五", "power_plan_dialog", "切换定时计划星期五", arrayOf("power_plan_toggle_friday"), "friday", "platform_dialog"),
        anchor("power_plan.saturday", "定时计划星期六", "power_plan_dialog", "切换定时计划星期六", arrayOf("power_plan_toggle_saturday"), "saturday", "platform_dialog"),
        anchor("power_plan.sunday", "定时计划星期日", "power_plan_dialog", "切换定时计划星期日", arrayOf("power_plan_toggle_sunday"), "sunday", "platform_dialog"),
        anchor("power_plan.every_day", "定时计划每天", "power_plan_dialog", "全选或取消定时计划星期", arrayOf("power_plan_toggle_every_day"), "every_day", "platform_dialog"),
        anchor("power_plan.on", "设置定时开机", "power_plan_dialog", "选择定时开机", arrayOf("power_plan_select_on"), "power_on", "platform_dialog"),
        anchor("power_plan.off", "设置定时关机", "power_plan_dialog", "选择定时关机", arrayOf("power_plan_select_off"), "shut_down", "platform_dialog"),
        anchor("power_plan.time", "设置定时计划时间", "power_plan_dialog", "按 hour 和 minute 设置定时计划时间", arrayOf("power_plan_set_time"), "time_picker", "platform_dialog", mapOf("hour" to "integer", "minute" to "integer")),
        anchor("power_plan.confirm", "保存定时开关机计划", "power_plan_dialog", "保存新增定时开关机计划", arrayOf("power_plan_confirm"), "@android:button1", "platform_dialog", risk = "medium"),
        anchor("power_plan.cancel", "取消定时开关机计划", "power_plan_dialog", "取消新增定时开关机计划", arrayOf("power_plan_cancel"), "@android:button2", "platform_dialog"),
        anchor("power_plan.delete", "删除定时开关机计划", "power_plan", "按 position 删除已添加的定时开关机计划", arrayOf("power_plan_delete"), "list:recycler_view", "activity:OnOffTimeActivity", mapOf("position" to "integer", "interaction" to "long_click"), risk = "high"),
        anchor("power_plan.clear", "清空待发送定时计划", "power_plan", "清空当前待发送的定时开关机计划", arrayOf("power_plan_clear"), "btn_cancel_plan", "activity:OnOffTimeActivity", risk = "high"),
        anchor("power_plan.send", "发送定时开关机计划", "power_plan", "发送当前定时开关机计划到设备", arrayOf("power_plan_send"), "btn_send_plan", "activity:OnOffTimeActivity", risk = "high")
    )

    /**
     * One-element list holding the page-exit anchor, read only from the anchors lazy block, where
     * it is appended after every other list. The explicit SYNCHRONIZED mode is the same behaviour
     * Kotlin's plain lazy already gives, so the block runs at most once even if two threads build
     * the catalog together. Because these entries come last in catalog order, any alias added here
     * that also appears on an earlier anchor would never be returned by anchorForAction, since the
     * earlier match wins, and its JSON entry would still be exported at the end of the anchors
     * array.
     */
    private val pageAnchors: List<AiActionAnchor> by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED
    ) { buildList {
        
        // Exit-to-main anchor, the only one in the catalog that declares from_page and to_page
        // parameters, both typed string in params_schema. It passes no host, so host exports as an
        // empty string, and its single alias finish_current_page is the action name a step must
        // carry to reach it; the id app.page.home alone does not match. Its own completion text
        // replaces the default supplied by anchor. Named arguments are used from target onward so
        // the positional order of anchor's parameters cannot shift target, params or resultText
        // into the wrong slot.
        add(anchor(
            "app.page.home",
            "退出到主控制页面",
            "app",
            "返回主页面并关闭当前二级页面、抽屉、弹窗和输入焦点",
            arrayOf("finish_current_page"),
            target = "nav_home",
            params = mapOf("from_page" to "string", "to_page" to "string"),
            resultText = "当前 Compose 二级页面、抽屉、弹窗和输入焦点已关闭，用户可见页面进入主控制页"
        ))
    } }

    @JvmStatic
    fun supportedActions(): Set<String> = anchors.flatMapTo(LinkedHashSet()) { it.actions }

    /**
     * Resolves an action name to its anchor, comparing names by exact, case-sensitive set
     * membership, so Open_Help or a name with trailing spaces does not match open_help. Returns
     * null for an unknown name, including an anchor id that is not also listed as an alias. If two
     * anchors ever share an alias, the one earlier in the catalog is returned, so an alias present
     * both in the inline lists and in pageAnchors always resolves to the inline anchor. The
     * returned object is the catalog's own instance rather than a copy, and the same instance is
     * returned on every call for the same name.
     */
    @JvmStatic
    fun anchorForAction(action: String): AiActionAnchor? {
        // firstOrNull stops at the first anchor whose alias set contains the name, so cost grows
        // with the matching anchor's position and a miss walks every entry in the catalog.
        // Membership in each LinkedHashSet is a hash lookup, so the per-anchor check stays cheap;
        // the length of the scan is what grows as anchors are added. Null, not an exception, is
        // the miss signal that callers must handle. For example, open_help returns the
        // app.help.open anchor, while app.help.open itself returns null because that id is not one
        // of its aliases.
        return anchors.firstOrNull { action in it.actions }
    }

    /**
     * Checks one step against the catalog and returns a copy carrying the resolved anchor id, or
     * null when the step must be rejected. Rejection happens in two cases: the action matches no
     * alias, or the step already names an anchor id that differs from the one its action resolves
     * to. Worked example: action find_devices with anchor_id device.find passes and keeps that id;
     * the same action with anchorId device.find.wait returns null; with no id at all it passes and
     * gains anchor_id device.find. The step passed in is left unchanged in every case.
     */
    @JvmStatic
    fun attachAndValidate(step: WorkflowStep): WorkflowStep? {
        // An unknown action, a misspelling, or an anchor id passed as the action, for example
        // program.check instead of check_programs, stops here with null before any params are
        // read. The plan overload relies on this null to drop the step without raising anything. A
        // step whose action resolves is never rejected for its other params: only the declared
        // anchor id below is checked, so parameters the anchor declares, such as position or text,
        // are neither required nor type-checked against the anchor's params map here.
        val definition = anchorForAction(step.action) ?: return null
        // Both spellings are read, with anchor_id taking precedence over anchorId. The elvis
        // operator only falls through on null, so an anchor_id entry that is present but blank
        // hides any anchorId value, and the blank is then treated as no declaration at all.
        // Example: anchor_id set to an empty string and anchorId set to device.find.wait, with
        // action find_devices, is accepted and ends up with anchor_id device.find, while the
        // mismatching anchorId entry stays in the map because nothing below removes it.
        val declaredId = step.params["anchor_id"] ?: step.params["anchorId"]
        // A missing or blank declaration is accepted and later filled in; a non-blank one must
        // equal the resolved id exactly. A case difference, a leading or trailing space, or the id
        // of a sibling anchor on the same page all reject the step, for example anchor_id
        // Device.Find or device.find.wait with action find_devices. This comparison is what stops
        // a step from being relabelled to a different anchor than the one its action names, since
        // the action, not the declared id, chooses the anchor.
        if (!declaredId.isNullOrBlank() && declaredId != definition.id) return null
        // toMutableMap copies the params into a new map, so the caller's step and its params map
        // are not modified. The anchor_id key written here is the same text as ANCHOR_ID_PARAM and
        // overwrites any value already under that key, which at this point can only be blank,
        // missing or already equal to the resolved id. An anchorId entry, if present, is kept
        // alongside it unchanged, so the result may carry both spellings; the anchor_id one is
        // always the resolved id.
        val params = step.params.toMutableMap().apply {
            put("anchor_id", definition.id)
        }
        // copy replaces only params; every other field of the step, including its action and step
        // id, is carried over from the input as it was. The returned step is a new object, so
        // callers can keep both the original and the checked version. Running this method again on
        // its own output gives an equal step, because anchor_id then already equals the resolved
        // id and is written back with the same value.
        return step.copy(params = params)
    }

    /**
     * Validates every step of a plan and keeps only those that pass, in their original order, each
     * kept step carrying anchor_id. A plan whose steps all fail comes back with an empty step list
     * rather than null, so callers that need at least one step must check the size themselves.
     * Other plan fields are copied unchanged by copy. Example: steps with actions open_help,
     * no_such_action and open_about yield a plan of two steps, open_help then open_about, with
     * anchor ids app.help.open and app.about.open.
     */
    @JvmStatic
    fun attachAndValidate(plan: WorkflowPlan): WorkflowPlan {
        // mapNotNull turns each null from the single-step overload into a dropped step, so a
        // rejected step in the middle simply closes the gap between its neighbours. Nothing
        // reports which steps were removed or why, so a caller that needs that detail has to
        // compare step counts or call the single-step overload itself. Steps are checked
        // independently: a step that references an anchor on a page no earlier step reaches is
        // still kept, since no ordering between anchors is checked here.
        return plan.copy(steps = plan.steps.mapNotNull { attachAndValidate(it) })
    }

    /**
     * Serialises the whole catalog as an object with catalog_version and an anchors array, one
     * entry per anchor in catalog order, each produced by AiActionAnchor.toJson. A new JSON tree
     * is built on every call from the cached catalog, so the caller owns the result and changes to
     * it never reach the registry. The output includes every anchor, whatever its risk level, and
     * each entry's enabled flag is always true, so consumers cannot use this export alone to hide
     * or disable entries.
     */
    @JvmStatic
    fun toJson(): JSONObject {
        // Array filled in catalog order. org.json keeps insertion order in arrays, so consumers
        // see anchors in the same order anchorForAction searches them, and an alias listed on two
        // anchors resolves to whichever appears first in this array. Each call allocates a fresh
        // array, so repeated exports do not share state and can be modified by the caller
        // independently of one another or of the catalog.
        val array = JSONArray()
        // put appends at the end of the JSONArray, so index i of this array holds the anchor at
        // index i of the catalog, the same index anchorIds gives for that anchor's id. Each anchor
        // builds its own new JSONObject here, so editing an exported entry does not touch the
        // AiActionAnchor it came from or any later export.
        anchors.forEach { array.put(it.toJson()) }
        // The version is written as the literal 5, which matches CATALOG_VERSION now and has to be
        // kept equal to it by hand when either changes. org.json's JSONObject does not promise any
        // key order when printed, so consumers should read catalog_version and anchors by key
        // rather than by position. The returned object has exactly these two keys at the top
        // level; everything per anchor is nested inside the anchors array.
        return JSONObject()
            .put("catalog_version", 5)
            .put("anchors", array)
    }

    /**
     * Lists only the anchor ids as a JSON array of strings, in catalog order, without labels,
     * aliases or other fields, which makes it a smaller answer than toJson when a caller only
     * needs the identifiers. Index i here matches index i of the anchors array from toJson, so the
     * two can be lined up. Ids are written exactly as stored; nothing here removes repeats, so the
     * array has one entry for every anchor in the catalog.
     */
    @JvmStatic
    fun anchorIds(): JSONArray {
        // also returns the array after the loop has filled it. A new array is built on each call,
        // so the caller owns it and can modify it freely without changing later results. An empty
        // catalog would give an empty array, but the shown lists make the catalog non-empty as
        // soon as it is first built.
        return JSONArray().also { array ->
            anchors.forEach { array.put(it.id) }
        }
    }

    /**
     * 从测试用 anchor 中随机选出一个，生成只含一个步骤的步骤库冒烟测试计划。
     */
    @JvmStatic
    fun createRandomTestPlan(): WorkflowPlan {
        // Ids eligible for the smoke test. Each names an anchor in the first inline list that
        // declares no parameters and keeps the default low risk, so the generated step needs no
        // values beyond its anchor id. Every id listed here currently appears in the catalog, so
        // the pick below is one of eight anchors. An id added here that has no matching anchor is
        // just skipped by the filter; an id added for an anchor with declared parameters would
        // produce a step carrying none of them.
        val safeTestAnchorIds = setOf(
            "device.actions.open",
            "device.logs.open",
            "cloud.platform.open",
            "app.feedback.open",
            "app.language.open",
            "app.help.open",
            "app.share.open",
            "app.about.open",
        )
        // random throws NoSuchElementException on an empty list, so if every id above were removed
        // from or renamed in the catalog, this call would throw instead of returning a plan. An id
        // missing from the catalog is skipped silently, which only narrows the choice.
        // Random.Default is unseeded, so repeated calls can pick different anchors, and a test
        // that needs one fixed anchor cannot get it from this method. The selection is uniform
        // over the anchors that pass the filter.
        val fallback = anchors
            .filter { it.id in safeTestAnchorIds }
            .random(Random.Default)

        // Builds a one-step plan with a fixed plan id. Worked example: if app.help.open is picked,
        // stepId becomes catalog_test_app_help_open, action becomes open_help, the first and only
        // alias, and params carry anchor_id app.help.open, so attachAndValidate accepts the step
        // and writes back the same anchor_id. timeoutMs is 0, and the label, guide text and
        // completion text are each built from the picked anchor's label. Because the action is
        // taken from actions.first(), the first alias in the anchor's declaration decides what the
        // step runs.
        return WorkflowPlan(
            id = "anchor_catalog_smoke_test_v1",
            steps = listOf(
                WorkflowStep(
                    stepId = "catalog_test_${fallback.id.replace('.', '_')}",
                    action = fallback.actions.first(),
                    label = "测试：${fallback.label}",
                    guideText = "正在测试步骤库中的“${fallback.label}”，倒计时结束后自动执行",
                    timeoutMs = 0L,
                    params = mapOf("anchor_id" to fallback.id),
                    completionText = "步骤库测试完成：${fallback.label}"
                )
            )
        )
    }

    /**
     * Builds one AiActionAnchor, renaming title to label, screen to page, aliases to actions and
     * resultText to completion. Defaults: no target, empty host, no params, a generic completion
     * text and risk low. The aliases array becomes a LinkedHashSet, which drops repeated aliases
     * within one anchor but keeps their first-seen order, so the first alias written stays
     * actions.first(), the action createRandomTestPlan puts in its step. An empty aliases array
     * would give an anchor that anchorForAction can never return. Risk and param type strings are
     * not checked against any fixed set, and no two anchors are compared for repeated ids.
     */
    private fun anchor(
        id: String,
        title: String,
        screen: String,
        description: String,
        aliases: Array<String>,
        target: String? = null,
        host: String = "",
        params: Map<String, String> = emptyMap(),
        resultText: String = "对应原生操作完成",
        risk: String = "low",
    ) = AiActionAnchor(
        id = id,
        label = title,
        page = screen,
        description = description,
        actions = aliases.toCollection(LinkedHashSet()),
        target = target,
        host = host,
        params = params,
        completion = resultText,
        risk = risk
    )

    /**
     * Immutable record of one anchor as stored in the catalog. Being a data class, equality and
     * hashCode cover every field, and because actions is a Set, two anchors whose aliases differ
     * only in order compare equal. params maps a parameter name to a type name such as integer or
     * string, and one entry maps interaction to long_click instead. risk holds low, medium or high
     * in the catalog shown, and target is null when none was given. anchorForAction returns the
     * catalog's own instances, so callers receive shared objects rather than copies.
     */
    data class AiActionAnchor(
        val id: String,
        val label: String,
        val page: String,
        val description: String,
        val actions: Set<String>,
        val target: String?,
        val host: String,
        val params: Map<String, String>,
        val completion: String,
        val risk: String,
    ) {
        // Writes the anchor as one JSON object for the catalog export. Field names change on the
        // way out: params becomes params_schema and risk becomes risk_level, and target is wrapped
        // as an object of kind semantic_id whose id is the text none when target is null, so a
        // real target named none would look the same as no target. actions keeps the alias order
        // of the set. host is written even when empty, and enabled is always true because no field
        // of this class can set it otherwise.
        fun toJson(): JSONObject = JSONObject()
            .put("id", id)
            .put("label", label)
            .put("page", page)
            .put("description", description)
            .put("actions", JSONArray(actions.toList()))
            .put("host", host)
            .put("target", JSONObject().put("kind", "semantic_id").put("id", target ?: "none"))
            .put("params_schema", JSONObject(params))
            .put("completion", completion)
            .put("risk_level", risk)
            .put("enabled", true)
    }
}
