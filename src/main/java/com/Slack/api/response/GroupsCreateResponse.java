/*
 * groups.create reply: the new private group.
 */
package com.Slack.api.response;

import com.Slack.model.Group;

public class GroupsCreateResponse extends ApiResponse {

    Group group;

    public Group getGroup() {
        return group;
    }
}
