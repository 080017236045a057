/*
 * Builds Repository objects for Dagger's dependency graph. The factory keeps one Provider for each
 * DAO. On each get call it asks every provider for its DAO and passes the three to the Repository
 * constructor through newInstance.
 */
package com.dallaria.ledcontrol.models;

import com.dallaria.ledcontrol.models.room.ActDao;
import com.dallaria.ledcontrol.models.room.ProgramDao;
import com.dallaria.ledcontrol.models.room.PwdDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Repository_Factory implements Factory<Repository> {
  private final Provider<ActDao> actDaoProvider;

  private final Provider<ProgramDao> programDaoProvider;

  private final Provider<PwdDao> pwdDaoProvider;

  public Repository_Factory(Provider<ActDao> actDaoProvider,
      Provider<ProgramDao> programDaoProvider, Provider<PwdDao> pwdDaoProvider) {
    this.actDaoProvider = actDaoProvider;
    this.programDaoProvider = programDaoProvider;
    this.pwdDaoProvider = pwdDaoProvider;
  }

  @Override
  public Repository get() {
    // The providers are read in the order act, program, pwd, and each call builds a new Repository
    // rather than reusing an earlier one.
    return newInstance(actDaoProvider.get(), programDaoProvider.get(), pwdDaoProvider.get());
  }

  /**
   * create does the same as the public constructor and only stores the three providers. No DAO is
   * requested until get runs.
   */
  public static Repository_Factory create(Provider<ActDao> actDaoProvider,
      Provider<ProgramDao> programDaoProvider, Provider<PwdDao> pwdDaoProvider) {
    return new Repository_Factory(actDaoProvider, programDaoProvider, pwdDaoProvider);
  }

  /**
   * newInstance bypasses the providers, so a caller that already holds the three DAOs can build a
   * Repository directly.
   */
  public static Repository newInstance(ActDao actDao, ProgramDao programDao, PwdDao pwdDao) {
    return new Repository(actDao, programDao, pwdDao);
  }
}
