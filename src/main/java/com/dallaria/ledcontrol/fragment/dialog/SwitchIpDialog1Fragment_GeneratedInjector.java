/*
 * Declares a single method that takes a SwitchIpDialog1Fragment to be injected.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface SwitchIpDialog1Fragment_GeneratedInjector {
  void injectSwitchIpDialog1Fragment(SwitchIpDialog1Fragment switchIpDialog1Fragment);
}
