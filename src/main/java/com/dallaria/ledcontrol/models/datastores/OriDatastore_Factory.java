/*
 * Supplies OriDatastore objects to Dagger. get asks the stored Context provider for a Context and
 * passes it to newInstance, which calls the OriDatastore constructor.
 */
package com.dallaria.ledcontrol.models.datastores;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OriDatastore_Factory implements Factory<OriDatastore> {
  private final Provider<Context> contextProvider;

  public OriDatastore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OriDatastore get() {
    // The Context is fetched and a new OriDatastore is built on every call.
    return newInstance(contextProvider.get());
  }

  public static OriDatastore_Factory create(Provider<Context> contextProvider) {
    return new OriDatastore_Factory(contextProvider);
  }

  public static OriDatastore newInstance(Context context) {
    return new OriDatastore(context);
  }
}
