/*
 * activity.individual reply; SlackApi does not make this call yet, so nothing reads it.
 */
package com.Slack.api.response;

public class ActivityIndividual extends ApiResponse {
}
