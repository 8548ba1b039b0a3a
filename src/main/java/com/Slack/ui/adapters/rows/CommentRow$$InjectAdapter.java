/*
 * Lets a Dagger 1 object graph fill CommentRow's four @Inject fields and then the members of its
 * ModelObjRow supertype. attach must run first so each field has a binding from the linker.
 * getDependencies reports those bindings as members dependencies so the graph can link them.
 * injectMembers then reads every binding and finally delegates to the supertype binding.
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
 * A binding adapter for injecting members of {@code com.Slack.ui.adapters.rows.CommentRow}.
 */
public final class CommentRow$$InjectAdapter extends Binding<CommentRow> implements MembersInjector<CommentRow> {
  private Binding<PersistentStore> persistentStore;
  private Binding<MsgFormatter> messageFormatter;
  private Binding<PrefsManager> prefsManager;
  private Binding<EmojiManager> emojiManager;
  private Binding<ModelObjRow> supertype;

  public CommentRow$$InjectAdapter() {
    // Passes no provide key and a false singleton flag, so this adapter only injects members,
    // keyed by the members/-prefixed class name.
    super(null, "members/com.Slack.ui.adapters.rows.CommentRow", false, CommentRow.class);
  }

  /**
   * Requests the bindings this adapter depends on from the linker.
   */
  @Override public void attach(Linker linker) {
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", CommentRow.class, getClass().getClassLoader());
    messageFormatter = (Binding<MsgFormatter>) linker.requestBinding("com.Slack.mgr.msgformatting.MsgFormatter", CommentRow.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", CommentRow.class, getClass().getClassLoader());
    emojiManager = (Binding<EmojiManager>) linker.requestBinding("com.Slack.mgr.emoji.EmojiManager", CommentRow.class, getClass().getClassLoader());
    // The supertype is requested by its members key with mustHaveInjections false and library
    // true, so the request is still accepted when ModelObjRow itself has no injectable fields.
    supertype = (Binding<ModelObjRow>) linker.requestBinding(
        "members/com.Slack.ui.adapters.rows.ModelObjRow", CommentRow.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds the bindings needed to inject the {@code @Inject} annotated fields.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(messageFormatter);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(emojiManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * as well as any supertypes.
   */
  @Override public void injectMembers(CommentRow object) {
    object.persistentStore = persistentStore.get();
    object.messageFormatter = messageFormatter.get();
    object.prefsManager = prefsManager.get();
    object.emojiManager = emojiManager.get();
    // Supertype members are injected after this class's own four fields.
    supertype.injectMembers(object);
  }

}
