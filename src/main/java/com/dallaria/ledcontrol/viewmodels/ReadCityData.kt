/*
 * Reads city.json through ctx and parses it with parseCityData into string-keyed lists.
 */
package com.dallaria.ledcontrol.viewmodels

import com.dallaria.ledcontrol.utils.parseCityData
import com.dallaria.ledcontrol.utils.readFile

suspend fun MainViewModel.readCityData(): Map<String, List<String>> {
    val data = ctx.readFile("city.json")
    return parseCityData(data)
}
