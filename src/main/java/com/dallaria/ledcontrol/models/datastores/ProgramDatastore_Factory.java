/*
 * Supplies ProgramDatastore objects to Dagger. get asks the stored Context provider for a Context
 * and passes it to newInstance, which calls the ProgramDatastore constructor.
 */
package com.dallaria.ledcontrol.models.datastores;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProgramDatastore_Factory implements Factory<ProgramDatastore> {
  private final Provider<Context> contextProvider;

  public ProgramDatastore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProgramDatastore get() {
    // The Context is fetched and a new ProgramDatastore is built on every call.
    return newInstance(contextProvider.get());
  }

  public static ProgramDatastore_Factory create(Provider<Context> contextProvider) {
    return new ProgramDatastore_Factory(contextProvider);
  }

  public static ProgramDatastore newInstance(Context context) {
    return new ProgramDatastore(context);
  }
}
