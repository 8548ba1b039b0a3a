/*
 * Supplies CreateMultiPartyChannelDialogFragment instances and field injection for Dagger. attach
 * resolves bindings for the API actions, the event bus and the BaseDialogFragment members, and get
 * or injectMembers then fills the fragment from them. attach must run first, since until then the
 * three binding fields are null.
 */
package com.Slack.ui.dialogfragments;

import com.Slack.api.wrappers.MsgChannelApiActions;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CreateMultiPartyChannelDialogFragment$$InjectAdapter extends Binding<CreateMultiPartyChannelDialogFragment> implements Provider<CreateMultiPartyChannelDialogFragment>, MembersInjector<CreateMultiPartyChannelDialogFragment> {
  private Binding<MsgChannelApiActions> msgChannelApiActions;
  private Binding<Bus> bus;
  private Binding<BaseDialogFragment> supertype;

  /**
   * Registers under both the provider key and the members key, as not a singleton.
   */
  public CreateMultiPartyChannelDialogFragment$$InjectAdapter() {
    super("com.Slack.ui.dialogfragments.CreateMultiPartyChannelDialogFragment", "members/com.Slack.ui.dialogfragments.CreateMultiPartyChannelDialogFragment", false, CreateMultiPartyChannelDialogFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    msgChannelApiActions = (Binding<MsgChannelApiActions>) linker.requestBinding("com.Slack.api.wrappers.MsgChannelApiActions", CreateMultiPartyChannelDialogFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CreateMultiPartyChannelDialogFragment.class, getClass().getClassLoader());
    // The supertype is requested by its members key, so only its field injection is linked.
    supertype = (Binding<BaseDialogFragment>) linker.requestBinding("members/com.Slack.ui.dialogfragments.BaseDialogFragment", CreateMultiPartyChannelDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are members dependencies; get needs none of its own because it uses the
    // no-argument constructor.
    injectMembersBindings.add(msgChannelApiActions);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CreateMultiPartyChannelDialogFragment get() {
    CreateMultiPartyChannelDialogFragment result = new CreateMultiPartyChannelDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CreateMultiPartyChannelDialogFragment object) {
    object.msgChannelApiActions = msgChannelApiActions.get();
    object.bus = bus.get();
    // The fragment's own fields are set before BaseDialogFragment's members are injected.
    supertype.injectMembers(object);
  }

}
