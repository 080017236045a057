/*
 * Declares the one method through which Hilt injects a SplashActivity.
 */
package com.dallaria.ledcontrol.activity;

public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
