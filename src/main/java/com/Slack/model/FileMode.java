package com.Slack.model;

public enum FileMode {
  hosted,
  external,
  snippet,
  post
}
