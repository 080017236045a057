/*
 * Fills the repository and programDatastore fields of a ZC_Application from two providers.
 * injectMembers draws one value from each provider and hands it to the matching static helper,
 * which can also be called directly with ready values. create is a static factory that just calls
 * the constructor.
 */
package com.dallaria.ledcontrol.app;

import com.dallaria.ledcontrol.models.Repository;
import com.dallaria.ledcontrol.models.datastores.ProgramDatastore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ZC_Application_MembersInjector implements MembersInjector<ZC_Application> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<ProgramDatastore> programDatastoreProvider;

  public ZC_Application_MembersInjector(Provider<Repository> repositoryProvider,
      Provider<ProgramDatastore> programDatastoreProvider) {
    this.repositoryProvider = repositoryProvider;
    this.programDatastoreProvider = programDatastoreProvider;
  }

  public static MembersInjector<ZC_Application> create(Provider<Repository> repositoryProvider,
      Provider<ProgramDatastore> programDatastoreProvider) {
    return new ZC_Application_MembersInjector(repositoryProvider, programDatastoreProvider);
  }

  @Override
  public void injectMembers(ZC_Application instance) {
    // Each call asks the providers again; whether the values are new or shared depends on how they
    // are bound.
    injectRepository(instance, repositoryProvider.get());
    injectProgramDatastore(instance, programDatastoreProvider.get());
  }

  public static void injectRepository(ZC_Application instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectProgramDatastore(ZC_Application instance,
      ProgramDatastore programDatastore) {
    instance.programDatastore = programDatastore;
  }
}
