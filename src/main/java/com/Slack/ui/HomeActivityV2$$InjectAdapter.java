/*
 * Supplies HomeActivityV2 instances to the Dagger object graph and fills their injected fields.
 * attach must run first to resolve one binding per dependency. getDependencies then reports those
 * bindings for graph validation. get and injectMembers read from them, finishing with the
 * BaseActivity members binding so superclass fields are injected too.
 */
package com.Slack.ui;

import com.Slack.persistence.LastOpenedMsgChannelIdStore;
import com.Slack.persistence.PersistentStore;
import com.Slack.push.NotificationHistory;
import com.Slack.ui.theming.SideBarTheme;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class HomeActivityV2$$InjectAdapter extends Binding<HomeActivityV2> implements Provider<HomeActivityV2>, MembersInjector<HomeActivityV2> {
  private Binding<LastOpenedMsgChannelIdStore> lastOpenedMsgChannelIdStore;
  private Binding<NotificationHistory> notificationHistory;
  private Binding<PersistentStore> persistentStore;
  private Binding<SideBarTheme> sideBarTheme;
  private Binding<BaseActivity> supertype;

  public HomeActivityV2$$InjectAdapter() {
    // The provide key and the members key differ only by the members/ prefix, and false marks the
    // binding as non-singleton, so each get call builds a new activity.
    super("com.Slack.ui.HomeActivityV2", "members/com.Slack.ui.HomeActivityV2", false, HomeActivityV2.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    lastOpenedMsgChannelIdStore = (Binding<LastOpenedMsgChannelIdStore>) linker.requestBinding("com.Slack.persistence.LastOpenedMsgChannelIdStore", HomeActivityV2.class, getClass().getClassLoader());
    notificationHistory = (Binding<NotificationHistory>) linker.requestBinding("com.Slack.push.NotificationHistory", HomeActivityV2.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", HomeActivityV2.class, getClass().getClassLoader());
    sideBarTheme = (Binding<SideBarTheme>) linker.requestBinding("com.Slack.ui.theming.SideBarTheme", HomeActivityV2.class, getClass().getClassLoader());
    // Requested by the members key alone, because this binding injects BaseActivity's fields into
    // an existing object rather than constructing one.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.Slack.ui.BaseActivity", HomeActivityV2.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into the members set and none into getBindings, because get uses the no-argument
    // constructor and every dependency is consumed only during field injection.
    injectMembersBindings.add(lastOpenedMsgChannelIdStore);
    injectMembersBindings.add(notificationHistory);
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(sideBarTheme);
    injectMembersBindings.add(supertype);
  }

  @Override
  public HomeActivityV2 get() {
    HomeActivityV2 result = new HomeActivityV2();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(HomeActivityV2 object) {
    // The subclass fields are assigned before the superclass binding runs its own field injection.
    object.lastOpenedMsgChannelIdStore = lastOpenedMsgChannelIdStore.get();
    object.notificationHistory = notificationHistory.get();
    object.persistentStore = persistentStore.get();
    object.sideBarTheme = sideBarTheme.get();
    supertype.injectMembers(object);
  }

}
