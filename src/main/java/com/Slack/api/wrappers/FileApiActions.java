/*
 * Wraps file and file-comment operations on SlackApi. Star, unstar, delete and share take an
 * ApiActionsCallback: the asynchronous reply is checked with isOk, and both ok=false replies and
 * transport failures are logged with the id and reported as failed. Results reach the callback on
 * the main thread through the ApiActions helpers. Comment edit and delete return Observables from
 * SlackApi instead, and edit first encodes the text using PersistentStore.
 */
package com.Slack.api.wrappers;

import com.Slack.api.ApiActionsCallback;
import com.Slack.api.ApiCallback;
import com.Slack.api.SlackApi;
import com.Slack.api.response.ApiResponse;
import com.Slack.persistence.PersistentStore;
import com.Slack.utils.UiTextUtils;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class FileApiActions extends ApiActions {
    private final SlackApi slackApi;
    private final PersistentStore persistentStore;
    private final Bus bus;

    @Inject
    public FileApiActions(SlackApi slackApi, PersistentStore persistentStore, Bus bus) {
        this.slackApi = slackApi;
        this.persistentStore = persistentStore;
        this.bus = bus;
    }

    /**
     * callback may be null; the ApiActions helpers then post nothing, but the request still runs.
     */
    public void starFile(final String fileId, final ApiActionsCallback callback) {
        slackApi.starsAddFile(fileId, new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                if (model.isOk()) {
                    // On success getError() is still passed as the callback's error argument; only
                    // the boolean tells the outcome apart.
                    postSuccessCallback(model.getError(), callback);
                } else {
                    // Routing ok=false through onError gives API errors and transport errors one
                    // log line and one failed callback.
                    onError(model.getError());
                }
            }

            @Override
            public void onError(String error) {
                // The log names only the file id; the error text goes to the callback, not the
                // log.
                Timber.e("Can't star file: %s", fileId);
                postFailedCallback(error, callback);
            }
        });
    }

    public void unstarFile(final String fileId, final ApiActionsCallback callback) {
        slackApi.starsRemoveFile(fileId, new ApiCallback<ApiResponse>() {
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
                Timber.e("Can't unstar file: %s", fileId);
                postFailedCallback(error, callback);
            }
        });
    }

    /**
     * Comment starring sends the comment id alone, with no file id.
     */
    public void starFileComment(final String commentId, final ApiActionsCallback callback) {
        slackApi.starsAddFileComment(commentId, new ApiCallback<ApiResponse>() {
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
                Timber.e("Can't star file comment: %s", commentId);
                postFailedCallback(error, callback);
            }
        });
    }

    public void unstarFileComment(final String commentId, final ApiActionsCallback callback) {
        slackApi.starsRemoveFileComment(commentId, new ApiCallback<ApiResponse>() {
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
                Timber.e("Can't unstar file comment: %s", commentId);
                postFailedCallback(error, callback);
            }
        });
    }

    public Observable<ApiResponse> editFileComment(final String fileId, final String commentId, final String text) {
        // Observable.create defers the work: encoding and the request happen only when something
        // subscribes, and again on each subscription.
        return Observable.create(new Observable.OnSubscribe<ApiResponse>() {
            @Override
            public void call(Subscriber<? super ApiResponse> subscriber) {
                // Encoding runs on the subscribing thread; subscribeOn below moves only the
                // request to the io scheduler.
                String encodedText = UiTextUtils.encodeMessageText(text, persistentStore);
                // The inner request's items, errors and completion go straight to the outer
                // subscriber.
                slackApi.filesCommentsEdit(fileId, commentId, encodedText)
                        .subscribeOn(Schedulers.io())
                        .subscribe(subscriber);
            }
        });
    }

    public Observable<ApiResponse> deleteFileComment(String fileId, String commentId) {
        // Unlike edit, nothing is encoded and no scheduler is set, so the thread is whatever
        // SlackApi's Observable uses.
        return slackApi.filesCommentsDelete(fileId, commentId);
    }

    public void deleteFile(final String fileId, final ApiActionsCallback callback) {
        slackApi.filesDelete(fileId, new ApiCallback<ApiResponse>() {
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
                Timber.e("Can't delete file: %s", fileId);
                postFailedCallback(error, callback);
            }
        });
    }

    public void shareFile(final String fileId, String msgChannelId, final ApiActionsCallback callback) {
        // msgChannelId is passed through unchanged and not captured; only fileId appears in the
        // failure log.
        slackApi.filesShare(fileId, msgChannelId, new ApiCallback<ApiResponse>() {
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
                Timber.e("Can't share file: %s", fileId);
                postFailedCallback(error, callback);
            }
        });
    }
}
