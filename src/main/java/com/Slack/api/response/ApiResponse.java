/*
 * Base of every web API reply: the wire fields ok and error. Serializable because some replies
 * (AuthFindTeam) travel in a Bundle.
 */
package com.Slack.api.response;

import java.io.Serializable;

public class ApiResponse implements Serializable {

    boolean ok;
    String error;

    public ApiResponse() {
    }

    public ApiResponse(boolean ok, String error) {
        this.ok = ok;
        this.error = error;
    }

    public boolean isOk() {
        return ok;
    }

    public String getError() {
        return error;
    }
}
