/*
 * users.prefs.get reply; no caller reads more than ok and error.
 */
package com.Slack.api.response;

public class UsersPrefsResponse extends ApiResponse {
}
