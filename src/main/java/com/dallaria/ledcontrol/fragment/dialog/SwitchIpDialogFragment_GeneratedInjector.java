/*
 * Declares a single method that takes a SwitchIpDialogFragment to be injected.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface SwitchIpDialogFragment_GeneratedInjector {
  void injectSwitchIpDialogFragment(SwitchIpDialogFragment switchIpDialogFragment);
}
