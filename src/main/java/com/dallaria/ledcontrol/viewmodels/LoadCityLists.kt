/*
 * Awaits both maps in order and stores them; if the first await throws, itemList2 stays
 * unassigned.
 */
package com.dallaria.ledcontrol.viewmodels

import kotlinx.coroutines.Deferred

suspend fun MainViewModel.loadCityLists(
    countriesDeferred: Deferred<Map<String, List<String>>>,
    stateCityDeferred: Deferred<Map<String, List<String>>>
) {
    itemList = countriesDeferred.await()
    itemList2 = stateCityDeferred.await()
}
