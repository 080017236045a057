/*
 * Declares one method that injects dependencies into a given ChangeScreenDialog.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface ChangeScreenDialog_GeneratedInjector {
  void injectChangeScreenDialog(ChangeScreenDialog changeScreenDialog);
}
