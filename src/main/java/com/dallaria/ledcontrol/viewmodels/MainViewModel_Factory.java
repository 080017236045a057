/*
 * Builds MainViewModel objects for Dagger from two providers, one per constructor argument. Each
 * get() call asks both providers for a value and hands them to newInstance, which calls the
 * constructor.
 */
package com.dallaria.ledcontrol.viewmodels;

import com.dallaria.ledcontrol.models.Repository;
import com.dallaria.ledcontrol.models.datastores.OriDatastore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<OriDatastore> oriDatastoreProvider;

  public MainViewModel_Factory(Provider<Repository> repositoryProvider,
      Provider<OriDatastore> oriDatastoreProvider) {
    this.repositoryProvider = repositoryProvider;
    this.oriDatastoreProvider = oriDatastoreProvider;
  }

  @Override
  public MainViewModel get() {
    // Both providers are queried on every call and a new view model is returned each time. Whether
    // the repository or datastore is shared depends on how those providers are bound.
    return newInstance(repositoryProvider.get(), oriDatastoreProvider.get());
  }

  public static MainViewModel_Factory create(Provider<Repository> repositoryProvider,
      Provider<OriDatastore> oriDatastoreProvider) {
    return new MainViewModel_Factory(repositoryProvider, oriDatastoreProvider);
  }

  /**
   * Lets callers that already hold both dependencies build the view model directly, without
   * providers.
   */
  public static MainViewModel newInstance(Repository repository, OriDatastore oriDatastore) {
    return new MainViewModel(repository, oriDatastore);
  }
}
