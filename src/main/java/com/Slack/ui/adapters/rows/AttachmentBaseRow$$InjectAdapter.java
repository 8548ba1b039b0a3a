/*
 * Dagger binding that fills the five @Inject fields of AttachmentBaseRow on an existing instance,
 * then passes the same object to ModelObjRow's members binding so that inherited fields are filled
 * as well. The linker first calls attach, which looks up one binding per dependency by its key
 * string. getDependencies then reports those bindings so the graph can link them. injectMembers
 * finally reads each binding's value into the row, so attach has to run first, because the binding
 * fields stay null until then.
 */
package com.Slack.ui.adapters.rows;

import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<AttachmentBaseRow>} implementation which satisfies Dagger's infrastructure
 * requirements including:
 * <ul>
 * <li>Injecting members fields for AttachmentBaseRow and its supertypes.
 * <li>Traversing AttachmentBaseRow's concrete superclasses.
 * <li>Being a deferred dependency.
 * </ul>
 */
public final class AttachmentBaseRow$$InjectAdapter extends Binding<AttachmentBaseRow>
    implements MembersInjector<AttachmentBaseRow> {
  private Binding<PersistentStore> persistentStore;
  private Binding<MsgFormatter> messageFormatter;
  private Binding<Bus> bus;
  private Binding<PrefsManager> prefsManager;
  private Binding<EmojiManager> emojiManager;
  private Binding<ModelObjRow> supertype;

  public AttachmentBaseRow$$InjectAdapter() {
    // No provide key is passed, so this binding can only inject members into rows created
    // elsewhere and cannot construct one. The false flag means it is not a singleton.
    super(null, "members/com.Slack.ui.adapters.rows.AttachmentBaseRow", false, AttachmentBaseRow.class);
  }

  @Override public void attach(Linker linker) {
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", AttachmentBaseRow.class, getClass().getClassLoader());
    messageFormatter = (Binding<MsgFormatter>) linker.requestBinding("com.Slack.mgr.msgformatting.MsgFormatter", AttachmentBaseRow.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AttachmentBaseRow.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", AttachmentBaseRow.class, getClass().getClassLoader());
    emojiManager = (Binding<EmojiManager>) linker.requestBinding("com.Slack.mgr.emoji.EmojiManager", AttachmentBaseRow.class, getClass().getClassLoader());
    // The supertype is requested by its members key. The two trailing flags tell the linker that
    // ModelObjRow need not declare injected members and may come from a library module.
    supertype = (Binding<ModelObjRow>) linker.requestBinding("members/com.Slack.ui.adapters.rows.ModelObjRow", AttachmentBaseRow.class, getClass().getClassLoader(), false, true);
  }

  /**
   * All six bindings go into the members set and none into the get set, because this binding never
   * builds an instance.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(messageFormatter);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(emojiManager);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(AttachmentBaseRow object) {
    object.persistentStore = persistentStore.get();
    object.messageFormatter = messageFormatter.get();
    object.bus = bus.get();
    object.prefsManager = prefsManager.get();
    object.emojiManager = emojiManager.get();
    // Superclass fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }
}
