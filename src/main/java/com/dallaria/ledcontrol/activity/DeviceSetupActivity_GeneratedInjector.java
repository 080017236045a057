/*
 * Declares the one method through which Hilt injects a DeviceSetupActivity.
 */
package com.dallaria.ledcontrol.activity;

public interface DeviceSetupActivity_GeneratedInjector {
  void injectDeviceSetupActivity(DeviceSetupActivity deviceSetupActivity);
}
