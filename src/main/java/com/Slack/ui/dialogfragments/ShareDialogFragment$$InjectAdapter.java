/*
 * Dagger binding that creates ShareDialogFragment and fills its four injected fields. attach
 * requests the bindings for PersistentStore, PrefsManager, LoggedInUser and FileApiActions, plus
 * the members injector of BaseDialogFragment. getDependencies lists those as members-injection
 * dependencies. injectMembers assigns each provided value and then runs the superclass injector.
 * attach has to complete before get or injectMembers is called, because until then every binding
 * field is null.
 */
package com.Slack.ui.dialogfragments;

import com.Slack.api.wrappers.FileApiActions;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding that provides instances of the fragment and injects its members.
 */
@SuppressWarnings("unused")
public final class ShareDialogFragment$$InjectAdapter extends Binding<ShareDialogFragment> implements Provider<ShareDialogFragment>, MembersInjector<ShareDialogFragment> {
  private Binding<PersistentStore> persistentStore;
  private Binding<PrefsManager> prefsManager;
  private Binding<LoggedInUser> loggedInUser;
  private Binding<FileApiActions> fileApiActions;
  private Binding<MsgChannelApiActions> msgChannelApiActions;
  private Binding<BaseDialogFragment> supertype;

  public ShareDialogFragment$$InjectAdapter() {
    // The fragment is registered under both a provide key and a "members/" key, so it can be built
    // or have an existing instance injected.
    super("com.Slack.ui.dialogfragments.ShareDialogFragment", "members/com.Slack.ui.dialogfragments.ShareDialogFragment", false, ShareDialogFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each lookup is made in the fragment's name, so a missing binding is reported against
    // ShareDialogFragment.
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", ShareDialogFragment.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", ShareDialogFragment.class, getClass().getClassLoader());
    loggedInUser = (Binding<LoggedInUser>) linker.requestBinding("com.Slack.model.helpers.LoggedInUser", ShareDialogFragment.class, getClass().getClassLoader());
    fileApiActions = (Binding<FileApiActions>) linker.requestBinding("com.Slack.api.wrappers.FileApiActions", ShareDialogFragment.class, getClass().getClassLoader());
    msgChannelApiActions = (Binding<MsgChannelApiActions>) linker.requestBinding("com.Slack.api.wrappers.MsgChannelApiActions", ShareDialogFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseDialogFragment>) linker.requestBinding("members/com.Slack.ui.dialogfragments.BaseDialogFragment", ShareDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally get dependencies according to the dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is a members-injection dependency, because the fragment takes none through
    // its constructor.
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(loggedInUser);
    injectMembersBindings.add(fileApiActions);
    injectMembersBindings.add(msgChannelApiActions);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying this binding.
   */
  @Override
  public ShareDialogFragment get() {
    // The object is created with the no-argument constructor and then fully injected before it is
    // returned.
    ShareDialogFragment result = new ShareDialogFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying its dependencies.
   */
  @Override
  public void injectMembers(ShareDialogFragment object) {
    // The fields are assigned directly, so they must not be private in ShareDialogFragment.
    object.persistentStore = persistentStore.get();
    object.prefsManager = prefsManager.get();
    object.loggedInUser = loggedInUser.get();
    object.fileApiActions = fileApiActions.get();
    object.msgChannelApiActions = msgChannelApiActions.get();
    // The superclass injector runs after the subclass fields, so BaseDialogFragment's own injected
    // members are filled last.
    supertype.injectMembers(object);
  }

}
