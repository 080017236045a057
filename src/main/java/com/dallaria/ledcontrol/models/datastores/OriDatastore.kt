/*
 * Stores one boolean under the "ori_state" preferences key, read back through oriFlow and written
 * by storeId.
 */
package com.dallaria.ledcontrol.models.datastores

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class OriDatastore @Inject constructor(@ApplicationContext context: Context) {

    private val getDataStore = context.getDataStore

    private val oriState = booleanPreferencesKey("ori_state")


    /**
     * Yields false when the key is absent, for example before the first storeId call; the upstream
     * read runs on Dispatchers.IO.
     */
    val oriFlow = getDataStore.data.map {
        it[oriState] ?: false
    }.flowOn(Dispatchers.IO)

    /**
     * Commits value inside a DataStore edit transaction, after which oriFlow emits it.
     */
    suspend fun storeId(value: Boolean) {
        getDataStore.edit {
            withContext(Dispatchers.IO) {
                it[oriState] = value
            }
        }
    }

}
