/*
 * Dagger binding that builds and field-injects HomeActivity. attach() looks up one binding per
 * injected dependency by key, and must run before get() or injectMembers(), because the fields
 * stay null until then. getDependencies() reports those bindings to the graph. get() builds the
 * activity with its no-argument constructor and then fills its fields. injectMembers() can also
 * fill an activity built elsewhere.
 */
package com.Slack.ui;

import com.Slack.api.SlackApi;
import com.Slack.persistence.LastOpenedMsgChannelIdStore;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.push.NotificationHistory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object's dependencies.
 * This file is AUTO-GENERATED. Don't edit it directly.
 */
public final class HomeActivity$$InjectAdapter extends Binding<HomeActivity> implements Provider<HomeActivity>, MembersInjector<HomeActivity> {
    private Binding<LastOpenedMsgChannelIdStore> lastOpenedMsgChannelIdStore;
    private Binding<NotificationHistory> notificationHistory;
    private Binding<PersistentStore> persistentStore;
    private Binding<SlackApi> slackApi;
    private Binding<MessageCountManager> messageCountManager;
    /**
     * Members binding of BaseActivity, so the fields it declares get injected too.
     */
    private Binding<BaseActivity> supertype;

    public HomeActivity$$InjectAdapter() {
        // Passes a provide key and a "members/" key for the same class; false marks it as not a
        // singleton, so each get() returns a new instance.
        super("com.Slack.ui.HomeActivity", "members/com.Slack.ui.HomeActivity", false, HomeActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        lastOpenedMsgChannelIdStore = (Binding<LastOpenedMsgChannelIdStore>) linker.requestBinding("com.Slack.persistence.LastOpenedMsgChannelIdStore", HomeActivity.class, getClass().getClassLoader());
        notificationHistory = (Binding<NotificationHistory>) linker.requestBinding("com.Slack.push.NotificationHistory", HomeActivity.class, getClass().getClassLoader());
        persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", HomeActivity.class, getClass().getClassLoader());
        slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", HomeActivity.class, getClass().getClassLoader());
        messageCountManager = (Binding<MessageCountManager>) linker.requestBinding("com.Slack.persistence.MessageCountManager", HomeActivity.class, getClass().getClassLoader());
        // The "members/" key asks for BaseActivity's field-injection binding, not for a way to
        // construct a BaseActivity.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.Slack.ui.BaseActivity", HomeActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every binding goes into the members set and none into getBindings, since construction
        // needs no arguments.
        injectMembersBindings.add(lastOpenedMsgChannelIdStore);
        injectMembersBindings.add(notificationHistory);
        injectMembersBindings.add(persistentStore);
        injectMembersBindings.add(slackApi);
        injectMembersBindings.add(messageCountManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public HomeActivity get() {
        HomeActivity result = new HomeActivity();
        // Fields are filled right after construction, so callers receive a fully injected
        // activity.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(HomeActivity object) {
        object.lastOpenedMsgChannelIdStore = lastOpenedMsgChannelIdStore.get();
        object.notificationHistory = notificationHistory.get();
        object.persistentStore = persistentStore.get();
        object.slackApi = slackApi.get();
        object.messageCountManager = messageCountManager.get();
        // HomeActivity's own five fields are set first, then BaseActivity's binding sets the
        // inherited ones.
        supertype.injectMembers(object);
    }

}
