/*
 * Lets Dagger create a MessagesFragment and fill its injected fields. attach looks up eleven
 * service bindings by fully qualified class name, plus the members binding of BaseFragment.
 * getDependencies reports all of them, and injectMembers copies each provided instance into the
 * matching field before handing the object to BaseFragment's binding. A subclass adapter, such as
 * the archive fragment's, reaches this class through the "members/" key. A subclass instance is
 * therefore filled in order: subclass fields, then these, then BaseFragment's.
 */
package com.Slack.ui.fragments;

import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.mgr.ConnectionManager;
import com.Slack.mgr.UserInputHandler;
import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.model.helpers.UserPermissions;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.theming.SideBarTheme;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class which is used internally by Dagger to inject the dependencies of {@link MessagesFragment}.
 */
public final class MessagesFragment$$InjectAdapter extends Binding<MessagesFragment> implements Provider<MessagesFragment>, MembersInjector<MessagesFragment> {
  private Binding<Bus> bus;
  private Binding<PersistentStore> persistentStore;
  private Binding<MsgChannelApiActions> msgChannelApiActions;
  private Binding<UserInputHandler> userInputHandler;
  private Binding<PrefsManager> prefsManager;
  private Binding<MessageCountManager> msgCountManager;
  private Binding<EmojiManager> emojiManager;
  private Binding<UserPermissions> userPermissions;
  private Binding<LoggedInUser> loggedInUser;
  private Binding<ConnectionManager> connectionManager;
  private Binding<SideBarTheme> sideBarTheme;
  private Binding<BaseFragment> supertype;

  public MessagesFragment$$InjectAdapter() {
    // Registers under the plain class-name key and the "members/" key; subclass adapters request
    // the latter to fill inherited fields.
    super("com.Slack.ui.fragments.MessagesFragment", "members/com.Slack.ui.fragments.MessagesFragment", false, MessagesFragment.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the framework to create objects and assemble the dependency graph.
   */
  @Override public void attach(Linker linker) {
    // Each binding is found by its class-name string, so moving or renaming a dependency class
    // means updating the matching string here.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", MessagesFragment.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", MessagesFragment.class, getClass().getClassLoader());
    msgChannelApiActions = (Binding<MsgChannelApiActions>) linker.requestBinding("com.Slack.api.wrappers.MsgChannelApiActions", MessagesFragment.class, getClass().getClassLoader());
    userInputHandler = (Binding<UserInputHandler>) linker.requestBinding("com.Slack.mgr.UserInputHandler", MessagesFragment.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", MessagesFragment.class, getClass().getClassLoader());
    msgCountManager = (Binding<MessageCountManager>) linker.requestBinding("com.Slack.persistence.MessageCountManager", MessagesFragment.class, getClass().getClassLoader());
    emojiManager = (Binding<EmojiManager>) linker.requestBinding("com.Slack.mgr.emoji.EmojiManager", MessagesFragment.class, getClass().getClassLoader());
    userPermissions = (Binding<UserPermissions>) linker.requestBinding("com.Slack.model.helpers.UserPermissions", MessagesFragment.class, getClass().getClassLoader());
    loggedInUser = (Binding<LoggedInUser>) linker.requestBinding("com.Slack.model.helpers.LoggedInUser", MessagesFragment.class, getClass().getClassLoader());
    connectionManager = (Binding<ConnectionManager>) linker.requestBinding("com.Slack.mgr.ConnectionManager", MessagesFragment.class, getClass().getClassLoader());
    sideBarTheme = (Binding<SideBarTheme>) linker.requestBinding("com.Slack.ui.theming.SideBarTheme", MessagesFragment.class, getClass().getClassLoader());
    // Uses the "members/" key with the same extra arguments as the archive adapter's supertype
    // request, resolving BaseFragment's own field injection.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.Slack.ui.fragments.BaseFragment", MessagesFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the framework to give each binding a chance to register their
   * dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All twelve bindings go into injectMembersBindings, because they are consumed only by
    // injectMembers.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(msgChannelApiActions);
    injectMembersBindings.add(userInputHandler);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(msgCountManager);
    injectMembersBindings.add(emojiManager);
    injectMembersBindings.add(userPermissions);
    injectMembersBindings.add(loggedInUser);
    injectMembersBindings.add(connectionManager);
    injectMembersBindings.add(sideBarTheme);
    injectMembersBindings.add(supertype);
  }

  @Override public MessagesFragment get() {
    // Uses the no-argument constructor, so the fragment comes back with no arguments Bundle set.
    MessagesFragment result = new MessagesFragment();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the framework to inject dependencies into fields and methods.
   */
  @Override public void injectMembers(MessagesFragment object) {
    // Fields are assigned directly and must be visible within this package. If attach has not run,
    // every binding is null and the first line throws NullPointerException.
    object.bus = bus.get();
    object.persistentStore = persistentStore.get();
    object.msgChannelApiActions = msgChannelApiActions.get();
    object.userInputHandler = userInputHandler.get();
    object.prefsManager = prefsManager.get();
    object.msgCountManager = msgCountManager.get();
    object.emojiManager = emojiManager.get();
    object.userPermissions = userPermissions.get();
    object.loggedInUser = loggedInUser.get();
    object.connectionManager = connectionManager.get();
    object.sideBarTheme = sideBarTheme.get();
    // BaseFragment's fields are filled last, after every field of this class is set.
    supertype.injectMembers(object);
  }

}
