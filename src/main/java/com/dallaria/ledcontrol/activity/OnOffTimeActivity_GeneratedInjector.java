/*
 * Declares the one method through which Hilt injects an OnOffTimeActivity.
 */
package com.dallaria.ledcontrol.activity;

public interface OnOffTimeActivity_GeneratedInjector {
  void injectOnOffTimeActivity(OnOffTimeActivity onOffTimeActivity);
}
