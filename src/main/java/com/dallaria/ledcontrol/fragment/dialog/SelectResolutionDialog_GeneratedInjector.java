/*
 * Declares a single method that takes a SelectResolutionDialog to be injected.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface SelectResolutionDialog_GeneratedInjector {
  void injectSelectResolutionDialog(SelectResolutionDialog selectResolutionDialog);
}
