/*
 * Declares one method that injects dependencies into a given ChooseLocationDialog.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface ChooseLocationDialog_GeneratedInjector {
  void injectChooseLocationDialog(ChooseLocationDialog chooseLocationDialog);
}
