/*
 * Wraps a model object with its local row id. The overloaded from factories pick the wrapper by
 * static type: a Message needs the four-argument form, a MessagingChannel the needsSync form, and
 * the generic form rejects both, even when they are passed with a more general static type.
 */
package com.Slack.model;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;

/**
 * An object that represents a persisted model obj along with the local SQL Id.
 *
 * This should be immutable.
 */
public class PersistedModelObj<T> {

  private T obj;
  private long id;

  protected PersistedModelObj(T obj, long id) {
    this.obj = obj;
    this.id = id;
  }

  public static <U> PersistedModelObj<U> from(U obj, long id) {
    Preconditions.checkNotNull(obj, "Creating a PersistedModelObj with Null obj is disallowed.");
    // The instanceof checks test the runtime type, so a Message passed as Object still fails with
    // IllegalArgumentException; a null obj fails earlier with NullPointerException.
    Preconditions.checkArgument(!(obj instanceof Message), "Use PersistedMessageObj!");
    Preconditions.checkArgument(!(obj instanceof MessagingChannel), "Use PersistedMsgChannelObj!");

    return new PersistedModelObj<U>(obj, id);
  }

  public static PersistedMessageObj from(Message message, long id, boolean isPending, boolean isFailed) {
    Preconditions.checkNotNull(message);
    return new PersistedMessageObj(message, id, isPending, isFailed);
  }

  public static <U extends MessagingChannel> PersistedMsgChannelObj<U> from(U channel, long id, boolean needsSync) {
    Preconditions.checkNotNull(channel);
    return new PersistedMsgChannelObj<>(channel, id, needsSync);
  }

  @NonNull
  public T getModelObj() {
    return obj;
  }

  public long getLocalId() {
    return id;
  }

}
