/*
 * Declares one method that injects dependencies into a given QuickDisplayDialogFragment.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface QuickDisplayDialogFragment_GeneratedInjector {
  void injectQuickDisplayDialogFragment(QuickDisplayDialogFragment quickDisplayDialogFragment);
}
