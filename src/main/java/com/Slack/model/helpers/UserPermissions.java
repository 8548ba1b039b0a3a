package com.Slack.model.helpers;

import com.Slack.model.User;
import com.Slack.prefs.TeamSharedPrefs;
import com.google.common.base.Preconditions;

/**
 * Answers permission questions for one user by combining that user's account flags with the team's
 * who-can preferences.
 */
public class UserPermissions {

    private final User user;
    private final TeamSharedPrefs teamPrefs;

    public UserPermissions(User user, TeamSharedPrefs teamPrefs) {
        // Both arguments are required. A null argument throws NullPointerException here rather
        // than failing later in a check.
        this.user = Preconditions.checkNotNull(user);
        this.teamPrefs = Preconditions.checkNotNull(teamPrefs);
    }

    public boolean canLeaveChannels() {
        return user.isRegularAccount();
    }

    public boolean canLeaveGroups() {
        // This is looser than canLeaveChannels: restricted users may leave groups, and only
        // ultra-restricted users may not.
        return !user.isUltraRestricted();
    }

    public boolean canSetChannelGroupTopic() {
        return user.isRegularAccount();
    }

    public boolean canSetChannelGroupPurpose() {
        return user.isRegularAccount();
    }

    /**
     * Whether the current user may invite the given user to a channel or group.
     */
    public boolean canInvite(User inviteUser, boolean isGroup) {
        // If you are an ultra-restricted user, you cannot invite anyone anywhere
        if (user.isUltraRestricted()) {
            // Checked before isAdmin, so an ultra-restricted admin is still denied.
            return false;
        }
        else if (user.isAdmin()) {
            return canAdminInvite(inviteUser);
        }
        else if (user.isRegularAccount()) {
            return canRegularInvite(inviteUser, isGroup);
        }
        else if (user.isRestricted()) {
            return canRestrictedInvite(inviteUser, isGroup);
        }
        // Not reachable: a non-regular account is restricted or ultra-restricted
        return true;
    }

    public boolean canCreateChannel() {
        // If you are not a full user, return false
        if (!user.isRegularAccount()) {
            return false;
        }
        return checkCanDoIt(teamPrefs.getWhoCanCreateChannels());
    }

    public boolean canAtEveryone() {
        return checkCanDoIt(teamPrefs.getWhoCanAtEveryone());
    }

    public boolean canAtChannel() {
        return checkCanDoIt(teamPrefs.getWhoCanAtChannel());
    }

    public boolean canArchiveChannels() {
        // If you are not a full user, return false
        if (!user.isRegularAccount()) {
            return false;
        }
        return checkCanDoIt(teamPrefs.getWhoCanArchiveChannels());
    }

    public boolean canArchiveGroups() {
        return user.isRegularAccount();
    }

    public boolean canCreateGroups() {
        // If you are ultra-restricted, you can't create groups
        if (user.isUltraRestricted()) {
            return false;
        }
        return checkCanDoIt(teamPrefs.getWhoCanCreateGroups());
    }

    public boolean canPostInGeneral() {
        return checkCanDoIt(teamPrefs.getWhoCanPostGeneral());
    }

    public boolean canKickChannels() {
        // If you are not a full user, return false
        if (!user.isRegularAccount()) {
            return false;
        }
        return checkCanDoIt(teamPrefs.getWhoCanKickChannels());
    }

    public boolean canKickGroups() {
        // If you are not a full user, return false
        if (!user.isRegularAccount()) {
            return false;
        }
        return checkCanDoIt(teamPrefs.getWhoCanKickGroups());
    }

    // region Convenience methods
    /**
     * Convenience method for team prefs that say who can do something.
     *
     * Restricted and ultra-restricted users may only do it when the pref is "ra";
     * other users are checked against "regular", "admin" and "owner", and any
     * other value allows it.
     */
    private boolean checkCanDoIt(String whoCanDoThis) {
        // Restriction is checked before any admin or owner test, so a restricted admin gets only
        // what "ra" grants.
        if (user.isRestricted() || user.isUltraRestricted()) {
            return "ra".equals(whoCanDoThis);
        }
        else if ("regular".equals(whoCanDoThis)) {
            return true;
        }
        else if ("admin".equals(whoCanDoThis)) {
            return user.isAdmin();
        }
        else if ("owner".equals(whoCanDoThis)) {
            return user.isOwner();
        }
        // A null or unrecognised pref value allows the action for non-restricted users.
        return true;
    }

    /**
     * Admins can invite anyone except ultra-restricted users.
     */
    private boolean canAdminInvite(User invitee) {
        // The isGroup flag is ignored for admins.
        return !invitee.isUltraRestricted();
    }

    /**
     * Regular users can invite anyone but ultra-restricted users to groups,
     * and only admins or regular accounts elsewhere.
     */
    private boolean canRegularInvite(User invitee, boolean isGroup) {
        if (isGroup) {
            return !invitee.isUltraRestricted();
        }
        // Outside groups, any restricted or ultra-restricted invitee is refused unless they are an
        // admin.
        return invitee.isAdmin() || invitee.isRegularAccount();
    }

    /**
     * Restricted users can invite anyone but ultra-restricted users to groups,
     * and only admins or regular accounts elsewhere.
     */
    private boolean canRestrictedInvite(User invitee, boolean isGroup) {
        // Applies the same rules as canRegularInvite, so the two must be changed together to keep
        // them matching.
        if (isGroup) {
            return !invitee.isUltraRestricted();
        }
        return invitee.isAdmin() || invitee.isRegularAccount();
    }

    // endregion
}
