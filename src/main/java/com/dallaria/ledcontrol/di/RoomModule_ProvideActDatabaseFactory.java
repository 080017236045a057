/*
 * Builds an ActDatabase for Dagger. Each get() takes a Context from ctxProvider and hands it to
 * RoomModule.INSTANCE.provideActDatabase. The static create and provideActDatabase methods allow
 * building the factory or opening the database from a Context directly.
 */
package com.dallaria.ledcontrol.di;

import android.content.Context;

import com.dallaria.ledcontrol.models.room.ActDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RoomModule_ProvideActDatabaseFactory implements Factory<ActDatabase> {
  private final Provider<Context> ctxProvider;

  public RoomModule_ProvideActDatabaseFactory(Provider<Context> ctxProvider) {
    this.ctxProvider = ctxProvider;
  }

  @Override
  public ActDatabase get() {
    return provideActDatabase(ctxProvider.get());
  }

  public static RoomModule_ProvideActDatabaseFactory create(Provider<Context> ctxProvider) {
    return new RoomModule_ProvideActDatabaseFactory(ctxProvider);
  }

  public static ActDatabase provideActDatabase(Context ctx) {
    // A null result from the module method makes checkNotNullFromProvides throw instead of
    // returning null.
    return Preconditions.checkNotNullFromProvides(RoomModule.INSTANCE.provideActDatabase(ctx));
  }
}
