/*
 * Declares injectDateFragment, which takes the DateFragment instance to be injected.
 */
package com.dallaria.ledcontrol.fragment;

public interface DateFragment_GeneratedInjector {
  void injectDateFragment(DateFragment dateFragment);
}
