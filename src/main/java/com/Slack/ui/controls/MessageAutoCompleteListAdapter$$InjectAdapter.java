/*
 * Dagger binding that fills MessageAutoCompleteListAdapter's emojiManager and picasso fields.
 * attach must run first: it asks the linker for a binding for each type, keyed by the type's class
 * name. getDependencies then reports both bindings as members-injection dependencies.
 * injectMembers reads the current value of each binding into the target's fields.
 */
package com.Slack.ui.controls;

import com.Slack.mgr.emoji.EmojiManager;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link dagger.internal.Binding binding} for {@link com.Slack.ui.controls.MessageAutoCompleteListAdapter MessageAutoCompleteListAdapter}.
 */
public final class MessageAutoCompleteListAdapter$$InjectAdapter extends Binding<MessageAutoCompleteListAdapter> implements MembersInjector<MessageAutoCompleteListAdapter> {
  private Binding<EmojiManager> emojiManager;
  private Binding<Picasso> picasso;

  public MessageAutoCompleteListAdapter$$InjectAdapter() {
    // The null provide key means this binding cannot construct an adapter. It only injects the
    // members of an instance that already exists.
    super(null, "members/com.Slack.ui.controls.MessageAutoCompleteListAdapter", false, MessageAutoCompleteListAdapter.class);
  }

  @Override public void attach(Linker linker) {
    emojiManager = (Binding<EmojiManager>) linker.requestBinding("com.Slack.mgr.emoji.EmojiManager", MessageAutoCompleteListAdapter.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", MessageAutoCompleteListAdapter.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(emojiManager);
    injectMembersBindings.add(picasso);
  }

  @Override public void injectMembers(MessageAutoCompleteListAdapter object) {
    // The adapter's @Inject fields are package-visible, so they can be written here directly from
    // the same package.
    object.emojiManager = emojiManager.get();
    object.picasso = picasso.get();
  }

}
