package com.dallaria.ledcontrol.fragment.dialog

/**
 * File-private, so it is visible only inside this file.
 */
private const val WORKFLOW_SELECTION_WINDOW_TYPE = 1000
