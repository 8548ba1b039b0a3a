/*
 * Holds one saved account's token, user id and team id, plus optional user and team display names.
 * The constructor rejects a null or empty token, user or team. Equality and hashing look only at
 * team and user, so two instances that differ only in token or names count as the same account.
 */
package com.Slack.legacy.account;

import com.google.common.base.Strings;

import java.io.Serializable;

public class LegacyAccount implements Serializable {

  private String token;
  private String user;
  private String team;
  private String user_name;
  private String team_name;

  public LegacyAccount(String token, String user, String team,
      String userName, String teamName) {
    // Only the three ids are required; both display names may be null or empty.
    if (Strings.isNullOrEmpty(token) || Strings.isNullOrEmpty(user) || Strings.isNullOrEmpty(team)) {
      throw new IllegalArgumentException("token, user, team can't be null");
    }

    this.token = token;
    this.user = user;
    this.team = team;
    this.user_name = userName;
    this.team_name = teamName;
  }

  public String getToken() {
    return token;
  }

  public String getUser() {
    return user;
  }

  public String getTeam() {
    return team;
  }

  public String getUserName() {
    return user_name;
  }

  public String getTeamName() {
    return team_name;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LegacyAccount that = (LegacyAccount) o;

    // The token is left out, so a refreshed token for the same user and team still compares equal.
    if (!team.equals(that.team)) return false;
    if (!user.equals(that.user)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // This is the usual 31-multiplier combine over the same two fields equals uses; for example,
    // team hash 5 and user hash 7 give 31*5+7 = 162.
    int result = team.hashCode();
    result = 31 * result + user.hashCode();
    return result;
  }

  @Override public String toString() {
    // The token is left out of this text, which matters because the manager logs accounts through
    // it.
    return "SAuthAccount{" +
        "user='" + user + '\'' +
        ", team='" + team + '\'' +
        ", user_name='" + user_name + '\'' +
        ", team_name='" + team_name + '\'' +
        '}';
  }
}
