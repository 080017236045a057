/*
 * Declares a Hilt entry point installed in the activity component, whose single method injects
 * dependencies into TimeActivity.
 */
package com.dallaria.ledcontrol.activity.setup;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TimeActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TimeActivity_GeneratedInjector {
  void injectTimeActivity(TimeActivity timeActivity);
}
