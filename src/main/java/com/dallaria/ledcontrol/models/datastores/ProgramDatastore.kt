/*
 * Persists a program id as an int under "program_id" in the preferences DataStore, held by a
 * @Singleton instance, read through programFlow and written by storeId.
 */
package com.dallaria.ledcontrol.models.datastores

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

@Singleton
class ProgramDatastore @Inject constructor(@ApplicationContext context: Context) {

    private val getDataStore = context.getDataStore

    private val programID = intPreferencesKey("program_id")


    /**
     * Falls back to 1 when no id has been stored yet, so a fresh install reads program 1; mapping
     * runs on Dispatchers.IO.
     */
    val programFlow = getDataStore.data.map {
        it[programID] ?: 1
    }.flowOn(Dispatchers.IO)


    /**
     * Writes value in one edit transaction, replacing any earlier id; programFlow emits it once
     * committed.
     */
    suspend fun storeId(value: Int) {
        getDataStore.edit {
            withContext(Dispatchers.IO) {
                it[programID] = value
            }
        }
    }

}
