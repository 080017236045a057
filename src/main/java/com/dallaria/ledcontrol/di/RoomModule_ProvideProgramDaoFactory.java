/*
 * Builds a ProgramDao for Dagger. Each get() asks databaseProvider for a ProgramDatabase and
 * passes it to RoomModule.INSTANCE.provideProgramDao. The static create and provideProgramDao
 * methods give callers a Provider-based or a direct way to get the DAO.
 */
package com.dallaria.ledcontrol.di;

import com.dallaria.ledcontrol.models.room.ProgramDao;
import com.dallaria.ledcontrol.models.room.ProgramDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RoomModule_ProvideProgramDaoFactory implements Factory<ProgramDao> {
  private final Provider<ProgramDatabase> databaseProvider;

  public RoomModule_ProvideProgramDaoFactory(Provider<ProgramDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ProgramDao get() {
    return provideProgramDao(databaseProvider.get());
  }

  public static RoomModule_ProvideProgramDaoFactory create(
      Provider<ProgramDatabase> databaseProvider) {
    return new RoomModule_ProvideProgramDaoFactory(databaseProvider);
  }

  public static ProgramDao provideProgramDao(ProgramDatabase database) {
    // The module's return value is checked here, so a null DAO fails at once rather than later at
    // its first query.
    return Preconditions.checkNotNullFromProvides(RoomModule.INSTANCE.provideProgramDao(database));
  }
}
