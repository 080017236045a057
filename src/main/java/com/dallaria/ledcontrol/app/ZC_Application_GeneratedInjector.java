/*
 * Declares the method a component implements to inject a ZC_Application instance.
 */
package com.dallaria.ledcontrol.app;

public interface ZC_Application_GeneratedInjector {
  void injectZC_Application(ZC_Application zC_Application);
}
