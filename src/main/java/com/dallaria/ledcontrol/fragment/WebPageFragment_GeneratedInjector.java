/*
 * Declares injectWebPageFragment, which takes the WebPageFragment instance to be injected.
 */
package com.dallaria.ledcontrol.fragment;

public interface WebPageFragment_GeneratedInjector {
  void injectWebPageFragment(WebPageFragment webPageFragment);
}
