/*
 * users.profile.set reply: the profile as the server stored it.
 */
package com.Slack.api.response;

import com.Slack.model.User;

public class EditProfileResponse extends ApiResponse {

    User.Profile profile;

    public User.Profile getProfile() {
        return profile;
    }
}
