/*
 * Declares one method that injects dependencies into a given NewProgramDialog.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface NewProgramDialog_GeneratedInjector {
  void injectNewProgramDialog(NewProgramDialog newProgramDialog);
}
