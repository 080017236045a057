/*
 * Builds a ProgramDatabase for Dagger. Each get() fetches a Context from ctxProvider and delegates
 * to RoomModule.INSTANCE.provideProgramDatabase. The static create and provideProgramDatabase
 * methods expose the same work without going through an instance.
 */
package com.dallaria.ledcontrol.di;

import android.content.Context;

import com.dallaria.ledcontrol.models.room.ProgramDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RoomModule_ProvideProgramDatabaseFactory implements Factory<ProgramDatabase> {
  private final Provider<Context> ctxProvider;

  public RoomModule_ProvideProgramDatabaseFactory(Provider<Context> ctxProvider) {
    this.ctxProvider = ctxProvider;
  }

  @Override
  public ProgramDatabase get() {
    return provideProgramDatabase(ctxProvider.get());
  }

  public static RoomModule_ProvideProgramDatabaseFactory create(Provider<Context> ctxProvider) {
    return new RoomModule_ProvideProgramDatabaseFactory(ctxProvider);
  }

  public static ProgramDatabase provideProgramDatabase(Context ctx) {
    // checkNotNullFromProvides rejects a null database from the module method by throwing.
    return Preconditions.checkNotNullFromProvides(RoomModule.INSTANCE.provideProgramDatabase(ctx));
  }
}
