/*
 * auth.findTeam reply: the team id, whether it signs in through SSO, the provider and how strictly
 * SSO is required, and the team's email domains.
 */
package com.Slack.api.response;

import java.util.List;

public class AuthFindTeam extends ApiResponse {

    /**
     * SSO providers; a provider the app does not know reads as generic.
     */
    public enum SSOType { google, okta, onelogin, saml, generic }

    /**
     * all: SSO only; ra: SSO required for restricted accounts. Other settings read as null.
     */
    public enum SSOSetting { all, ra }

    String team_id;
    boolean sso;
    SSOType sso_type;
    SSOSetting sso_required;
    List<String> email_domains;

    public String getTeamId() {
        return team_id;
    }

    public boolean isSSO() {
        return sso;
    }

    public SSOType getSsoType() {
        return sso_type == null ? SSOType.generic : sso_type;
    }

    public SSOSetting getSsoRequiredType() {
        return sso_required;
    }

    public List<String> getEmailDomains() {
        return email_domains;
    }
}
