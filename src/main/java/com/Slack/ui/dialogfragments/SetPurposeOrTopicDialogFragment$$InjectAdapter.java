/*
 * Dagger binding that creates SetPurposeOrTopicDialogFragment and fills its injected fields.
 * attach asks the Linker for bindings of the three field types and for the members injector of
 * BaseDialogFragment, and getDependencies reports those same bindings. injectMembers copies each
 * provided value into its field and then hands the object to the supertype injector. attach must
 * run before get or injectMembers, since the binding fields stay null until then.
 */
package com.Slack.ui.dialogfragments;

import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.persistence.PersistentStore;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding that provides instances of the fragment and injects its members.
 */
@SuppressWarnings("unused")
public final class SetPurposeOrTopicDialogFragment$$InjectAdapter extends Binding<SetPurposeOrTopicDialogFragment> implements Provider<SetPurposeOrTopicDialogFragment>, MembersInjector<SetPurposeOrTopicDialogFragment> {
  private Binding<MsgChannelApiActions> msgChannelApiActions;
  private Binding<PersistentStore> persistentStore;
  private Binding<Bus> bus;
  private Binding<BaseDialogFragment> supertype;

  public SetPurposeOrTopicDialogFragment$$InjectAdapter() {
    // The two keys identify this class both as something to provide and as something whose members
    // can be injected.
    super("com.Slack.ui.dialogfragments.SetPurposeOrTopicDialogFragment", "members/com.Slack.ui.dialogfragments.SetPurposeOrTopicDialogFragment", false, SetPurposeOrTopicDialogFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    msgChannelApiActions = (Binding<MsgChannelApiActions>) linker.requestBinding("com.Slack.api.wrappers.MsgChannelApiActions", SetPurposeOrTopicDialogFragment.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", SetPurposeOrTopicDialogFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SetPurposeOrTopicDialogFragment.class, getClass().getClassLoader());
    // The "members/" key asks for BaseDialogFragment's members injector rather than a provider of
    // new instances.
    supertype = (Binding<BaseDialogFragment>) linker.requestBinding("members/com.Slack.ui.dialogfragments.BaseDialogFragment", SetPurposeOrTopicDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally get dependencies according to the dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All of them are listed as members-injection dependencies, because the fragment uses its
    // no-argument constructor and receives every dependency through fields.
    injectMembersBindings.add(msgChannelApiActions);
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying this binding.
   */
  @Override
  public SetPurposeOrTopicDialogFragment get() {
    // The object is built with the no-argument constructor, and its fields are then filled in the
    // same call.
    SetPurposeOrTopicDialogFragment result = new SetPurposeOrTopicDialogFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying its dependencies.
   */
  @Override
  public void injectMembers(SetPurposeOrTopicDialogFragment object) {
    object.msgChannelApiActions = msgChannelApiActions.get();
    object.persistentStore = persistentStore.get();
    object.bus = bus.get();
    // The superclass injector runs last, after this class's own three fields are set.
    supertype.injectMembers(object);
  }

}
