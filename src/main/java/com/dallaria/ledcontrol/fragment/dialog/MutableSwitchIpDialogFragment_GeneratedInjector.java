/*
 * Declares one method that injects dependencies into a given MutableSwitchIpDialogFragment.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface MutableSwitchIpDialogFragment_GeneratedInjector {
  void injectMutableSwitchIpDialogFragment(MutableSwitchIpDialogFragment mutableSwitchIpDialogFragment);
}
