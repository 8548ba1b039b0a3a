/*
 * Bus payload for a star added to or removed from any starred item, pairing the
 * StarsList.StarredItem with a boolean flag that callers read through getIsStarred.
 */
package com.Slack.ms.bus;

import com.Slack.api.response.StarsList;

public class StarBusEvent {
    private StarsList.StarredItem starredItem;
    private boolean isStarred;

    public StarBusEvent(StarsList.StarredItem starredItem, boolean isStarred) {
        this.starredItem = starredItem;
        this.isStarred = isStarred;

    }

    public StarsList.StarredItem getStarredItem() {
        return starredItem;
    }

    public boolean getIsStarred() {
        return isStarred;
    }

}
