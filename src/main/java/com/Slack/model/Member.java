package com.Slack.model;

import java.io.Serializable;

/**
 * Base of User and Bot: the fields both share on the wire.
 */
public abstract class Member implements Serializable {

    private static final long serialVersionUID = 1L;

    String id;
    String name;
    boolean deleted;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
