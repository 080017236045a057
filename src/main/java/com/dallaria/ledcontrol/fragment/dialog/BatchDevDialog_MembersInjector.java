/*
 * Fills the repository field of a BatchDevDialog for Dagger. injectMembers takes a value from the
 * provider on each call and passes it to the static setter, which assigns the field directly. That
 * field must therefore stay visible within this package.
 */
package com.dallaria.ledcontrol.fragment.dialog;

import com.dallaria.ledcontrol.models.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BatchDevDialog_MembersInjector implements MembersInjector<BatchDevDialog> {
  private final Provider<Repository> repositoryProvider;

  public BatchDevDialog_MembersInjector(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<BatchDevDialog> create(Provider<Repository> repositoryProvider) {
    return new BatchDevDialog_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(BatchDevDialog instance) {
    // get() runs on every injection, so whether dialogs share one Repository depends on the
    // provider's scope.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(BatchDevDialog instance, Repository repository) {
    instance.repository = repository;
  }
}
