/*
 * Dagger binding that supplies SharedPrefsMapper; get builds a new instance with the no-argument
 * constructor on every call and injects nothing else.
 */
package com.Slack.prefs;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class SharedPrefsMapper$$InjectAdapter extends Binding<SharedPrefsMapper> implements Provider<SharedPrefsMapper> {
  public SharedPrefsMapper$$InjectAdapter() {
    super("com.Slack.prefs.SharedPrefsMapper", "members/com.Slack.prefs.SharedPrefsMapper", false, SharedPrefsMapper.class);
  }

  @Override
  public SharedPrefsMapper get() {
    SharedPrefsMapper result = new SharedPrefsMapper();
    return result;
  }
}
