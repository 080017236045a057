/*
 * Declares one method that injects dependencies into a given LoadDialog.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface LoadDialog_GeneratedInjector {
  void injectLoadDialog(LoadDialog loadDialog);
}
