/*
 * Declares a single method that takes a StyleChoiceDialog to be injected.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface StyleChoiceDialog_GeneratedInjector {
  void injectStyleChoiceDialog(StyleChoiceDialog styleChoiceDialog);
}
