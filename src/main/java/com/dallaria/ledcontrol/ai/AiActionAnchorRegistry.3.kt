package com.dallaria.ledcontrol.ai

import kotlin.jvm.JvmStatic
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

object AiActionAnchorRegistry {

    /**
     * Built once on first access and shared across threads; later calls reuse the same list.
     */
    private val anchors: List<AiActionAnchor> by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED
    ) { buildList {
        
        add(anchor(
            "app.page.home",
            "退出到主控制页面",
            "app",
            "返回主页面并关闭当前二级页面、抽屉、弹窗和输入焦点",
            arrayOf("finish_current_page"),
            target = "nav_home",
            params = mapOf("from_page" to "string", "to_page" to "string"),
            completion = "当前 Compose 二级页面、抽屉、弹窗和输入焦点已关闭，用户可见页面进入主控制页"
        ))
    } }

    @JvmStatic
    fun supportedActions(): Set<String> = anchors.flatMapTo(LinkedHashSet()) { it.actions }

    @JvmStatic
    fun anchorForAction(action: String): AiActionAnchor? {
        // If several anchors list the same action, the first registered one wins.
        return anchors.firstOrNull { action in it.actions }
    }

    @JvmStatic
    fun attachAndValidate(step: WorkflowStep): WorkflowStep? {
        // A step whose action no anchor lists is dropped.
        val definition = anchorForAction(step.action) ?: return null
        // The snake_case key wins when both spellings are present.
        val declaredId = step.params["anchor_id"] ?: step.params["anchorId"]
        // An absent or blank id is accepted; only a mismatching declared id rejects the step.
        if (!declaredId.isNullOrBlank() && declaredId != definition.id) return null
        val params = step.params.toMutableMap().apply {
            // Always overwrites with the canonical id; an "anchorId" entry stays in the map.
            put("anchor_id", definition.id)
        }
        return step.copy(params = params)
    }

    @JvmStatic
    fun attachAndValidate(plan: WorkflowPlan): WorkflowPlan {
        // Rejected steps are removed and the rest keep their order, so the result may have no
        // steps.
        return plan.copy(steps = plan.steps.mapNotNull { attachAndValidate(it) })
    }

    @JvmStatic
    fun toJson(): JSONObject {
        val array = JSONArray()
        anchors.forEach { array.put(it.toJson()) }
        return JSONObject()
            .put("catalog_version", 5)
            .put("anchors", array)
    }

    @JvmStatic
    fun anchorIds(): JSONArray {
        return JSONArray().also { array ->
            anchors.forEach { array.put(it.id) }
        }
    }

    /**
     * 从测试用 anchor 中随机选出一个，生成只含一个步骤的步骤库冒烟测试计划。
     */
    @JvmStatic
    fun createRandomTestPlan(): WorkflowPlan {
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
        // random() throws NoSuchElementException when none of these ids is registered in the
        // catalog.
        val fallback = anchors
            .filter { it.id in safeTestAnchorIds }
            .random(Random.Default)

        return WorkflowPlan(
            schema = "anchor_catalog_smoke_test_v1",
            steps = listOf(
                WorkflowStep(
                    id = "catalog_test_${fallback.id.replace('.', '_')}",
                    action = fallback.actions.first(),
                    label = "测试：${fallback.label}",
                    reason = "正在测试步骤库中的“${fallback.label}”，倒计时结束后自动执行",
                    delayMs = 0L,
                    params = mapOf("anchor_id" to fallback.id),
                    completionText = "步骤库测试完成：${fallback.label}"
                )
            )
        )
    }

    private fun anchor(
        id: String,
        label: String,
        page: String,
        description: String,
        actions: Array<String>,
        target: String? = null,
        host: String = "",
        params: Map<String, String> = emptyMap(),
        completion: String = "对应原生操作完成",
        risk: String = "low",
    ) = AiActionAnchor(
        id = id,
        label = label,
        page = page,
        description = description,
        actions = actions.toCollection(LinkedHashSet()),
        target = target,
        host = host,
        params = params,
        completion = completion,
        risk = risk
    )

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
