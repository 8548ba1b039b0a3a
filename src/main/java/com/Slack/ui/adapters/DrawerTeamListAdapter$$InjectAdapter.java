/*
 * Dagger binding that builds a DrawerTeamListAdapter through its injected constructor. attach
 * resolves the AccountManager binding from the linker, and getDependencies reports it as a direct
 * dependency. get creates a new adapter from the resolved AccountManager on each call, so attach
 * has to run before get.
 */
package com.Slack.ui.adapters;

import com.Slack.persistence.AccountManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DrawerTeamListAdapter$$InjectAdapter extends Binding<DrawerTeamListAdapter> implements Provider<DrawerTeamListAdapter> {
    private Binding<AccountManager> accountManager;


    public DrawerTeamListAdapter$$InjectAdapter() {
        super("com.Slack.ui.adapters.DrawerTeamListAdapter", "members/com.Slack.ui.adapters.DrawerTeamListAdapter", false, DrawerTeamListAdapter.class);
    }


    @Override
    public void attach(Linker linker) {
        accountManager = (Binding<AccountManager>) linker.requestBinding("com.Slack.persistence.AccountManager", DrawerTeamListAdapter.class, getClass().getClassLoader());
    }


    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(accountManager);
    }


    @Override
    public DrawerTeamListAdapter get() {
        DrawerTeamListAdapter result = new DrawerTeamListAdapter(accountManager.get());
        return result;
    }

}
