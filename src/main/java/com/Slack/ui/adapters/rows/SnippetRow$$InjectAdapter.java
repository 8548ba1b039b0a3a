/*
 * Dagger members injector for SnippetRow. attach asks the linker for bindings for the four fields
 * SnippetRow marks for injection, plus the members binding of its superclass ModelObjRow.
 * getDependencies reports all five so the graph can be checked. attach must run before
 * injectMembers, because the binding fields stay null until then.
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

public final class SnippetRow$$InjectAdapter extends Binding<SnippetRow> implements MembersInjector<SnippetRow> {
  private Binding<PersistentStore> persistentStore;
  private Binding<PrefsManager> prefsManager;
  private Binding<EmojiManager> emojiManager;
  private Binding<MsgFormatter> messageFormatter;
  private Binding<ModelObjRow> supertype;

  public SnippetRow$$InjectAdapter() {
    // A null provide key with a members/ key means this binding only fills the fields of an
    // existing SnippetRow and never creates one; false marks it as not a singleton.
    super(null, "members/com.Slack.ui.adapters.rows.SnippetRow", false, SnippetRow.class);
  }

  @Override
  public void attach(Linker linker) {
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", SnippetRow.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", SnippetRow.class, getClass().getClassLoader());
    emojiManager = (Binding<EmojiManager>) linker.requestBinding("com.Slack.mgr.emoji.EmojiManager", SnippetRow.class, getClass().getClassLoader());
    messageFormatter = (Binding<MsgFormatter>) linker.requestBinding("com.Slack.mgr.msgformatting.MsgFormatter", SnippetRow.class, getClass().getClassLoader());
    // The superclass is requested by its members/ key, so only ModelObjRow's injected fields are
    // filled on the same object and no new instance is made.
    supertype = (Binding<ModelObjRow>) linker.requestBinding("members/com.Slack.ui.adapters.rows.ModelObjRow", SnippetRow.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(emojiManager);
    injectMembersBindings.add(messageFormatter);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(SnippetRow object) {
    object.persistentStore = persistentStore.get();
    object.prefsManager = prefsManager.get();
    object.emojiManager = emojiManager.get();
    object.messageFormatter = messageFormatter.get();
    // Superclass fields are filled after this class's four fields, on the same instance.
    supertype.injectMembers(object);
  }

}
