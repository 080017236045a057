/*
 * Registers MainViewModel with Hilt by its fully qualified class name. One module puts the
 * instance into a ViewModel map under that name, and the other adds the same name to a string set.
 */
package com.dallaria.ledcontrol.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key must match the string KeyModule returns, so the map entry and the set entry name
     * the same view model.
     */
    @Binds
    @IntoMap
    @StringKey("com.dallaria.ledcontrol.viewmodels.MainViewModel")
    public abstract ViewModel binds(MainViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Keep in step with the map key above.
      return "com.dallaria.ledcontrol.viewmodels.MainViewModel";
    }
  }
}
