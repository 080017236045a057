/*
 * Hilt component hook that injects members into a BrightnessActivity instance.
 */
package com.dallaria.ledcontrol.activity.setup;

public interface BrightnessActivity_GeneratedInjector {
  void injectBrightnessActivity(BrightnessActivity BrightnessActivity);
}
