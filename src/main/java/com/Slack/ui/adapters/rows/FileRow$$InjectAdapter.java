/*
 * Wires Dagger field injection for FileRow: attach asks the linker for bindings of the store,
 * formatter, prefs and emoji manager plus the members binding of ModelObjRow, getDependencies
 * reports all five as members dependencies, and injectMembers copies each resolved instance into
 * FileRow's fields before the supertype binding fills ModelObjRow's own fields. The binding fields
 * stay null until attach has run, so it must come before the other two calls.
 */
package com.Slack.ui.adapters.rows;

import com.Slack.mgr.emoji.EmojiManager;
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
public final class FileRow$$InjectAdapter extends Binding<FileRow> implements MembersInjector<FileRow> {
  private Binding<PersistentStore> persistentStore;
  private Binding<MsgFormatter> messageFormatter;
  private Binding<PrefsManager> prefsManager;
  private Binding<EmojiManager> emojiManager;
  private Binding<ModelObjRow> supertype;

  public FileRow$$InjectAdapter() {
    // A null provide key with only a members key means this binding fills the fields of an
    // existing FileRow rather than constructing one.
    super(null, "members/com.Slack.ui.adapters.rows.FileRow", false, com.Slack.ui.adapters.rows.FileRow.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", com.Slack.ui.adapters.rows.FileRow.class, getClass().getClassLoader());
    messageFormatter = (Binding<MsgFormatter>) linker.requestBinding("com.Slack.mgr.msgformatting.MsgFormatter", com.Slack.ui.adapters.rows.FileRow.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", com.Slack.ui.adapters.rows.FileRow.class, getClass().getClassLoader());
    emojiManager = (Binding<EmojiManager>) linker.requestBinding("com.Slack.mgr.emoji.EmojiManager", com.Slack.ui.adapters.rows.FileRow.class, getClass().getClassLoader());
    // Unlike the four requests above, this one uses a members key, so it resolves ModelObjRow's
    // field injector rather than an instance.
    supertype = (Binding<ModelObjRow>) linker.requestBinding("members/com.Slack.ui.adapters.rows.ModelObjRow", com.Slack.ui.adapters.rows.FileRow.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(messageFormatter);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(emojiManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying their dependencies.
   */
  @Override
  public void injectMembers(FileRow object) {
    object.persistentStore = persistentStore.get();
    object.messageFormatter = messageFormatter.get();
    object.prefsManager = prefsManager.get();
    object.emojiManager = emojiManager.get();
    // Superclass fields are filled after FileRow's own four.
    supertype.injectMembers(object);
  }

}
