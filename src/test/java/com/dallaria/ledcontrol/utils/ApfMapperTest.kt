package com.dallaria.ledcontrol.utils

import com.dallaria.ledcontrol.bean.Apf
import com.dallaria.ledcontrol.bean.Element
import com.dallaria.ledcontrol.bean.Resources
import com.dallaria.ledcontrol.factory.ElementFactory
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

/** The .apf a controller downloads carries the names of the data beans. */
class ApfMapperTest {
    @Test
    fun apfJsonUsesTheBeanNames() {
        val apf = Apf()
        apf.totalResourceSize = 2048
        apf.datalist.add(Element().apply {
            type = 3; eId = ElementFactory.createEIDByType(3, 1); _from = ElementFactory.createFromByType(3); fontsize_v3 = 40; fonttyle = "2"; special_delay = 7
        })
        apf.datalist.add(Element().apply {
            type = 0; eId = ElementFactory.createEIDByType(0, 2); _from = ElementFactory.createFromByType(0)
            curimglist.add(Resources().apply { type = "img"; long_ms = 5000; attrid = "a1"; name = "p.png" })
        })
        apf.datalist.add(Element().apply { type = 10; eId = ElementFactory.createEIDByType(10, 3); _from = ElementFactory.createFromByType(10); dayStyle = "yyyy/MM/dd" })

        val json = JsonParser.parseString(ZCGson.getInstance().toJson(ApfMapper.toApfData(apf))).asJsonObject
        assertEquals(2, json["totalResourceSizeKb"].asInt)
        val (txt, img, clock) = json["datalist"].asJsonArray.map { it.asJsonObject }
        assertEquals(ElementFactory.createEIDByType(3, 1), txt["id"].asString)
        assertEquals(30, txt["fontsize_v3"].asInt)
        assertEquals(2, txt["fonttype"].asInt)
        assertEquals(7, txt["special_delay"].asInt)
        val res = img["curimglist"].asJsonArray[0].asJsonObject
        assertEquals(5000, res["long_ms"].asLong)
        assertEquals("a1", res["attrid"].asString)
        assertEquals("yyyy/MM/dd", clock["dateStyle"].asString)
    }
}
