/*
 * Builds an ActDao for Dagger. Each get() pulls an ActDatabase from the injected provider and
 * passes it to RoomModule.INSTANCE.provideActDao. The static create and provideActDao methods
 * allow building the factory or fetching a DAO directly.
 */
package com.dallaria.ledcontrol.di;

import com.dallaria.ledcontrol.models.room.ActDao;
import com.dallaria.ledcontrol.models.room.ActDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RoomModule_ProvideActDaoFactory implements Factory<ActDao> {
  private final Provider<ActDatabase> databaseProvider;

  public RoomModule_ProvideActDaoFactory(Provider<ActDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ActDao get() {
    return provideActDao(databaseProvider.get());
  }

  public static RoomModule_ProvideActDaoFactory create(Provider<ActDatabase> databaseProvider) {
    return new RoomModule_ProvideActDaoFactory(databaseProvider);
  }

  public static ActDao provideActDao(ActDatabase database) {
    // checkNotNullFromProvides throws if the module returns null, so no caller ever receives a
    // null ActDao.
    return Preconditions.checkNotNullFromProvides(RoomModule.INSTANCE.provideActDao(database));
  }
}
