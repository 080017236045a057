/*
 * Declares injectWeatherFragment, which takes the WeatherFragment instance to be injected.
 */
package com.dallaria.ledcontrol.fragment;

public interface WeatherFragment_GeneratedInjector {
  void injectWeatherFragment(WeatherFragment weatherFragment);
}
