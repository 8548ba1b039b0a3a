/*
 * Pairs a Message with its local row id and with pending and failed flags; the constructor is
 * package-private, so instances come from PersistedModelObj.from.
 */
package com.Slack.model;

/**
 * An object that represents a persisted Message obj along with the local SQL Id, plus whether it is
 * pending or failed.
 * <p>
 * This should be immutable.
 */
public class PersistedMessageObj extends PersistedModelObj<Message> {

  private boolean isPending;
  private boolean isFailed;

  PersistedMessageObj(Message obj, long id, boolean isPending, boolean isFailed) {
    super(obj, id);
    this.isPending = isPending;
    this.isFailed = isFailed;
  }

  public boolean isPending() {
    return isPending;
  }

  public boolean isFailed() {
    return isFailed;
  }
}
