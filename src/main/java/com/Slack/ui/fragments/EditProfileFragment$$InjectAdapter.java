/*
 * Dagger 1 binding that builds an EditProfileFragment, injects its user-API and store fields, then
 * hands the same object to BaseFragment's members binding. attach must run first, since it
 * resolves the bindings that getDependencies reports and that get and injectMembers read.
 */
package com.Slack.ui.fragments;

import com.Slack.api.wrappers.UserApiActions;
import com.Slack.persistence.PersistentStore;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class EditProfileFragment$$InjectAdapter extends Binding<EditProfileFragment> implements Provider<EditProfileFragment>, MembersInjector<EditProfileFragment> {
  private Binding<UserApiActions> userApiActions;
  private Binding<PersistentStore> persistentStore;
  private Binding<BaseFragment> supertype;

  public EditProfileFragment$$InjectAdapter() {
    // false marks the binding as not a singleton, so each get returns a new fragment.
    super("com.Slack.ui.fragments.EditProfileFragment", "members/com.Slack.ui.fragments.EditProfileFragment", false, EditProfileFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    userApiActions = (Binding<UserApiActions>) linker.requestBinding("com.Slack.api.wrappers.UserApiActions", EditProfileFragment.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", EditProfileFragment.class, getClass().getClassLoader());
    // Requested with mustHaveInjections false and library true, so BaseFragment need not declare
    // injected fields.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.Slack.ui.fragments.BaseFragment", EditProfileFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members bindings are reported, because construction uses the no-argument constructor.
    injectMembersBindings.add(userApiActions);
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(supertype);
  }

  @Override
  public EditProfileFragment get() {
    EditProfileFragment result = new EditProfileFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EditProfileFragment object) {
    // Written straight into the fragment's fields, which therefore must stay visible in this
    // package.
    object.userApiActions = userApiActions.get();
    object.persistentStore = persistentStore.get();
    supertype.injectMembers(object);
  }
}
