package com.Slack.ms.bus;

/**
 * A message indicating that the WebSocket has connected successfully.
 */
@SuppressWarnings("unused")
public class WSConnectedBusEvent {}
