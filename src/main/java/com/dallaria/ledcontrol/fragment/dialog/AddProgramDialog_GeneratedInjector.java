/*
 * Declares one method that injects dependencies into a given AddProgramDialog.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface AddProgramDialog_GeneratedInjector {
  void injectAddProgramDialog(AddProgramDialog addProgramDialog);
}
