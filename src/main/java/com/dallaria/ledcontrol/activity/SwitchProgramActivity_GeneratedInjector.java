/*
 * Declares the one method through which Hilt injects a SwitchProgramActivity.
 */
package com.dallaria.ledcontrol.activity;

public interface SwitchProgramActivity_GeneratedInjector {
  void injectSwitchProgramActivity(SwitchProgramActivity switchProgramActivity);
}
