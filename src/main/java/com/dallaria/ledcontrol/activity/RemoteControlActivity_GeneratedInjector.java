/*
 * Declares the one method through which Hilt injects a RemoteControlActivity.
 */
package com.dallaria.ledcontrol.activity;

public interface RemoteControlActivity_GeneratedInjector {
  void injectRemoteControlActivity(RemoteControlActivity remoteControlActivity);
}
