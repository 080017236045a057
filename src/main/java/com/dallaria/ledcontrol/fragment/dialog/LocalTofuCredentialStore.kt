package com.dallaria.ledcontrol.fragment.dialog

import android.content.Context
import java.util.UUID

/** Keeps the locally made AI client identity (trust on first use) in its own preferences file. */
class LocalTofuCredentialStore(context: Context) {
    private val preferences = context.getSharedPreferences("ai_tofu_credentials", Context.MODE_PRIVATE)

    fun read(): LocalTofuCredentials? {
        val token = preferences.getString(KEY_TOKEN, null)
        val secret = preferences.getString(KEY_SECRET, null)
        if (token.isNullOrBlank() || secret.isNullOrBlank()) return null
        return LocalTofuCredentials(token, secret)
    }

    fun createAndStore(): LocalTofuCredentials {
        val credentials = LocalTofuCredentials(
            UUID.randomUUID().toString().replace("-", ""),
            UUID.randomUUID().toString().replace("-", "")
        )
        preferences.edit()
            .putString(KEY_TOKEN, credentials.accessToken)
            .putString(KEY_SECRET, credentials.accessSecret)
            .commit()
        return credentials
    }

    private companion object {
        const val KEY_TOKEN = "access_token"
        const val KEY_SECRET = "access_secret"
    }
}
