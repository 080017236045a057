/*
 * Declares a single method that takes a WifiBandDialogFragment to be injected.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface WifiBandDialogFragment_GeneratedInjector {
  void injectWifiBandDialogFragment(WifiBandDialogFragment wifiBandDialogFragment);
}
