/*
 * Declares one method that injects dependencies into a given InputBottomDialog.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface InputBottomDialog_GeneratedInjector {
  void injectInputBottomDialog(InputBottomDialog inputBottomDialog);
}
