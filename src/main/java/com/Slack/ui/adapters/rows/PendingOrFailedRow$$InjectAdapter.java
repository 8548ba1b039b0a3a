package com.Slack.ui.adapters.rows;

import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} inject adapter for {@link PendingOrFailedRow }.
 */
public final class PendingOrFailedRow$$InjectAdapter extends Binding<PendingOrFailedRow> implements MembersInjector<PendingOrFailedRow> {
  private Binding<PersistentStore> persistentStore;
  private Binding<MsgFormatter> messageFormatter;
  private Binding<PrefsManager> prefsManager;
  private Binding<ModelObjRow> supertype;

  public PendingOrFailedRow$$InjectAdapter() {
    // The null provide key and the false singleton flag mean this binding only injects members and
    // never constructs the row.
    super(null, "members/com.Slack.ui.adapters.rows.PendingOrFailedRow", false, PendingOrFailedRow.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", PendingOrFailedRow.class, getClass().getClassLoader());
    messageFormatter = (Binding<MsgFormatter>) linker.requestBinding("com.Slack.mgr.msgformatting.MsgFormatter", PendingOrFailedRow.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", PendingOrFailedRow.class, getClass().getClassLoader());
    // The last two arguments make the supertype binding members-only and optional, so ModelObjRow
    // fields get injected when it has any.
    supertype = (Binding<ModelObjRow>) linker.requestBinding("members/com.Slack.ui.adapters.rows.ModelObjRow", PendingOrFailedRow.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into the members set and none into getBindings, because this adapter has no
    // constructor dependencies.
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(messageFormatter);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<PendingOrFailedRow >}.
   */
  @Override
  public void injectMembers(PendingOrFailedRow object) {
    object.persistentStore = persistentStore.get();
    object.messageFormatter = messageFormatter.get();
    object.prefsManager = prefsManager.get();
    // The subclass fields are set first, then the superclass's own injected members.
    supertype.injectMembers(object);
  }

}
