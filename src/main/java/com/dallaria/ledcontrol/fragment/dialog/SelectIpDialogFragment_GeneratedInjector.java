/*
 * Declares one method that injects dependencies into a given SelectIpDialogFragment.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface SelectIpDialogFragment_GeneratedInjector {
  void injectSelectIpDialogFragment(SelectIpDialogFragment selectIpDialogFragment);
}
