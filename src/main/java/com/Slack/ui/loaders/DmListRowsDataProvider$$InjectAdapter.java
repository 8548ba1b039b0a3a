package com.Slack.ui.loaders;

import android.content.Context;

import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder<DmListRowsDataProvider>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Creating new DmListRowsDataProvider instances for the
 * {@code @Inject}-annotated constructor with {@code @Inject}.
 * <li>Injecting the injectable fields of DmListRowsDataProvider
 * classes declared to inherit from their injectable superclasses.
 * </ul>
 *
 */
public final class DmListRowsDataProvider$$InjectAdapter extends Binding<DmListRowsDataProvider> implements Provider<DmListRowsDataProvider> {
  /**
   * All six bindings are null until attach runs.
   */
  private Binding<Context> context;
  private Binding<PersistentStore> persistentStore;
  private Binding<PrefsManager> prefsManager;
  private Binding<MessageCountManager> msgCountManager;
  private Binding<MsgFormatter> msgFormatter;
  private Binding<LoggedInUser> loggedInUser;

  public DmListRowsDataProvider$$InjectAdapter() {
    // These are the provider key and the members key. The false argument means the binding is not
    // singleton scoped, so get() builds a new instance each time.
    super("com.Slack.ui.loaders.DmListRowsDataProvider", "members/com.Slack.ui.loaders.DmListRowsDataProvider", false, DmListRowsDataProvider.class);
  }

  /**
   * Used internally by Dagger to fetch Bindings that
   * this Binding requires, once all Binding objects
   * have been created.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Keys are fully qualified class names, so moving or renaming any dependency type requires
    // updating the matching string.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", DmListRowsDataProvider.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", DmListRowsDataProvider.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", DmListRowsDataProvider.class, getClass().getClassLoader());
    msgCountManager = (Binding<MessageCountManager>) linker.requestBinding("com.Slack.persistence.MessageCountManager", DmListRowsDataProvider.class, getClass().getClassLoader());
    msgFormatter = (Binding<MsgFormatter>) linker.requestBinding("com.Slack.mgr.msgformatting.MsgFormatter", DmListRowsDataProvider.class, getClass().getClassLoader());
    loggedInUser = (Binding<LoggedInUser>) linker.requestBinding("com.Slack.model.helpers.LoggedInUser", DmListRowsDataProvider.class, getClass().getClassLoader());
  }

  /**
   * Used internally by Dagger to collect the complete dependency set
   * for those Bindings that will participate
   * in Injection, and Static Injection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes to the constructor, so the members-injection set stays empty.
    getBindings.add(context);
    getBindings.add(persistentStore);
    getBindings.add(prefsManager);
    getBindings.add(msgCountManager);
    getBindings.add(msgFormatter);
    getBindings.add(loggedInUser);
  }

  /**
   * Return a fully-injected instance of DmListRowsDataProvider.
   */
  @Override
  public DmListRowsDataProvider get() {
    // The argument order must match the constructor's parameter order, which is checked only by
    // type at compile time.
    DmListRowsDataProvider result = new DmListRowsDataProvider(context.get(), persistentStore.get(), prefsManager.get(), msgCountManager.get(), msgFormatter.get(), loggedInUser.get());
    return result;
  }
}
