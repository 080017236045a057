/*
 * Same steps as readCityData but reads country.json, parsed by the same parseCityData.
 */
package com.dallaria.ledcontrol.viewmodels

import com.dallaria.ledcontrol.utils.parseCityData
import com.dallaria.ledcontrol.utils.readFile

suspend fun MainViewModel.readCountryData(): Map<String, List<String>> {
    val data = ctx.readFile("country.json")
    return parseCityData(data)
}
