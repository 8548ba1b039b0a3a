/*
 * Supplies FileEventHandler instances to Dagger's object graph. attach asks the linker for the Bus
 * and GsonInflater bindings, and getDependencies reports both so the graph can check them. get
 * then builds a handler from their current values, so attach must run before get or the binding
 * fields are still null.
 */
package com.Slack.ms.handlers;

import com.Slack.utils.GsonInflater;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FileEventHandler$$InjectAdapter extends Binding<FileEventHandler> implements Provider<FileEventHandler> {
  private Binding<Bus> bus;
  private Binding<GsonInflater> gsonInflater;

  public FileEventHandler$$InjectAdapter() {
    super("com.Slack.ms.handlers.FileEventHandler", "members/com.Slack.ms.handlers.FileEventHandler", false, FileEventHandler.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", FileEventHandler.class, getClass().getClassLoader());
    gsonInflater = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", FileEventHandler.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(bus);
    getBindings.add(gsonInflater);
  }

  @Override
  public FileEventHandler get() {
    FileEventHandler result = new FileEventHandler(bus.get(), gsonInflater.get());
    return result;
  }
}
