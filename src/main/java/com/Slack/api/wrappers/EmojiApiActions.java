/*
 * Refreshes the stored custom emoji set by asking SlackApi for the emoji list asynchronously and
 * handing its emoji data, turned into a string, to EmojiManager; failures are only logged.
 */
package com.Slack.api.wrappers;

import com.Slack.api.ApiCallback;
import com.Slack.api.SlackApi;
import com.Slack.api.response.EmojiList;
import com.Slack.mgr.emoji.EmojiManager;

import javax.inject.Inject;

import timber.log.Timber;

public class EmojiApiActions {
    private final EmojiManager emojiManager;
    private final SlackApi slackApi;

    @Inject
    public EmojiApiActions(EmojiManager emojiManager, SlackApi slackApi) {
        this.emojiManager = emojiManager;
        this.slackApi = slackApi;
    }

    public void updateCustomEmoji() {
        slackApi.emojiList(new ApiCallback<EmojiList>() {
            @Override
            public void onSuccess(EmojiList model) {
                if (model.isOk()) {
                    emojiManager.setCustomEmojis(model.getEmoji().toString());
                } else {
                    // An ok=false reply is routed through onError so API errors and transport
                    // errors share one log line and nothing is stored.
                    onError(model.getError());
                }
            }

            @Override
            public void onError(String error) {
                Timber.e("Can't update custom emojis at this time. Error: %s", error);
            }
        });
    }
}
