/*
 * Lets Dagger fill the injected fields of a SearchMsgResultsAdapter instance. attach must run
 * first: it looks up by key the bindings for the preference manager, the message formatter, the
 * emoji manager and the members binding of UserScopeBaseAdapter. getDependencies reports all four
 * as members-injection dependencies. injectMembers then copies each provided value into the
 * adapter's fields and hands the same object to the supertype binding.
 */
package com.Slack.ui.adapters;

import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.prefs.PrefsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<SearchMsgResultsAdapter>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields of SearchMsgResultsAdapter
 * <li>Injecting the fields annotated on supertypes of SearchMsgResultsAdapter
 */
public final class SearchMsgResultsAdapter$$InjectAdapter
        extends Binding<SearchMsgResultsAdapter>
        implements MembersInjector<SearchMsgResultsAdapter>
{
    /**
     * Each stays null until attach runs, and injectMembers uses them without checks.
     */
    private Binding<PrefsManager> prefsManager;
    private Binding<MsgFormatter> messageFormatter;
    private Binding<EmojiManager> emojiManager;
    private Binding<UserScopeBaseAdapter> supertype;

    public SearchMsgResultsAdapter$$InjectAdapter()
    {
        // A null provide key means this binding only injects an existing instance and never builds
        // one; false marks it as not a singleton.
        super(null, "members/com.Slack.ui.adapters.SearchMsgResultsAdapter",
                false, SearchMsgResultsAdapter.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker)
    {
        prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager",
                SearchMsgResultsAdapter.class, getClass().getClassLoader());
        messageFormatter = (Binding<MsgFormatter>) linker.requestBinding(
                "com.Slack.mgr.msgformatting.MsgFormatter", SearchMsgResultsAdapter.class,
                getClass().getClassLoader());
        emojiManager = (Binding<EmojiManager>) linker.requestBinding(
                "com.Slack.mgr.emoji.EmojiManager", SearchMsgResultsAdapter.class,
                getClass().getClassLoader());
        // The members/ prefix on the key asks for the supertype's field injector rather than a
        // provider of that type.
        supertype = (Binding<UserScopeBaseAdapter>) linker.requestBinding(
                "members/com.Slack.ui.adapters.UserScopeBaseAdapter", SearchMsgResultsAdapter.class,
                getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(prefsManager);
        injectMembersBindings.add(messageFormatter);
        injectMembersBindings.add(emojiManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(SearchMsgResultsAdapter object)
    {
        object.prefsManager = prefsManager.get();
        object.messageFormatter = messageFormatter.get();
        object.emojiManager = emojiManager.get();
        // Runs after this class's own fields are set, so the supertype's injected fields are
        // filled last.
        supertype.injectMembers(object);
    }
}
