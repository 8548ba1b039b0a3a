package com.Slack.persistence;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.Slack.model.Team;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * AccountManager manages slack user accounts and related data (teaminfo, tokens), if any.
 * It keeps them in UserTokenStore and TeamDataStore.
 * Slack supports multiple user accounts (multiple UserTokens belonging to different teams).
 * This class is also responsible for handling user/team switch.
 *
 */
public class AccountManager {
    @Inject TeamDataStore teamDataStore;
    @Inject UserTokenStore userTokenStore;


    @Inject
    public AccountManager(TeamDataStore teamDataStore, UserTokenStore userTokenStore) {
        this.teamDataStore = teamDataStore;
        this.userTokenStore = userTokenStore;
    }

    /**
     * Tries to construct an {@link com.Slack.persistence.Account} with an id.
     * @param userId
     * @return null when there is no account or an error happened constructing an Account object
     */
    @Nullable
    public Account getAccountWithUserId(String userId) {
        String userToken = userTokenStore.getUserToken(userId);

        // A missing token or a "no_token" value makes the constructor throw; that is caught and
        // turned into a null return, so lookups never throw for absent users.
        try {
            return new Account(userId, userToken, teamDataStore.getTeamForUserId(userId));
        } catch (IllegalArgumentException e) {
            Timber.w(e, e.getMessage());
        }

        return null;
    }

    /**
     * Tries to construct an {@link com.Slack.persistence.Account} with a teamId.
     * @param teamId
     * @return null when there is no account or an error happened constructing an Account object
     */
    @Nullable
    public Account getAccountWithTeamId(String teamId) {
        String userId = teamDataStore.getUserIdForTeamId(teamId);
        // There is no id for the team
        if (Strings.isNullOrEmpty(userId)) return null;

        return getAccountWithUserId(userId);
    }

    /**
     * Returns all Accounts that have enough data for the UI to load a user account (userid, usertoken, and team)
     * @return an empty list if no valid Accounts exist
     */
    @NonNull
    public List<Account> getAllAccounts() {
        List<Account> ret = new ArrayList<>();
        Collection<String> userIds = userTokenStore.getAllUserIds();

        // Users whose Account can't be built are silently skipped, so the list can be shorter than
        // the number of stored user ids.
        for (String userId : userIds) {
            Account account = getAccountWithUserId(userId);

            if (account != null) ret.add(account);
        }

        return ret;
    }

    /**
     * @return the active account, or null when there is no valid active user or its Account can't be built
     */
    @Nullable
    public Account getActiveAccount() {
        Account account = null;

        if (userTokenStore.hasValidActiveUser()) {
            String userId = userTokenStore.getActiveUserId();
            account = getAccountWithUserId(userId);
        }

        return account;
    }

    public boolean hasValidAccount() {
        return userTokenStore.hasValidUser();
    }

    public boolean hasValidActiveAccount() {
        return userTokenStore.hasValidActiveUser();
    }

    /**
     * Returns true if everything related to the active account has been pulled out.
     * Use this to wait before showing message list or sending network calls that requires
     * these data.
     */
    public boolean hasValidActiveAccountWithTeamData() {
        Account act = getActiveAccount();

        // Team domain is not required here; only id, name and icon must be present.
        return act != null
                && !Strings.isNullOrEmpty(act.getTeamId())
                && !Strings.isNullOrEmpty(act.getTeamName())
                && act.getTeamIcon() != null;
    }

    /**
     * Sets active user for the app - UI should handle any data operations (team switches, etc.) atomically with a call to this function.
     */
    public void setActiveAccountWithUserId(String userId) {
        userTokenStore.setActiveUser(userId);
    }

    /**
     * Saves the user-token mapping.
     * Use together with {@link #setActiveAccountWithUserId(String)} to switch to this user.
     */
    public void storeUserToken(String userId, String token) {
        userTokenStore.setUserToken(userId, token);
    }

    /**
     * Saves a team for the user with userId
     * MUA by using this function can force store team data for the userId that is tied to the token.
     */
    public void storeTeam(String teamId, String userId, Team team) {
        teamDataStore.storeTeam(teamId, userId, team);
    }

    /**
     * This will call {@link com.Slack.persistence.UserTokenStore#clearUser(String)} and {@link com.Slack.persistence.TeamDataStore#removeTeamForUserId(String)}
     * but it will not take care of data wipes, its up to the caller to take care of other tasks related to removing user accounts or the app data.
     */
    public void removeAccountWithUserId(String userId) {
        // Both stores are cleared before the active pointer is reset, and the active user is reset
        // only when the removed user was the active one.
        boolean wasActive = userId != null && userId.equals(userTokenStore.getActiveUserId());
        userTokenStore.clearUser(userId);
        teamDataStore.removeTeamForUserId(userId);
        // Remove the active user pointing at removed userid.
        if (wasActive) userTokenStore.setActiveUser("no_user");
    }
}
