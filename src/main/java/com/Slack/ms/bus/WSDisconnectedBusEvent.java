package com.Slack.ms.bus;

/**
 * A message indicating that the WebSocket has been disconnected.
 */
@SuppressWarnings("unused")
public class WSDisconnectedBusEvent {}
