/*
 * Dagger binding for BaseActivity that creates instances and fills their @Inject fields. attach
 * asks the Linker for one binding per injected type plus the members binding of
 * CalligraphyBaseActivity. getDependencies reports all of them as members-injection dependencies.
 * injectMembers copies each binding's value into the matching field and then lets the supertype
 * binding inject the superclass's members. attach must run before get or injectMembers, since
 * every binding field starts null.
 */
package com.Slack.ui;

import com.Slack.mgr.ConnectionManager;
import com.Slack.mgr.LogoutManager;
import com.Slack.push.PushRegistrationHelper;
import com.Slack.ui.theming.SideBarTheme;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for BaseActivity that provides instances and injects its @Inject members.
 */
public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity>
        implements Provider<BaseActivity>, MembersInjector<BaseActivity> {
  private Binding<ConnectionManager> connectionManager;
  private Binding<PushRegistrationHelper> pushRegistrationHelper;
  private Binding<Bus> bus;
  private Binding<SideBarTheme> sideBarTheme;
  private Binding<LogoutManager> logoutManager;
  private Binding<CalligraphyBaseActivity> supertype;

  public BaseActivity$$InjectAdapter() {
    // Passes the provider key, the members key, false for not a singleton, and the class that
    // requires the binding.
    super("com.Slack.ui.BaseActivity", "members/com.Slack.ui.BaseActivity", false, BaseActivity.class);
  }

  @Override public void attach(Linker linker) {
    connectionManager = (Binding<ConnectionManager>) linker.requestBinding("com.Slack.mgr.ConnectionManager", BaseActivity.class, getClass().getClassLoader());
    pushRegistrationHelper = (Binding<PushRegistrationHelper>) linker.requestBinding("com.Slack.push.PushRegistrationHelper", BaseActivity.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BaseActivity.class, getClass().getClassLoader());
    sideBarTheme = (Binding<SideBarTheme>) linker.requestBinding("com.Slack.ui.theming.SideBarTheme", BaseActivity.class, getClass().getClassLoader());
    logoutManager = (Binding<LogoutManager>) linker.requestBinding("com.Slack.mgr.LogoutManager", BaseActivity.class, getClass().getClassLoader());
    // Requested as a library binding that need not have injections, so linking does not fail when
    // the superclass declares no @Inject fields.
    supertype = (Binding<CalligraphyBaseActivity>) linker.requestBinding("members/com.Slack.ui.CalligraphyBaseActivity", BaseActivity.class, getClass().getClassLoader(), /* mustHaveInjections */ false, /* library */ true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(connectionManager);
    injectMembersBindings.add(pushRegistrationHelper);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(sideBarTheme);
    injectMembersBindings.add(logoutManager);
    injectMembersBindings.add(supertype);
  }


  /**
   * Uses the no-arg constructor, so each call returns a new, fully injected instance.
   */
  @Override public BaseActivity get() {
    BaseActivity result = new BaseActivity();
    injectMembers(result);
    return result;
  }


  @Override public void injectMembers(BaseActivity object) {
    object.connectionManager = connectionManager.get();
    object.pushRegistrationHelper = pushRegistrationHelper.get();
    object.bus = bus.get();
    object.sideBarTheme = sideBarTheme.get();
    object.logoutManager = logoutManager.get();

    // Superclass members are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
