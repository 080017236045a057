/*
 * Fills the repository and programDatastore fields of an AddProgramDialog for Dagger.
 * injectMembers pulls one value from each provider and passes it to a static setter that writes
 * the field directly. Each field must stay visible within this package. The setters can also be
 * called on their own, for example to place test values.
 */
package com.dallaria.ledcontrol.fragment.dialog;

import com.dallaria.ledcontrol.models.Repository;
import com.dallaria.ledcontrol.models.datastores.ProgramDatastore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddProgramDialog_MembersInjector implements MembersInjector<AddProgramDialog> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<ProgramDatastore> programDatastoreProvider;

  public AddProgramDialog_MembersInjector(Provider<Repository> repositoryProvider,
      Provider<ProgramDatastore> programDatastoreProvider) {
    this.repositoryProvider = repositoryProvider;
    this.programDatastoreProvider = programDatastoreProvider;
  }

  public static MembersInjector<AddProgramDialog> create(Provider<Repository> repositoryProvider,
      Provider<ProgramDatastore> programDatastoreProvider) {
    return new AddProgramDialog_MembersInjector(repositoryProvider, programDatastoreProvider);
  }

  @Override
  public void injectMembers(AddProgramDialog instance) {
    // Repository is written before the datastore, and each get() runs once per injectMembers call.
    injectRepository(instance, repositoryProvider.get());
    injectProgramDatastore(instance, programDatastoreProvider.get());
  }

  public static void injectRepository(AddProgramDialog instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectProgramDatastore(AddProgramDialog instance,
      ProgramDatastore programDatastore) {
    // The field is replaced on each call, so injecting twice leaves the second provider value.
    instance.programDatastore = programDatastore;
  }
}
