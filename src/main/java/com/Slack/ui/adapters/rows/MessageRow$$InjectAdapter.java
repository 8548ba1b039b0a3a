/*
 * Dagger members-injection binding for MessageRow: it fills the row's four injected fields and
 * then hands the same object to the binding for ModelObjRow's members. Dagger must call attach
 * first, because every binding field stays null until then. After that, getDependencies reports
 * the five bindings to the graph and injectMembers applies them. This adapter can only inject an
 * existing MessageRow; it never constructs one.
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
 * A binding for Members/s of type MessageRow.
 * <p/>
 * Note: This class was generated using Dagger's compiler and should not be
 * modified manually.
 */
public final class MessageRow$$InjectAdapter extends Binding<MessageRow> implements MembersInjector<MessageRow> {
  private Binding<PersistentStore> persistentStore;
  private Binding<MsgFormatter> messageFormatter;
  private Binding<PrefsManager> prefsManager;
  private Binding<EmojiManager> emojiManager;
  private Binding<ModelObjRow> supertype;

  /**
   * The provide key is null and only the members key is given, so this binding cannot supply
   * MessageRow instances; it is not a singleton and names MessageRow as the requiring class.
   */
  public MessageRow$$InjectAdapter() {
    super(null, "members/com.Slack.ui.adapters.rows.MessageRow", false, MessageRow.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each dependency is looked up by its fully qualified type name as key, with MessageRow
    // recorded as the requester and this class's loader used to resolve it.
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", MessageRow.class, getClass().getClassLoader());
    messageFormatter = (Binding<MsgFormatter>) linker.requestBinding("com.Slack.mgr.msgformatting.MsgFormatter", MessageRow.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", MessageRow.class, getClass().getClassLoader());
    emojiManager = (Binding<EmojiManager>) linker.requestBinding("com.Slack.mgr.emoji.EmojiManager", MessageRow.class, getClass().getClassLoader());
    // The "members/" prefix asks for ModelObjRow's field injection rather than a provider of
    // ModelObjRow.
    supertype = (Binding<ModelObjRow>) linker.requestBinding("members/com.Slack.ui.adapters.rows.ModelObjRow", MessageRow.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five are listed only as members-injection dependencies; nothing is added to getBindings
    // because no constructor injection happens here.
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(messageFormatter);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(emojiManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(MessageRow object) {
    object.persistentStore = persistentStore.get();
    object.messageFormatter = messageFormatter.get();
    object.prefsManager = prefsManager.get();
    object.emojiManager = emojiManager.get();
    // Runs after this class's own fields are set, so any fields declared on ModelObjRow are filled
    // on the same object.
    supertype.injectMembers(object);
  }

}
