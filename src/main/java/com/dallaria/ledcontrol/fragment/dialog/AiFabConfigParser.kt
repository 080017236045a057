package com.dallaria.ledcontrol.fragment.dialog

import com.dallaria.ledcontrol.ai.AiFabConfig
import com.dallaria.ledcontrol.ai.AiFabConfigResult

/** Reads a fab-config reply; null stands for a request that failed or was refused. */
object AiFabConfigParser {
    fun parse(json: String?): AiFabConfigResult =
        if (json == null) AiFabConfigResult.TemporaryFailure else AiFabConfig.parse(200, json)
}
