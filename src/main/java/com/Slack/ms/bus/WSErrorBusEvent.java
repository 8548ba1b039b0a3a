package com.Slack.ms.bus;

/**
 * A message indicating a WebSocket error occurred.
 */
@SuppressWarnings("unused")
public class WSErrorBusEvent {}
