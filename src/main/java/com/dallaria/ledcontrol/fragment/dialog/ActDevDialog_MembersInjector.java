/*
 * Fills the repository field of an ActDevDialog for Dagger. injectMembers takes a value from the
 * provider and passes it to the static setter, which writes the field directly. That field must
 * therefore stay visible within this package.
 */
package com.dallaria.ledcontrol.fragment.dialog;

import com.dallaria.ledcontrol.models.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActDevDialog_MembersInjector implements MembersInjector<ActDevDialog> {
  private final Provider<Repository> repositoryProvider;

  public ActDevDialog_MembersInjector(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<ActDevDialog> create(Provider<Repository> repositoryProvider) {
    return new ActDevDialog_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(ActDevDialog instance) {
    // A new get() call happens on every injection, so sharing depends on the provider's scope.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(ActDevDialog instance, Repository repository) {
    instance.repository = repository;
  }
}
