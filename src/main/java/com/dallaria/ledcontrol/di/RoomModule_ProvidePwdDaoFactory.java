/*
 * Builds a PwdDao for Dagger. The DAO comes from the same ActDatabase type that backs ActDao, not
 * from a separate database. Each get() pulls that database from databaseProvider and passes it to
 * RoomModule.INSTANCE.providePwdDao.
 */
package com.dallaria.ledcontrol.di;

import com.dallaria.ledcontrol.models.room.ActDatabase;
import com.dallaria.ledcontrol.models.room.PwdDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RoomModule_ProvidePwdDaoFactory implements Factory<PwdDao> {
  private final Provider<ActDatabase> databaseProvider;

  public RoomModule_ProvidePwdDaoFactory(Provider<ActDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PwdDao get() {
    return providePwdDao(databaseProvider.get());
  }

  public static RoomModule_ProvidePwdDaoFactory create(Provider<ActDatabase> databaseProvider) {
    return new RoomModule_ProvidePwdDaoFactory(databaseProvider);
  }

  public static PwdDao providePwdDao(ActDatabase database) {
    // This throws when the module method returns null, so get() only yields a non-null PwdDao.
    return Preconditions.checkNotNullFromProvides(RoomModule.INSTANCE.providePwdDao(database));
  }
}
