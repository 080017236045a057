/*
 * Role tags for chat list entries, from greeting to divider.
 */
package com.dallaria.ledcontrol.fragment.dialog

internal enum class AiMessageRole {
    GREETING, USER, BOT, DIVIDER
}
