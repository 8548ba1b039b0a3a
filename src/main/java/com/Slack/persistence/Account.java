package com.Slack.persistence;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.Slack.model.Team;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Represents a slack user account, that holds enough info for displaying in MUA.
 */
public class Account {
    /**
     * userId and userToken are set once in the constructor and never change afterwards.
     */
    private String userId;
    private String userToken;

    private String teamId;
    private String teamName;
    private Team.TeamIcon teamIcon;
    private String teamDomain;

    /**
     * @param userId A valid user id
     * @param userToken A valid user token
     * @param team The user's team, may be null
     * @throws java.lang.IllegalArgumentException
     */
    Account(@NonNull String userId, @NonNull String userToken, @Nullable Team team)
            throws IllegalArgumentException {
        // Null, empty and the "no_token" sentinel are all rejected, so any Account that exists
        // holds a real id and token; callers that look up missing users get an
        // IllegalArgumentException here.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(userId), "Account requires a non-null userId");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(userToken), "Account requires a non-null userToken");
        Preconditions.checkArgument(!"no_token".equals(userToken),
                "Account requires a valid userToken. Received VALUE_NO_TOKEN constant.");

        this.userId = userId;
        this.userToken = userToken;
        // Without a team the four team fields stay null, which is why their getters are nullable.
        if (team != null) {
            this.teamId = team.getId();
            this.teamName = team.getName();
            this.teamIcon = team.getIcon();
            this.teamDomain = team.getDomain();
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * Null when the account was built without a team.
     */
    @Nullable
    public String getTeamId() {
        return teamId;
    }

    @Nullable
    public String getTeamName() {
        return teamName;
    }

    @Nullable
    public Team.TeamIcon getTeamIcon() {
        return teamIcon;
    }

    @Nullable
    public String getTeamDomain() {
        return teamDomain;
    }
}
