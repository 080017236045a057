/*
 * Persists one boolean under a caller-chosen key; read gives null when the key is unset or access
 * throws, and save swallows failures.
 */
package com.dallaria.ledcontrol.ai

import android.content.SharedPreferences

class AiFabVisibilityStore(
    private val preferences: SharedPreferences,
    private val key: String,
) {
    fun read(): Boolean? = runCatching {
        if (preferences.contains(key)) preferences.getBoolean(key, false) else null
    }.getOrNull()

    fun save(visible: Boolean) {
        runCatching { preferences.edit().putBoolean(key, visible).apply() }
    }
}
