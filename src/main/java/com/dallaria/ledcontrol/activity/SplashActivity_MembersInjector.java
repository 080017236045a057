/*
 * Sets SplashActivity's programDatastore field from a Provider. create builds the injector, and
 * injectMembers asks the provider for a value on each call and passes it to
 * injectProgramDatastore. That method assigns the field directly, so the field must be visible
 * from this package.
 */
package com.dallaria.ledcontrol.activity;

import com.dallaria.ledcontrol.models.datastores.ProgramDatastore;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<ProgramDatastore> programDatastoreProvider;

  public SplashActivity_MembersInjector(Provider<ProgramDatastore> programDatastoreProvider) {
    this.programDatastoreProvider = programDatastoreProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<ProgramDatastore> programDatastoreProvider) {
    return new SplashActivity_MembersInjector(programDatastoreProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    injectProgramDatastore(instance, programDatastoreProvider.get());
  }

  // Static, so the field can be set without an injector instance.
  public static void injectProgramDatastore(SplashActivity instance,
      ProgramDatastore programDatastore) {
    instance.programDatastore = programDatastore;
  }
}
