/*
 * Declares one method that injects dependencies into a given AlertDialogFragment.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface AlertDialogFragment_GeneratedInjector {
  void injectAlertDialogFragment(AlertDialogFragment alertDialogFragment);
}
