/*
 * Declares the Slack web API client in three calling styles. Methods returning an rx Observable
 * deliver the parsed response to subscribers. Methods returning a response directly block the
 * caller and signal failure with ApiCallException. Void methods report through an ApiCallback.
 * Most calls take no URL or token, so what setApiUrl and setAuthToken set is state the instance
 * keeps between calls. Several calls come in pairs, such as channelsHistoryObservable and
 * channelsHistory, that take identical arguments so a caller can choose its threading model.
 */
package com.Slack.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.Slack.api.response.ActivityIndividual;
import com.Slack.api.response.ActivityTeam;
import com.Slack.api.response.ApiResponse;
import com.Slack.api.response.AuthFindTeam;
import com.Slack.api.response.AuthFindUser;
import com.Slack.api.response.AuthInfo;
import com.Slack.api.response.AuthSSO;
import com.Slack.api.response.AuthSignin;
import com.Slack.api.response.AuthStart;
import com.Slack.api.response.ChannelsCreateResponse;
import com.Slack.api.response.ChannelsHistory;
import com.Slack.api.response.ChannelsInfoResponse;
import com.Slack.api.response.ChannelsJoinResponse;
import com.Slack.api.response.ChatCommand;
import com.Slack.api.response.DmOpenResponse;
import com.Slack.api.response.EditProfileResponse;
import com.Slack.api.response.EmojiList;
import com.Slack.api.response.EventLogHistory;
import com.Slack.api.response.FileUploadAsyncApiResponse;
import com.Slack.api.response.FileUploadStatusApiResponse;
import com.Slack.api.response.FilesCommentsAddResponse;
import com.Slack.api.response.FilesInfo;
import com.Slack.api.response.FilesList;
import com.Slack.api.response.GroupsCreateResponse;
import com.Slack.api.response.GroupsHistory;
import com.Slack.api.response.GroupsOpenResponse;
import com.Slack.api.response.ImHistory;
import com.Slack.api.response.PurposeApiResponse;
import com.Slack.api.response.RecentMentions;
import com.Slack.api.response.RtmStart;
import com.Slack.api.response.SearchAutocomplete;
import com.Slack.api.response.SearchFileApiResponse;
import com.Slack.api.response.SearchMsgApiResponse;
import com.Slack.api.response.StarsList;
import com.Slack.api.response.TopicApiResponse;
import com.Slack.api.response.UsersCounts;
import com.Slack.api.response.UsersPrefsResponse;
import com.Slack.net.http.FileUploadJob;
import com.Slack.net.http.FileUploadProgressListener;

import java.io.IOException;
import java.util.Date;

import rx.Observable;

public interface SlackApi {
    /**
     * As an interface constant it is implicitly public static final and shared by every
     * implementation.
     */
    String NO_TOKEN = "NO_TOKEN";

    void setApiUrl(String url);

    /**
     * Replaces the token for later calls; authTest and pushAdd take a token as an argument
     * instead.
     */
    void setAuthToken(String token);

    Observable<ApiResponse> authCreateTeam(@NonNull String teamName) ;

    Observable<ApiResponse> authEmailToken(@NonNull String email, @NonNull String password) ;

    Observable<ApiResponse> authEmailTeams(@NonNull String email);

    Observable<AuthFindTeam> authFindTeam(@NonNull String email) ;

    Observable<AuthFindUser> authFindUser(@NonNull String teamId, @NonNull String email) ;

    Observable<ApiResponse> authJoinTeam(@NonNull String teamId, @NonNull String email);

    Observable<AuthSSO> authSSO(@NonNull String teamId, @Nullable String ssoUrl) ;

    /**
     * pin is the only nullable argument; name, email and password are all required.
     */
    Observable<AuthSignin> authSignin(@NonNull String name, @NonNull String email,
                                      @NonNull String password, @Nullable String pin);
    Observable<AuthInfo> authTest(@NonNull String token);

    Observable<ApiResponse> chatAction(String method);

