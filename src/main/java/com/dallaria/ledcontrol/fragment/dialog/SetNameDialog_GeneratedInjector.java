/*
 * Declares a single method that takes a SetNameDialog to be injected.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface SetNameDialog_GeneratedInjector {
  void injectSetNameDialog(SetNameDialog setNameDialog);
}
