/*
 * Sets SwitchProgramActivity's oriDatastore field from a Provider. create builds the injector, and
 * injectMembers asks the provider for a value on each call and hands it to injectOriDatastore.
 * That method assigns the field directly, so the field must be visible from this package.
 */
package com.dallaria.ledcontrol.activity;

import com.dallaria.ledcontrol.models.datastores.OriDatastore;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SwitchProgramActivity_MembersInjector implements MembersInjector<SwitchProgramActivity> {
  private final Provider<OriDatastore> oriDatastoreProvider;

  public SwitchProgramActivity_MembersInjector(Provider<OriDatastore> oriDatastoreProvider) {
    this.oriDatastoreProvider = oriDatastoreProvider;
  }

  public static MembersInjector<SwitchProgramActivity> create(
      Provider<OriDatastore> oriDatastoreProvider) {
    return new SwitchProgramActivity_MembersInjector(oriDatastoreProvider);
  }

  @Override
  public void injectMembers(SwitchProgramActivity instance) {
    injectOriDatastore(instance, oriDatastoreProvider.get());
  }

  // Static, so the field can be set without an injector instance.
  public static void injectOriDatastore(SwitchProgramActivity instance,
      OriDatastore oriDatastore) {
    instance.oriDatastore = oriDatastore;
  }
}
