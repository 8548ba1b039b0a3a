/*
 * rtm.start reply: the socket url and a snapshot of the team (self, team, users, bots, channels,
 * groups, DMs), plus the event time stamp and cache version the local cache is checked against.
 */
package com.Slack.api.response;

import com.Slack.model.Bot;
import com.Slack.model.Channel;
import com.Slack.model.DM;
import com.Slack.model.Group;
import com.Slack.model.Self;
import com.Slack.model.Team;
import com.Slack.model.User;

import java.util.List;

public class RtmStart extends ApiResponse {

    String url;
    Self self;
    Team team;
    List<User> users;
    List<Bot> bots;
    List<Channel> channels;
    List<Group> groups;
    List<DM> ims;
    String latest_event_ts;
    String cache_version;

    public String getUrl() {
        return url;
    }

    public Self getSelf() {
        return self;
    }

    public Team getTeam() {
        return team;
    }

    public List<User> getUsers() {
        return users;
    }

    public List<Bot> getBots() {
        return bots;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public List<DM> getDMs() {
        return ims;
    }

    public String getLatestEventTs() {
        return latest_event_ts;
    }

    public String getCacheVersion() {
        return cache_version;
    }
}
