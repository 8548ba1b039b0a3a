/*
 * Dagger members injector for FileDetailsAdapter that fills the @Inject fields of an instance that
 * already exists. It implements only MembersInjector, not Provider. attach requests the
 * MsgFormatter, PersistentStore and PrefsManager bindings plus the members binding of
 * UserScopeBaseAdapter. getDependencies lists all four as members-injection dependencies.
 * injectMembers sets this class's three fields and then delegates to the superclass injector.
 */
package com.Slack.ui.adapters;

import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class FileDetailsAdapter$$InjectAdapter extends Binding<FileDetailsAdapter> implements MembersInjector<FileDetailsAdapter> {
    private Binding<MsgFormatter> messageFormatter;
    private Binding<PersistentStore> persistentStore;
    private Binding<PrefsManager> prefsManager;
    private Binding<UserScopeBaseAdapter> supertype;


    public FileDetailsAdapter$$InjectAdapter() {
        super(null, "members/com.Slack.ui.adapters.FileDetailsAdapter", false, FileDetailsAdapter.class);
    }


    @Override
    public void attach(Linker linker) {
        messageFormatter = (Binding<MsgFormatter>) linker.requestBinding("com.Slack.mgr.msgformatting.MsgFormatter", FileDetailsAdapter.class, getClass().getClassLoader());
        persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", FileDetailsAdapter.class, getClass().getClassLoader());
        prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", FileDetailsAdapter.class, getClass().getClassLoader());
        // Requests the members-injection binding of the superclass rather than a provider for it,
        // so fields declared in UserScopeBaseAdapter can be filled.
        supertype = (Binding<UserScopeBaseAdapter>) linker.requestBinding("members/com.Slack.ui.adapters.UserScopeBaseAdapter", FileDetailsAdapter.class, getClass().getClassLoader(), false, true);
    }


    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(messageFormatter);
        injectMembersBindings.add(persistentStore);
        injectMembersBindings.add(prefsManager);
        injectMembersBindings.add(supertype);
    }


    @Override
    public void injectMembers(FileDetailsAdapter object) {
        object.messageFormatter = messageFormatter.get();
        object.persistentStore = persistentStore.get();
        object.prefsManager = prefsManager.get();
        // Delegates to the UserScopeBaseAdapter injector after this class's own fields are set, so
        // the inherited fields are injected as well.
        supertype.injectMembers(object);
    }

}
