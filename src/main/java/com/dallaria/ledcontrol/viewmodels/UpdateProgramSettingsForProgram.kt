/*
 * Saves the settings as JSON for the program keyed by unique, then publishes them to the view
 * model's state; if saving throws, the state is left unchanged.
 */
package com.dallaria.ledcontrol.viewmodels

import com.dallaria.ledcontrol.bean.ProgramSettings
import com.dallaria.ledcontrol.utils.ZCGson

suspend fun updateProgramSettingsForProgram(viewModel: MainViewModel, settings: ProgramSettings, unique: Int){
    val gsonString = ZCGson.getInstance().toJson(settings)
    viewModel.repository.updateProgramSettings(gsonString,unique)
    viewModel._programSettings.value = settings
}
