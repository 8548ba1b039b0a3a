/*
 * Wraps message operations on SlackApi. Star and unstar report through an ApiActionsCallback on
 * the main thread, with ok=false replies routed into the failure path. Edit, delete and post
 * return Observables: edit encodes the new text first, and post reduces the response to its ok
 * flag.
 */
package com.Slack.api.wrappers;

import com.Slack.api.ApiActionsCallback;
import com.Slack.api.ApiCallback;
import com.Slack.api.SlackApi;
import com.Slack.api.response.ApiResponse;
import com.Slack.persistence.PersistentStore;
import com.Slack.utils.UiTextUtils;
import com.Slack.utils.beacon.Beacon;
import com.Slack.utils.beacon.EventTracker;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class MessageApiActions extends ApiActions {
    private final SlackApi slackApi;
    private final PersistentStore persistentStore;

    @Inject
    public MessageApiActions(SlackApi slackApi, PersistentStore persistentStore) {
        this.slackApi = slackApi;
        this.persistentStore = persistentStore;
    }

    public void starMessage(String channelId, String ts, final ApiActionsCallback callback) {
        slackApi.starsAddMessage(channelId, ts, new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                if (model.isOk()) {
                    // Only a successful star is tracked, before the callback is posted; unstar
                    // records no event.
                    EventTracker.track(Beacon.STAR_MESSAGE);
                    postSuccessCallback(model.getError(), callback);
                } else {
                    onError(model.getError());
                }
            }

            @Override
            public void onError(String error) {
                // The log omits the channel and timestamp; the error text goes only to the
                // callback.
                Timber.e("Unable to star message");
                postFailedCallback(error, callback);
            }
        });
    }

    public void unstarMessage(String channelId, String ts, final ApiActionsCallback callback) {
        slackApi.starsRemoveMessage(channelId, ts, new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                if (model.isOk()) {
                    postSuccessCallback(model.getError(), callback);
                } else {
                    onError(model.getError());
                }
            }

            @Override
            public void onError(String error) {
                Timber.e("Unable to unstar message");
                postFailedCallback(error, callback);
            }
        });
    }

    public Observable<ApiResponse> editMessage(final String channelId, final String ts, final String newText) {
        // Deferred like the file-comment edit: encoding and chatUpdate happen on each
        // subscription, with the request subscribed on the io scheduler.
        return Observable.create(new Observable.OnSubscribe<ApiResponse>() {
            @Override
            public void call(Subscriber<? super ApiResponse> subscriber) {
                String encodedText = UiTextUtils.encodeMessageText(newText, persistentStore);
                slackApi.chatUpdate(channelId, ts, encodedText)
                        .subscribeOn(Schedulers.io())
                        .subscribe(subscriber);
            }
        });
    }

    public Observable<ApiResponse> deleteMessage(String channelId, String ts) {
        // Returned as SlackApi gives it: no scheduler is set, and an ok=false reply is emitted as
        // a normal item, not an error.
        return slackApi.chatDelete(channelId, ts);
    }

    public Observable<Boolean> postMessage(String channelId, String text) {
        // subscribeOn moves the request to the io scheduler, and the text is sent as given,
        // without the encoding that edit applies.
        return slackApi.chatPostMessage(channelId, text)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiResponse, Boolean>() {
                    @Override
                    public Boolean call(ApiResponse apiResponse) {
                        // ok=false becomes false rather than an error, so subscribers see a failed
                        // post in onNext; transport failures still arrive as onError.
                        return apiResponse.isOk();
                    }
                });
    }

}
