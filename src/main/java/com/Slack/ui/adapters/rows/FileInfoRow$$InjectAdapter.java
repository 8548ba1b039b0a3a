package com.Slack.ui.adapters.rows;

import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing member field dependency injection.
 */
public final class FileInfoRow$$InjectAdapter extends Binding<FileInfoRow> implements MembersInjector<FileInfoRow> {
  /**
   * Bindings for the three injected FileInfoRow fields, filled in by attach.
   */
  private Binding<PersistentStore> persistentStore;
  private Binding<PrefsManager> prefsManager;
  private Binding<MsgFormatter> messageFormatter;

  public FileInfoRow$$InjectAdapter() {
    super(null, "members/com.Slack.ui.adapters.rows.FileInfoRow", false, com.Slack.ui.adapters.rows.FileInfoRow.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each dependency is looked up by its class name key, with FileInfoRow as the requesting
    // class.
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", com.Slack.ui.adapters.rows.FileInfoRow.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", com.Slack.ui.adapters.rows.FileInfoRow.class, getClass().getClassLoader());
    messageFormatter = (Binding<MsgFormatter>) linker.requestBinding("com.Slack.mgr.msgformatting.MsgFormatter", com.Slack.ui.adapters.rows.FileInfoRow.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go in the members set because they are field injections, not constructor
    // arguments.
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(messageFormatter);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying their dependencies.
   */
  @Override
  public void injectMembers(FileInfoRow object) {
    // Fields are assigned from their bindings in declaration order; attach must have run first or
    // these bindings are null.
    object.persistentStore = persistentStore.get();
    object.prefsManager = prefsManager.get();
    object.messageFormatter = messageFormatter.get();
  }

}
