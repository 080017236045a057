package com.dallaria.ledcontrol.type

fun main() {
    // 示例：创建一个 MutableMap<String, Int>
    val map = mutableMapOf<String, Int>()
    for (i in 0..15) {
        map["value_$i"] = i
    }

    // mutableMapOf keeps insertion order, so "value_3" comes before "value_13"; yields "" when no
    // key matches.
    val result: String = map.keys.firstOrNull { it.contains("3") } ?: ""
    // 输出找到的键
    println(result)

    val mapper: (String) -> String = {
        "result"
    }
}

// Groups flat rows by their Apf and nests each row's element together with all resources sharing its elementId
fun List<FullData>.mapToApf(): List<Apf> {
    return groupBy { Apf(it.id, it.uuid, it.backColor) }.map { (apf, rows) ->
        val elements = rows.distinctBy { it.dbId }.map { data ->
            Element(
                data.dbId,
                data.apfId,
                data.eid,
                data.x,
                data.y,
                data.index,
                rows.filter { it.elementId == data.elementId }
                    .map { Resources(it.elementId, it.type, it.long, it.name, it.source) }
            )
        }
        val (id, uuid, backColor) = apf
        apf.copy(id, uuid, backColor, elements)
    }
}
