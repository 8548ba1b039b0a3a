/*
 * Supplies AddUsersFragment instances to the Dagger object graph and fills their injected fields.
 * attach must run first: it looks up bindings by key for the three dependencies and for
 * BaseFragment's members. getDependencies then reports those bindings, and get or injectMembers
 * use them to set the fields. Injection sets this class's fields first and then the superclass's
 * fields through the supertype binding.
 */
package com.Slack.ui.fragments;

import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * The Dagger adapter class for AddUsersFragment.  This class identifies the class's dependencies
 * and sets the applicable fields in each of these instances of the class.
 */
public final class AddUsersFragment$$InjectAdapter extends Binding<AddUsersFragment> implements Provider<AddUsersFragment>, MembersInjector<AddUsersFragment> {
    private Binding<PersistentStore> mPersistentStore;
    private Binding<MsgChannelApiActions> msgChannelApiActions;
    private Binding<PrefsManager> prefsManager;
    private Binding<BaseFragment> supertype;

    public AddUsersFragment$$InjectAdapter() {
        // Registers under the class name as provide key and the members/ prefixed name as members
        // key; the false flag means it is not a singleton, so every get call builds a new
        // fragment.
        super("com.Slack.ui.fragments.AddUsersFragment", "members/com.Slack.ui.fragments.AddUsersFragment", false, AddUsersFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        mPersistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", AddUsersFragment.class, getClass().getClassLoader());
        msgChannelApiActions = (Binding<MsgChannelApiActions>) linker.requestBinding("com.Slack.api.wrappers.MsgChannelApiActions", AddUsersFragment.class, getClass().getClassLoader());
        prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", AddUsersFragment.class, getClass().getClassLoader());
        // Requested by members key only, so this binding injects BaseFragment's fields into an
        // existing object rather than creating one.
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.Slack.ui.fragments.BaseFragment", AddUsersFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every binding is listed as a members dependency and none as a get dependency, because
        // construction uses the no-argument constructor and needs nothing.
        injectMembersBindings.add(mPersistentStore);
        injectMembersBindings.add(msgChannelApiActions);
        injectMembersBindings.add(prefsManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public AddUsersFragment get() {
        // get builds the fragment through the public no-argument constructor and then runs the
        // same field injection used for existing instances.
        AddUsersFragment result = new AddUsersFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AddUsersFragment object) {
        object.mPersistentStore = mPersistentStore.get();
        object.msgChannelApiActions = msgChannelApiActions.get();
        object.prefsManager = prefsManager.get();
        supertype.injectMembers(object);
    }
}
