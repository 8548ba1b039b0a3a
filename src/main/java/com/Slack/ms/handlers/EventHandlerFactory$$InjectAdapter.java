/*
 * Dagger binding that builds EventHandlerFactory by field injection: get calls the no-argument
 * constructor and then injectMembers fills the eight @Inject fields. attach must run first to
 * request each dependency binding from the linker by fully qualified class name. getDependencies
 * reports all eight as members-injection bindings rather than get-bindings, because nothing is
 * passed to the constructor. Because the adapter is also a MembersInjector, an EventHandlerFactory
 * created elsewhere can be filled through injectMembers alone.
 */
package com.Slack.ms.handlers;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class EventHandlerFactory$$InjectAdapter extends Binding<EventHandlerFactory> implements Provider<EventHandlerFactory>, MembersInjector<EventHandlerFactory> {
  private Binding<BotEventHandler> botEventHandler;
  private Binding<MainEventHandler> mainEventHandler;
  private Binding<FileEventHandler> fileEventHandler;
  private Binding<MsgChannelEventHandler> msgChannelEventHandler;
  private Binding<StarEventHandler> starEventHandler;
  private Binding<DefaultEventHandler> defaultEventHandler;
  private Binding<ReplyEventHandler> replyEventHandler;
  private Binding<Bus> bus;

  public EventHandlerFactory$$InjectAdapter() {
    super("com.Slack.ms.handlers.EventHandlerFactory", "members/com.Slack.ms.handlers.EventHandlerFactory", false, EventHandlerFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    // Handler keys name the concrete handler classes, so each handler's own binding decides how
    // that handler is built. The bus key is the Otto library's class name.
    botEventHandler = (Binding<BotEventHandler>) linker.requestBinding("com.Slack.ms.handlers.BotEventHandler", EventHandlerFactory.class, getClass().getClassLoader());
    mainEventHandler = (Binding<MainEventHandler>) linker.requestBinding("com.Slack.ms.handlers.MainEventHandler", EventHandlerFactory.class, getClass().getClassLoader());
    fileEventHandler = (Binding<FileEventHandler>) linker.requestBinding("com.Slack.ms.handlers.FileEventHandler", EventHandlerFactory.class, getClass().getClassLoader());
    msgChannelEventHandler = (Binding<MsgChannelEventHandler>) linker.requestBinding("com.Slack.ms.handlers.MsgChannelEventHandler", EventHandlerFactory.class, getClass().getClassLoader());
    starEventHandler = (Binding<StarEventHandler>) linker.requestBinding("com.Slack.ms.handlers.StarEventHandler", EventHandlerFactory.class, getClass().getClassLoader());
    defaultEventHandler = (Binding<DefaultEventHandler>) linker.requestBinding("com.Slack.ms.handlers.DefaultEventHandler", EventHandlerFactory.class, getClass().getClassLoader());
    replyEventHandler = (Binding<ReplyEventHandler>) linker.requestBinding("com.Slack.ms.handlers.ReplyEventHandler", EventHandlerFactory.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", EventHandlerFactory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The sets collect bindings without order, so this sequence only tells the graph which
    // bindings must be linked and has no effect on injection.
    injectMembersBindings.add(botEventHandler);
    injectMembersBindings.add(mainEventHandler);
    injectMembersBindings.add(fileEventHandler);
    injectMembersBindings.add(msgChannelEventHandler);
    injectMembersBindings.add(starEventHandler);
    injectMembersBindings.add(defaultEventHandler);
    injectMembersBindings.add(replyEventHandler);
    injectMembersBindings.add(bus);
  }

  @Override
  public EventHandlerFactory get() {
    // The fields stay null until injectMembers returns. Each get yields a new factory, filled with
    // whatever instances the handler bindings' get calls supply.
    EventHandlerFactory result = new EventHandlerFactory();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EventHandlerFactory object) {
    // Direct assignment works because the factory's fields are package-private and this adapter is
    // in the same package; making those fields private would stop this compiling.
    object.botEventHandler = botEventHandler.get();
    object.mainEventHandler = mainEventHandler.get();
    object.fileEventHandler = fileEventHandler.get();
    object.msgChannelEventHandler = msgChannelEventHandler.get();
    object.starEventHandler = starEventHandler.get();
    object.defaultEventHandler = defaultEventHandler.get();
    object.replyEventHandler = replyEventHandler.get();
    object.bus = bus.get();
  }
}
