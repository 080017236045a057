package com.dallaria.ledcontrol.fragment.dialog

/**
 * Private to this file, so no other file can read it.
 */
private const val WORKFLOW_SELECTION_WINDOW_TYPE = 1000
