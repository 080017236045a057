/*
 * Declares a single method that takes a SetVolumeDialog to be injected.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface SetVolumeDialog_GeneratedInjector {
  void injectSetVolumeDialog(SetVolumeDialog setVolumeDialog);
}
