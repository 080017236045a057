/*
 * Declares one method that injects dependencies into a given ActDevDialog.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface ActDevDialog_GeneratedInjector {
  void injectActDevDialog(ActDevDialog actDevDialog);
}