    /**
     * Blocking counterpart of chatAction with the same single method argument: the caller's thread
     * waits for the response, and failure arrives as ApiCallException.
     */
    ApiResponse chatApiMethod(@NonNull String method) throws ApiCallException;

    Observable<ApiResponse> chatPostMessage(@NonNull String channelId, @NonNull String text) ;

    Observable<ApiResponse> chatUpdate(@NonNull String channelId, @NonNull String ts,
                                       @NonNull String text);

    Observable<ApiResponse> chatDelete(@NonNull String channelId, @NonNull String ts);

    /**
     * tempId may be null; channelId and text are required.
     */
    Observable<ChatCommand> chatCommand(@NonNull String channelId, @NonNull String text,
                                        @Nullable String tempId) ;

    /**
     * Void methods like this one deliver their result only through the callback, which may be
     * null.
     */
    void emojiList(@Nullable ApiCallback<EmojiList> callback);

    void filesDelete(@NonNull String fileId, @Nullable ApiCallback<ApiResponse> callback);

    void setPresence(boolean online, @Nullable ApiCallback<ApiResponse> apiActionsCallback);

    Observable<FilesCommentsAddResponse> filesAddComment(@NonNull String fileId,
                                                         @NonNull String comment);

    Observable<ApiResponse> filesCommentsDelete(@NonNull String fileId,
                                                @NonNull String commentId) ;

    Observable<ApiResponse> filesCommentsEdit(@NonNull String fileId, @NonNull String commentId,
                                              @NonNull String comment);

    /**
     * Both title and comment may be null; only fileId is required.
     */
    ApiResponse filesEdit(@NonNull String fileId, @Nullable String title,
                          @Nullable String comment) throws ApiCallException;

    Observable<FilesInfo> filesInfo(@NonNull String fileId, int page);

    /**
     * Every filter is nullable, while page and perPage are plain ints passed as given.
     */
    FilesList filesList(@Nullable String channelId, @Nullable String userId,
                        @Nullable String fileTypes, @Nullable String deletedMarker, int page,
                        int perPage) throws ApiCallException;

    ApiResponse filesMakePublic(@NonNull String fileId) throws ApiCallException;

    void filesShare(@NonNull String fileId, @NonNull String channelId,
                    @Nullable ApiCallback<ApiResponse> callback);

    ApiResponse filesUnshare(@NonNull String fileId, @NonNull String channelId) throws ApiCallException;

    /**
     * Declares IOException as well as ApiCallException, so callers must handle both a stream
     * failure and an API failure; the progress listener is optional.
     */
    FileUploadAsyncApiResponse filesUploadAsync(@NonNull FileUploadJob job, @Nullable FileUploadProgressListener listener) throws IOException, ApiCallException;

    /**
     * Also blocking and also declares IOException; it is addressed by a file URL rather than a
     * file id.
     */
    FileUploadStatusApiResponse fileUploadStatus(@NonNull String fileUrl) throws IOException, ApiCallException;

    /**
     * Blocking call keyed by teamId with a max count.
     */
    EventLogHistory eventLogHistory(String teamId, int max) throws ApiCallException;

    void pushSetOptions(boolean allowNotifications, boolean soundEnabled, boolean vibrateEnabled,
                        ApiCallback<ApiResponse> callback);

    Observable<SearchAutocomplete> searchAutocomplete(@NonNull String query) ;

    /**
     * sort is a boolean flag and page an int; searchFiles takes the same three arguments but
     * yields file results.
     */
    Observable<SearchMsgApiResponse> searchMessages(@NonNull String query, boolean sort, int page);
    Observable<SearchFileApiResponse> searchFiles(@NonNull String query, boolean sort, int page);

    Observable<ApiResponse> searchSave(@NonNull String query);

    Observable<ApiResponse> searchDelete(@NonNull String query);

    /**
     * Overloaded: this form takes no user, the next takes a required userId.
     */
    Observable<UsersCounts> usersCounts();

    Observable<UsersCounts> usersCounts(@NonNull String userId);

    UsersPrefsResponse usersGetPrefs() throws ApiCallException;

    void usersSetPrefs(@NonNull String name, @NonNull String value, ApiCallback<ApiResponse> callback);

