/*
 * Declares the Hilt entry point that injects dependencies into a ServerInfoSetupActivity.
 */
package com.dallaria.ledcontrol.activity.setup;

public interface ServerInfoSetupActivity_GeneratedInjector {
  void injectServerInfoSetupActivity(ServerInfoSetupActivity serverInfoSetupActivity);
}
