package com.dallaria.ledcontrol.fragment.dialog

/** The client identity that signs every AI request, made on this device on first use. */
data class LocalTofuCredentials(
    val accessToken: String,
    val accessSecret: String
)
