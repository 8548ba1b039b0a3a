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
 * A {@link Binding} inject adapter for {@link PostRow }.
 */
public final class PostRow$$InjectAdapter extends Binding<PostRow> implements MembersInjector<PostRow> {
  private Binding<PersistentStore> persistentStore;
  private Binding<PrefsManager> prefsManager;
  private Binding<EmojiManager> emojiManager;
  private Binding<MsgFormatter> messageFormatter;
  private Binding<ModelObjRow> supertype;

  public PostRow$$InjectAdapter() {
    // The null provide key shows this adapter only performs member injection for PostRow.
    super(null, "members/com.Slack.ui.adapters.rows.PostRow", false, PostRow.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", PostRow.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", PostRow.class, getClass().getClassLoader());
    emojiManager = (Binding<EmojiManager>) linker.requestBinding("com.Slack.mgr.emoji.EmojiManager", PostRow.class, getClass().getClassLoader());
    messageFormatter = (Binding<MsgFormatter>) linker.requestBinding("com.Slack.mgr.msgformatting.MsgFormatter", PostRow.class, getClass().getClassLoader());
    // Options false, true mark the supertype binding as members-only and allowed to be absent.
    supertype = (Binding<ModelObjRow>) linker.requestBinding("members/com.Slack.ui.adapters.rows.ModelObjRow", PostRow.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members bindings are reported, since PostRow is built by its own constructor, not by
    // the graph.
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(emojiManager);
    injectMembersBindings.add(messageFormatter);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<PostRow >}.
   */
  @Override
  public void injectMembers(PostRow object) {
    object.persistentStore = persistentStore.get();
    object.prefsManager = prefsManager.get();
    object.emojiManager = emojiManager.get();
    object.messageFormatter = messageFormatter.get();
    // Injection order is PostRow's fields first, then whatever ModelObjRow declares.
    supertype.injectMembers(object);
  }

}
