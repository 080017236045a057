/*
 * Declares the one method through which Hilt injects a MainActivity.
 */
package com.dallaria.ledcontrol.activity;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
