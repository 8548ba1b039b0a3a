/*
 * Wraps three asynchronous user-related SlackApi calls: setting a pref, editing the profile and
 * setting presence. Each one reports to an ApiActionsCallback through the inherited
 * postSuccessCallback and postFailedCallback helpers. In every handler, a response that arrives
 * but is not ok is sent to onError with its error string, so both transport errors and server-side
 * failures take the same path. updateProfile also writes the returned profile into PersistentStore
 * and announces the change on the bus.
 */
package com.Slack.api.wrappers;

import com.Slack.api.ApiActionsCallback;
import com.Slack.api.ApiCallback;
import com.Slack.api.SlackApi;
import com.Slack.api.response.ApiResponse;
import com.Slack.api.response.EditProfileResponse;
import com.Slack.model.User;
import com.Slack.persistence.ModelMutateFunction;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.UsersDataChangedBusEvent;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import timber.log.Timber;

public class UserApiActions extends ApiActions {
    private final SlackApi slackApi;
    private final PersistentStore persistentStore;
    private final Bus bus;

    @Inject public UserApiActions(
            SlackApi slackApi,
            PersistentStore persistentStore,
            Bus bus
    ) {
        this.slackApi = slackApi;
        this.persistentStore = persistentStore;
        this.bus = bus;
    }

    /**
     * Sends the key and value unchanged. The callback learns the outcome only through the
     * inherited post helpers.
     */
    public void setUserPref(final String key, final String value, final ApiActionsCallback callback) {
        slackApi.usersSetPrefs(key, value, new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                if (model.isOk()) {
                    Timber.d("Successfully updated channel push option %s on the server.", key);
                    postSuccessCallback(model.getError(), callback);
                } else {
                    // Calls this callback's own onError, so a server-side failure is logged and
                    // handed on exactly like a transport error.
                    onError(model.getError());
                }
            }

            @Override
            public void onError(String error) {
                Timber.e("Unable to update channel push option %s on the server.", key);
                postFailedCallback(error, callback);
            }
        });
    }

    public void updateProfile(
            final String firstName,
            final String lastName,
            final String title,
            final String skype,
            final String phone,
            final String userId,
            final ApiActionsCallback callback
    ) {
        slackApi.usersSetProfile(firstName, lastName, title, skype, phone, new ApiCallback<EditProfileResponse>() {
            @Override
            public void onSuccess(final EditProfileResponse model) {
                if (model.isOk()) {
                    // The local copy is changed only after the server confirms the edit, and it
                    // uses the profile returned by the server rather than the arguments sent.
                    persistentStore.mutateUser(userId, new ModelMutateFunction<User>() {
                        @Override
                        public boolean requiresMutation(User existingModel) {
                            // Returns false when the stored profile already equals the returned
                            // one, so the store can skip an unneeded change.
                            return !existingModel.getProfile().equals(model.getProfile());
                        }

                        @Override
                        public void mutate(User existingModel) {
                            existingModel.setProfile(model.getProfile());
                        }

                        @Override
                        public void postMutation() {
                            // The event carries the edited user's id, so listeners can refresh
                            // just that user.
                            bus.post(new UsersDataChangedBusEvent(userId));
                        }
                    });
                    Timber.d("Successfuly updated logged-in user's profile.");
                    // This is reached after mutateUser returns, whether or not the stored profile
                    // needed a change.
                    postSuccessCallback(model.getError(), callback);
                } else {
                    onError(model.getError());
                }
            }

            @Override
            public void onError(String error) {
                Timber.e("Unable to update logged-in user's profile.");
                postFailedCallback(error, callback);
            }
        });
    }

    /**
     * isAway is passed straight to the API. The result handling matches setUserPref, and local
     * state is not changed here.
     */
    public void setPresence(boolean isAway, final ApiActionsCallback callback) {
        slackApi.setPresence(isAway, new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                if (model.isOk()) {
                    Timber.d("Successfully updated status on the server.");
                    postSuccessCallback(model.getError(), callback);
                } else {
                    onError(model.getError());
                }
            }

            @Override
            public void onError(String error) {
                Timber.e("Unable to update status on the server.");
                postFailedCallback(error, callback);
            }
        });
    }

}
