package com.dallaria.ledcontrol.ai

// Registry of AI action anchors: each anchor names a UI action by id, title, screen, description and aliases,
// with an optional target view, parameters, result text and risk level.
object AiActionAnchorRegistry {
    /**
     * As a const val, this number is copied into any caller that reads it when that caller is
     * compiled. Changing it only reaches callers that are recompiled with it.
     */
    const val CATALOG_VERSION = 5

    /**
     * This is the key string for an anchor id. No anchor below declares a parameter with this
     * name; the only declared parameter names are partition_index and text. Adding a parameter
     * called anchor_id would reuse the same key. As a const val it is inlined into callers at
     * compile time.
     */
    const val ANCHOR_ID_PARAM = "anchor_id"
    /**
     * The initializer runs on first access, not when the object loads, so the anchor() calls and
     * the read of externalScreenAnchors happen then. Whatever externalScreenAnchors holds at that
     * moment is what the list keeps from then on. Kotlin's default lazy mode is synchronized, so
     * concurrent first readers see one list built once. If the initializer throws, no value is
     * stored and the next access runs it again.
     */
    private val anchors: List<AiActionAnchor> by lazy {
        listOf(
            anchor("program.check", "检查当前节目", screen = "main", description = "检查当前节目是否可以发布", aliases = arrayOf("check_programs")),
            anchor("device.find", "点击寻机", screen = "main", description = "高亮并点击首页的寻机入口", aliases = arrayOf("find_devices"), target = "find_device"),
            anchor("device.find.permission", "确认寻机授权", screen = "permission_dialog", description = "处理寻机时出现的应用级授权提示", aliases = arrayOf("confirm_find_permission"), target = "location_permission_skip"),
            anchor("device.find.wait", "等待寻机完成", screen = "main", description = "等待局域网设备搜索完成", aliases = arrayOf("wait_find_devices"), resultText = "设备搜索时间结束"),
            anchor("device.activation.check", "检查设备激活状态", screen = "main", description = "检查已发现设备是否已激活", aliases = arrayOf("check_activation_devices")),
            anchor("device.activation.open_list", "打开设备列表", screen = "main", description = "从底部设备入口打开设备列表", aliases = arrayOf("open_activation_device_list", "open_device_list_for_activation", "device.activation.open_list"), target = "device_info_tv"),
            anchor("device.activation.select", "选择并激活设备", screen = "device_list", description = "选择第一台未激活设备，或等待用户选择", aliases = arrayOf("select_activation_device"), riskLevel = "medium"),
            anchor("device.activation.password", "输入设备激活密码", screen = "activation_dialog", description = "等待用户在原生窗口输入设备密码并确认", aliases = arrayOf("input_activation_password"), resultText = "设备激活结果返回", riskLevel = "high"),
            anchor("device.list.close", "退出设备列表", screen = "device_list", description = "关闭设备列表并返回首页", aliases = arrayOf("close_activation_device_list"), target = "back"),
            anchor("program.menu.open", "打开右上角菜单", screen = "main", description = "打开首页右上角功能菜单", aliases = arrayOf("open_program_menu"), target = "toolbar_menu"),
            anchor("program.list.open", "打开节目列表", screen = "program_menu", description = "在右上角菜单中点击节目，打开节目列表", aliases = arrayOf("open_program_list", "open_program_picker", "open_create_program_list"), target = "switch_program"),
            anchor("program.clear.open", "打开清空节目确认", screen = "program_menu", description = "在右上角菜单中打开清空节目对应的设备选择窗口，不会直接清空", aliases = arrayOf("open_clear_program"), target = "clear_program", resultText = "清空节目设备选择窗口已打开", riskLevel = "high"),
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
                riskLevel = "high"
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
                riskLevel = "medium"
            ),
            anchor(
                "device.quick_display.open",
                "打开快捷显示",
                screen = "main",
                description = "打开快捷显示发送流程",
                aliases = arrayOf("open_quick_display"),
                resultText = "快捷显示流程已打开",
                riskLevel = "medium"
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
            anchor("main.program.clear_components", "清空当前屏控件", screen = "main", description = "打开清空当前节目屏幕控件的确认操作", aliases = arrayOf("clear_program_components"), target = "clear_item", riskLevel = "high")
        ) + externalScreenAnchors

    }

}
