package com.dallaria.ledcontrol.models.datastores

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The one preferences store that ProgramDatastore (program_id) and OriDatastore (ori_state) share.
 */
val Context.getDataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