    /**
     * All five profile fields are nullable, and the callback receives EditProfileResponse rather
     * than a plain ApiResponse.
     */
    void usersSetProfile(@Nullable String first, @Nullable String last,
                         @Nullable String displayName, @Nullable String title,
                         @Nullable String phone, ApiCallback<EditProfileResponse> callback);

    /**
     * first is an int; type may be null.
     */
    Observable<RecentMentions> activityMentions(int first, @Nullable String type);

    // CHANNEL METHODS

    void channelsArchive(@NonNull String channelId, ApiCallback<ApiResponse> callback);

    Observable<ChannelsCreateResponse> channelsCreate(@NonNull String name);

    void channelsInfo(@NonNull String channelId, ApiCallback<ChannelsInfoResponse> callback);

    void channelsInvite(@NonNull String channelId, @NonNull String userId,
                        ApiCallback<ApiResponse> callback);

    void channelsJoin(@NonNull String channelId, ApiCallback<ChannelsJoinResponse> callback);

    void channelsKick(@NonNull String channelId, @NonNull String userId,
                      ApiCallback<ApiResponse> callback);

    void channelsLeave(@NonNull String channelId, ApiCallback<ApiResponse> callback);

    /**
     * Blocking mark call where reason may be null; groupsMark and imMark take the same ts and
     * reason arguments for their own conversation types.
     */
    ApiResponse channelsMark(@NonNull String channelId, @NonNull String ts,
                             @Nullable ChannelMarkReason reason) throws ApiCallException;

    ApiResponse channelsRename(@NonNull String channelId, @NonNull String name) throws ApiCallException;

    /**
     * The activity calls all block; activityTeam takes a Date and a count, while the others take
     * string filters.
     */
    ApiResponse activityLatest() throws ApiCallException;

    ApiResponse activityRecent(String filter) throws ApiCallException;

    ActivityIndividual activityIndividual(@NonNull String userId, String filter) throws ApiCallException;

    ActivityTeam activityTeam(Date since, int count) throws ApiCallException;

    void channelsSetPurpose(@NonNull String channelId, @NonNull String purpose,
                            ApiCallback<PurposeApiResponse> callback);

    void channelsSetTopic(@NonNull String channelId, @NonNull String topic,
                          ApiCallback<TopicApiResponse> callback);

    void channelsUnarchive(@NonNull String channelId, ApiCallback<ApiResponse> callback);

    /**
     * Observable form. channelsHistory below takes the same five arguments and blocks instead.
     * latest and oldest are nullable bounds, and inclusive and count are passed through.
     */
    Observable<ChannelsHistory> channelsHistoryObservable(@NonNull String channelId,
                                                          @Nullable String latest, @Nullable String oldest, boolean inclusive, int count);
    // Channel related calls
    ChannelsHistory channelsHistory(@NonNull String channelId, @Nullable String latest,
                                    @Nullable String oldest, boolean inclusive, int count) throws ApiCallException;

    // GROUP METHODS
    void groupsArchive(@NonNull String groupId, ApiCallback<ApiResponse> callback);

    /**
     * groupsClose and groupsRename block, unlike the callback and Observable group calls around
     * them.
     */
    ApiResponse groupsClose(@NonNull String groupId) throws ApiCallException;

    Observable<GroupsCreateResponse> groupsCreate(String name);

    ApiResponse groupsMark(@NonNull String groupId, @NonNull String ts,
                           @Nullable ChannelMarkReason reason) throws ApiCallException;

    void groupsInvite(@NonNull String groupId, @NonNull String userId,
                      ApiCallback<ApiResponse> callback);

    void groupsKick(@NonNull String groupId, @NonNull String userId,
                    ApiCallback<ApiResponse> callback);

    void groupsLeave(@NonNull String groupId, ApiCallback<ApiResponse> callback);

    void groupsOpen(@NonNull String groupId, ApiCallback<GroupsOpenResponse> callback);

    /**
     * Observable form of groupsHistory below, with identical arguments and nullable latest and
     * oldest bounds.
     */
    Observable<GroupsHistory> groupsHistoryObservable(@NonNull String groupId,
                                                      @Nullable String latest, @Nullable String oldest, boolean inclusive, int count);

    GroupsHistory groupsHistory(@NonNull String groupId, @Nullable String latest,
                                @Nullable String oldest, boolean inclusive, int count) throws ApiCallException;

    ApiResponse groupsRename(@NonNull String groupId, @NonNull String name) throws ApiCallException;

    void groupsSetPurpose(@NonNull String groupId, @NonNull String purpose,
                          ApiCallback<PurposeApiResponse> callback);

    void groupsSetTopic(@NonNull String groupId, @NonNull String topic,
                        ApiCallback<TopicApiResponse> callback);

    void groupsUnarchive(@NonNull String groupId, ApiCallback<ApiResponse> callback);

    // IM METHODS
    Observable<ApiResponse> imClose(@NonNull String im);

    ApiResponse imMark(@NonNull String userId, @NonNull String ts, ChannelMarkReason reason) throws ApiCallException;

    void imOpen(@NonNull String userId, ApiCallback<DmOpenResponse> callback);

    /**
     * Observable form of imHistory below; both take channelId with nullable latest and oldest
     * bounds.
     */
    Observable<ImHistory> imHistoryObservable(@NonNull String channelId,
                                                      @Nullable String latest, @Nullable String oldest, boolean inclusive, int count);


    ImHistory imHistory(@NonNull String channelId, @Nullable String latest,
                                @Nullable String oldest, boolean inclusive, int count) throws ApiCallException;


    /**
     * The star calls come in add and remove pairs for file comments, files, messages and channels;
     * a message star is addressed by channelId plus timestamp.
     */
    void starsAddFileComment(@NonNull String fileId, @Nullable ApiCallback<ApiResponse> callback);

    void starsRemoveFileComment(@NonNull String fileId, @Nullable ApiCallback<ApiResponse> callback);

    void starsAddFile(@NonNull String fileId, @Nullable ApiCallback<ApiResponse> callback);

    void starsRemoveFile(@NonNull String fileId, @Nullable ApiCallback<ApiResponse> callback);

    void starsAddMessage(@NonNull String channelId, @NonNull String timestamp,
                         @Nullable ApiCallback<ApiResponse> callback);

    void starsRemoveMessage(@NonNull String channelId, @NonNull String timestamp,
                            @Nullable ApiCallback<ApiResponse> callback);

    void starsAddChannel(@NonNull String channelId, @Nullable ApiCallback<ApiResponse> callback);

    void starsRemoveChannel(@NonNull String channelId, @Nullable ApiCallback<ApiResponse> callback);

    /**
     * Overloaded: this form takes no team name, the next one names the team.
     */
    void authSignout(@Nullable ApiCallback<ApiResponse> callback);

    void authSignout(@NonNull String teamName, @Nullable ApiCallback<ApiResponse> callback);

    void authStart(@NonNull String teamName, @Nullable ApiCallback<AuthStart> callback);

    /**
     * Blocking: returns RtmStart directly or throws ApiCallException.
     */
    RtmStart rtmStart() throws ApiCallException;

    /**
     * Takes the auth token and team id as arguments, and all three arguments are required.
     */
    Observable<ApiResponse> pushAdd(@NonNull String deviceToken, @NonNull String teamId, @NonNull String authToken);

    /**
     * page and the per-page bound are ints; the first argument is a required string.
     */
    Observable<StarsList> starsList(@NonNull String loggedInUserObjectGraphBuilt, int page, int
            MAX_ENTRIES_PER_PAGE);

    /**
     * Overloaded: this form omits teamId, and the next adds it as a third required argument.
     */
    Observable<ApiResponse> pushRemove(@NonNull String userEmail, @NonNull String deviceToken);

    Observable<ApiResponse> pushRemove(@NonNull String userEmail, @NonNull String deviceToken, @NonNull String teamId);

    /**
     * Neither argument carries a nullness annotation.
     */
    Observable<ApiResponse> helpIssuesCreate(String userId, String description);
}
