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
import com.Slack.net.http.HttpClient;
import com.Slack.net.http.RequestParams;
import com.Slack.utils.GsonInflater;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import hugo.weaving.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

public class SlackApiImpl implements SlackApi {

    /**
     * Sent as app_id by pushAdd and by the two-argument pushRemove, so registration and default
     * removal use the same identifier.
     */
    private static final String APP_ID = "slackandroid";

    /**
     * Carries every network call made here: the blocking post, postAsync for both the callback and
     * Observable styles, and the two upload overloads used by filesUploadAsync.
     */
    private final HttpClient httpClient;

    /**
     * Used only inside convertResponseToModel to turn a reader over the response body into the
     * requested model class; a JsonParseException from it is rewrapped as ApiCallException.
     */
    private final GsonInflater gsonInflater;

    /**
     * Base that method names are appended to by plain concatenation, with no separator inserted,
     * so it must already end where a method name begins. Null until setApiUrl runs, and getApiUrl
     * throws while it is null.
     */
    private String apiUrl;

    /**
     * Token that createRequestParams attaches to each request; while it is null or the sentinel
     * "NO_TOKEN", requests go out without a token field.
     */
    private String authToken;

    /**
     * When true, convertResponseToModel reads each whole body into memory so logResponse can print
     * it before parsing; otherwise the body is streamed straight into the parser. Changed only
     * through setDebugMode.
     */
    private boolean DEBUG_MODE = false;

    /**
     * Neither the base URL nor a token is set here; setApiUrl must run before the first request is
     * built, while the token may stay null, in which case requests carry no token field.
     */
    public SlackApiImpl(HttpClient httpClient, GsonInflater gsonInflater) {
        this.httpClient = httpClient;
        this.gsonInflater = gsonInflater;
    }

    @Override
    public void setApiUrl(String apiUrl) {
        // Only requests built after this call see the new base, because createRequestParams copies
        // the resolved URL into each RequestParams when it is created.
        this.apiUrl = apiUrl;
    }

    @Override
    public void setAuthToken(String authToken) {
        // Takes effect for params built afterwards; a RequestParams already created keeps whatever
        // token was put into it.
        this.authToken = authToken;
    }

    /**
     * Resolves the full address for a method. Worked example: a base ending in "/api/" with method
     * "auth.start" yields that base followed by "auth.start". The IllegalArgumentException for an
     * unset base is thrown while params are being built, so even Observable-returning methods
     * throw it synchronously rather than delivering it through onError.
     */
    protected String getApiUrl(String method) {
        if (apiUrl == null) {
            throw new IllegalArgumentException("API URL is not set.");
        }

        if (method.equals("files.uploadAsync")) {
            String uploadApiUrl = apiUrl.replace("https://", "https://upload.");
            return uploadApiUrl + method;
        }

        return apiUrl + method;
    }

    /**
     * Protected hook through which createRequestParams, the no-argument authSignout and the
     * no-argument usersCounts read the token, so a subclass overriding it changes the token for
     * all of them at once.
     */
    protected String getActiveAuthToken() {
        return authToken;
    }

    /**
     * Common starting point for request construction: the URL is fixed here, then the stored token
     * is added unless it is null or the sentinel.
     */
    protected RequestParams createRequestParams(String method) {
        RequestParams params = new RequestParams(getApiUrl(method));
        // Both null and the "NO_TOKEN" sentinel leave the token field out; any other value is sent
        // as it is.
        if (getActiveAuthToken() != null && !getActiveAuthToken().equals("NO_TOKEN")) {
            params.put("token", getActiveAuthToken());
        }
        return params;
    }

    @Override
    public void authStart(@NonNull String email, @Nullable ApiCallback<AuthStart> callback) {
        // Callback style: a null callback is allowed, in which case the response body is closed
        // unread and failures are dropped.
        RequestParams requestParams = createRequestParams("auth.start")
                .put("email", email);
        post(requestParams, AuthStart.class, callback);
    }

    @Override
    public Observable<ApiResponse> authCreateTeam(@NonNull String email) {
        // Cold Observable: nothing is sent until a subscriber arrives, and each new subscription
        // sends the request again.
        RequestParams params = createRequestParams("auth.createTeam")
                .put("email", email);
        return createRequestObservable(params, ApiResponse.class);
    }

    @Override
    public Observable<ApiResponse> authJoinTeam(@NonNull String email, @NonNull String teamId) {
        RequestParams params = createRequestParams("auth.joinTeam")
                .put("email", email)
                .put("team", teamId);
        return createRequestObservable(params, ApiResponse.class);
    }

    @Override
    public Observable<AuthSignin> authSignin(
            @NonNull String userId,
            @NonNull String teamId,
            @NonNull String password,
            @Nullable String pin) {
        // The pin is added only when non-null; unlike most optional fields in this class it is not
        // checked for emptiness, so an empty pin is still sent.
        RequestParams params = createRequestParams("auth.signin")
                .put("user", userId)
                .put("team", teamId)
                .put("password", password);
        if (pin != null) {
            params.put("pin", pin);
        }
        return createRequestObservable(params, AuthSignin.class);
    }

    @Override
    public void authSignout(@Nullable ApiCallback<ApiResponse> callback) {
        // Delegates to the explicit-token overload with the token currently returned by
        // getActiveAuthToken.
        authSignout(getActiveAuthToken(), callback);
    }

    @Override
    public void authSignout(@NonNull String token, @Nullable ApiCallback<ApiResponse> callback) {
        // The explicit token is put after createRequestParams may already have put the stored one;
        // which value goes out for the repeated name depends on how RequestParams.put handles a
        // key that is already present.
        RequestParams params = createRequestParams("auth.signout").put("token", token);
        post(params, ApiResponse.class, callback);
    }

    @Override
    public Observable<ApiResponse> authEmailToken(@NonNull String userId, @NonNull String teamId) {
        RequestParams params = createRequestParams("auth.emailToken")
                .put("user", userId)
                .put("team", teamId);
        return createRequestObservable(params, ApiResponse.class);
    }

    @Override
    public Observable<AuthFindTeam> authFindTeam(@NonNull String domain) {
        RequestParams params = createRequestParams("auth.findTeam")
                .put("domain", domain);
        return createRequestObservable(params, AuthFindTeam.class);
    }

    @Override
    public Observable<AuthFindUser> authFindUser(@NonNull String teamId, @NonNull String email) {
        // Built directly from getApiUrl instead of createRequestParams, so no token field is
        // attached even when one is stored.
        RequestParams params = (new RequestParams(getApiUrl("auth.findUser")))
                .put("team", teamId)
                .put("email", email);
        return createRequestObservable(params, AuthFindUser.class);
    }

    @Override
    public Observable<ApiResponse> authEmailTeams(@NonNull String email) {
        RequestParams params = createRequestParams("auth.emailTeams").put("email", email);
        return createRequestObservable(params, ApiResponse.class);
    }

    @Override
    public Observable<AuthSSO> authSSO(@NonNull String teamId, @Nullable String redir) {
        // Unlike the optional fields elsewhere, redir is put without a null or emptiness check.
        RequestParams params = createRequestParams("auth.sso")
                .put("team", teamId)
                .put("redir", redir);
        return createRequestObservable(params, AuthSSO.class);
    }

    @Override
    public Observable<AuthInfo> authTest(@NonNull String authToken) {
        // Puts the token being tested explicitly, after any stored token createRequestParams may
        // have added.
        RequestParams params = createRequestParams("auth.test")
                .put("token", authToken);

        return createRequestObservable(params, AuthInfo.class);
    }

    @Override
    public RtmStart rtmStart() throws ApiCallException {
        // Blocking call through the synchronous post, so it waits on the calling thread for the
        // full response and its parsing.
        RequestParams params = createRequestParams("rtm.start");
        return post(params, RtmStart.class);
    }

    @Override
    public Observable<UsersCounts> usersCounts() {
        // Delegates with the token from getActiveAuthToken, giving the same request as calling the
        // explicit-token overload with the stored token.
        return usersCounts(getActiveAuthToken());
    }

    @Override
    public Observable<UsersCounts> usersCounts(@NonNull String authToken) {
        // As with authSignout, the explicit token is put after any stored token already added by
        // createRequestParams.
        RequestParams params = createRequestParams("users.counts").put("token", authToken);
        return createRequestObservable(params, UsersCounts.class);
    }

    @Override
    public UsersPrefsResponse usersGetPrefs() throws ApiCallException {
        RequestParams params = createRequestParams("users.prefs.get");
        return post(params, UsersPrefsResponse.class);
    }

    @Override
    public void usersSetPrefs(
            @NonNull String name,
            @NonNull String value,
            @Nullable ApiCallback<ApiResponse> callback) {

        // Both the preference name and its value are sent as plain strings; any non-string
        // preference must be converted to text by the caller.
        RequestParams params = createRequestParams("users.prefs.set")
            .put("name", name)
            .put("value", value);

        post(params, ApiResponse.class, callback);
    }

    @Override
    public void usersSetProfile(
            @Nullable String firstName,
            @Nullable String lastName,
            @Nullable String title,
            @Nullable String skype,
            @Nullable String phone,
            @Nullable ApiCallback<EditProfileResponse> callback) {

        // Every field is sent; null or empty values become empty strings
        JsonObject profile = new JsonObject();
        profile.addProperty("first_name", Strings.isNullOrEmpty(firstName) ? "" : firstName);
        profile.addProperty("last_name", Strings.isNullOrEmpty(lastName) ? "" : lastName);
        profile.addProperty("title", Strings.isNullOrEmpty(title) ? "" : title);
        profile.addProperty("skype", Strings.isNullOrEmpty(skype) ? "" : skype);
        profile.addProperty("phone", Strings.isNullOrEmpty(phone) ? "" : phone);

        RequestParams params = createRequestParams("users.profile.set");
        // The whole profile travels as one JSON-encoded string field. Worked example: only
        // firstName "Ann" gives
        // {"first_name":"Ann","last_name":"","title":"","skype":"","phone":""}, so every field
        // absent from the arguments is sent as empty rather than left out.
        params.put("profile", profile.toString());

        post(params, EditProfileResponse.class, callback);
    }

    @Override
    public Observable<ChannelsHistory> channelsHistoryObservable(
            @NonNull String channelId,
            @Nullable String latestTs,
            @Nullable String oldestTs,
            boolean inclusive,
            int count) {
        // Shares createChannelsHistoryRequestParams with the blocking channelsHistory, so the
        // Observable and blocking forms send identical fields.
        return createRequestObservable(createChannelsHistoryRequestParams(channelId, latestTs, oldestTs, inclusive, count), ChannelsHistory.class);
    }

    @Override
    public ChannelsHistory channelsHistory(
            @NonNull String channelId,
            @Nullable String latestTs,
            @Nullable String oldestTs,
            boolean inclusive,
            int count) throws ApiCallException {

        // Blocking form: a response with ok false is returned as a model rather than raised,
        // unlike the Observable form.
        RequestParams requestParams = createChannelsHistoryRequestParams(channelId, latestTs, oldestTs, inclusive, count);
        return post(requestParams, ChannelsHistory.class);
    }

    /**
     * Builds the history request: latest and oldest are added only when non-empty, while count is
     * sent unchanged; unlike the groups and im builders there is no replacement of count below 1,
     * so a count of 0 goes out as "0".
     */
    private RequestParams createChannelsHistoryRequestParams(
            String channelId,
            String latestTs,
            String oldestTs,
            boolean inclusive,
            int count) {
        RequestParams requestParams = createRequestParams("channels.history");
        requestParams.put("channel", channelId);

        if (!Strings.isNullOrEmpty(latestTs)) {
            requestParams.put("latest", latestTs);
        }
        if (!Strings.isNullOrEmpty(oldestTs)) {
            requestParams.put("oldest", oldestTs);
        }

        // always set inclusive and count
        requestParams.put("count", String.valueOf(count));
        // Booleans are encoded as "1" or "0", the same convention used by the push and search
        // requests.
        requestParams.put("inclusive", inclusive ? "1" : "0");

        return requestParams;
    }

    @Override
    public ApiResponse channelsMark(
            @NonNull String channelId,
            @NonNull String ts,
            @Nullable ChannelMarkReason markReason
    ) throws ApiCallException {
        RequestParams params = createRequestParams("channels.mark").put("channel", channelId).put("ts", ts);
        // The reason is omitted when null; otherwise the enum constant's name() is sent, so a
        // constant named X is sent as "X".
        if(markReason!=null) {
            params.put("reason", markReason.name());
        }
        return post(params, ApiResponse.class);
    }

    @Override
    public void channelsJoin(
            @NonNull String channelName,
            @Nullable ApiCallback<ChannelsJoinResponse> callback
    ) {
        // Joins by channel name, not by channel ID, so the "name" field carries whatever text the
        // caller passes.
        RequestParams params = createRequestParams("channels.join").put("name", channelName);
        post(params, ChannelsJoinResponse.class, callback);
    }

    @Override
    public Observable<ChannelsCreateResponse> channelsCreate(@NonNull String channelName) {
        RequestParams params = createRequestParams("channels.create").put("name", channelName);
        return createRequestObservable(params, ChannelsCreateResponse.class);
    }

    @Override
    public void channelsLeave(
            @NonNull String channelId,
            @Nullable ApiCallback<ApiResponse> callback
    ) {
        RequestParams params = createRequestParams("channels.leave").put("channel", channelId);
        post(params, ApiResponse.class, callback);
    }

    @Override
    public void channelsInvite(
            @NonNull String channelId,
            @NonNull String userId,
            @Nullable ApiCallback<ApiResponse> callback
    ) {
        RequestParams params = createRequestParams("channels.invite")
                .put("channel", channelId)
                .put("user", userId);
        post(params, ApiResponse.class, callback);
    }

    @Override
    public void channelsArchive(
            @NonNull String channelId,
            @Nullable ApiCallback<ApiResponse> callback) {
        RequestParams params = createRequestParams("channels.archive").put("channel", channelId);
        post(params, ApiResponse.class, callback);
    }

    @Override
    public void channelsUnarchive(
            @NonNull String channelId,
            @Nullable ApiCallback<ApiResponse> callback) {
        RequestParams params = createRequestParams("channels.unarchive").put("channel", channelId);
        post(params, ApiResponse.class, callback);
    }

    @Override
    public void channelsSetTopic(
            @NonNull String channelId,
            @NonNull String topic,
            @Nullable ApiCallback<TopicApiResponse> callback) {
        RequestParams params = createRequestParams("channels.setTopic")
                .put("channel", channelId)
                .put("topic", topic);
        post(params, TopicApiResponse.class, callback);
    }

    @Override
    public void channelsSetPurpose(
            @NonNull String channelId,
            @NonNull String purpose,
            @Nullable ApiCallback<PurposeApiResponse> callback) {
        RequestParams params = createRequestParams("channels.setPurpose")
                .put("channel", channelId)
                .put("purpose", purpose);
        post(params, PurposeApiResponse.class, callback);
    }

    @Override
    public ApiResponse channelsRename(@NonNull String channelId, @NonNull String newName) throws ApiCallException {
        RequestParams params = createRequestParams("channels.rename")
                .put("channel", channelId)
                .put("name", newName);
        return post(params, ApiResponse.class);
    }

    @Override
    public void channelsInfo(@NonNull String channelId, ApiCallback<ChannelsInfoResponse> apiCallback) {
        RequestParams params = createRequestParams("channels.info")
                .put("channel", channelId);
        post(params, ChannelsInfoResponse.class, apiCallback);
    }

    @Override
    public void channelsKick(
            @NonNull String channelId,
            @NonNull String userId,
            @Nullable ApiCallback<ApiResponse> callback) {
        RequestParams params = createRequestParams("channels.kick")
                .put("channel", channelId)
                .put("user", userId);

        post(params, ApiResponse.class, callback);
    }

    @Override
    public Observable<GroupsCreateResponse> groupsCreate(@NonNull String name) {
        RequestParams params = createRequestParams("groups.create").put("name", name);
        return createRequestObservable(params, GroupsCreateResponse.class);
    }

    @Override
    public ApiResponse groupsMark(
            @NonNull String channelId,
            @NonNull String ts,
            @Nullable ChannelMarkReason markReason
    ) throws ApiCallException {
        RequestParams params = createRequestParams("groups.mark")
                .put("channel", channelId)
                .put("ts", ts);
        if(markReason!=null) {
            params.put("reason", markReason.name());
        }
        return post(params, ApiResponse.class);
    }

    @Override
    public Observable<GroupsHistory> groupsHistoryObservable(
            @NonNull String channelId,
            @Nullable String latestTs,
            @Nullable String oldestTs,
            boolean inclusive,
            int count) {
        // Shares createGroupsHistoryRequestParams with the blocking groupsHistory, so both forms
        // apply the same count default.
        return createRequestObservable(createGroupsHistoryRequestParams(channelId, latestTs, oldestTs, inclusive, count), GroupsHistory.class);
    }

    @Override
    public GroupsHistory groupsHistory(
            @NonNull String channelId,
            @Nullable String latestTs,
            @Nullable String oldestTs,
            boolean inclusive,
            int count) throws ApiCallException {
        RequestParams requestParams = createGroupsHistoryRequestParams(channelId, latestTs, oldestTs, inclusive, count);
        return post(requestParams, GroupsHistory.class);
    }

    private RequestParams createGroupsHistoryRequestParams(
            String channelId,
            String latestTs,
            String oldestTs,
            boolean inclusive,
            int count) {
        // Any count below 1 is replaced with 100: 0 or -5 sends "100", while 1 sends "1".
        if (count < 1) {
            count = 100;
        }

        RequestParams requestParams = createRequestParams("groups.history");
        requestParams.put("channel", channelId);

        if (!Strings.isNullOrEmpty(latestTs)) {
            requestParams.put("latest", latestTs);
        }
        if (!Strings.isNullOrEmpty(oldestTs)) {
            requestParams.put("oldest", oldestTs);
        }

        // always set inclusive and count
        requestParams.put("count", String.valueOf(count));
        requestParams.put("inclusive", inclusive ? "1" : "0");
        return requestParams;
    }

    @Override
    public ApiResponse groupsClose(@NonNull String channelId) throws ApiCallException {
        RequestParams params = createRequestParams("groups.close").put("channel", channelId);
        return post(params, ApiResponse.class);
    }

    @Override
    public void groupsOpen(
            @NonNull String channelId,
            @Nullable ApiCallback<GroupsOpenResponse> callback
    ) {
        RequestParams params = createRequestParams("groups.open").put("channel", channelId);
        post(params, GroupsOpenResponse.class, callback);
    }

    @Override
    public void groupsLeave(@NonNull String channelId, @Nullable ApiCallback<ApiResponse> callback) {
        RequestParams params = createRequestParams("groups.leave").put("channel", channelId);
        post(params, ApiResponse.class, callback);
    }

    @Override
    public void groupsArchive(@NonNull String channelId, @Nullable ApiCallback<ApiResponse> callback) {
        RequestParams params = createRequestParams("groups.archive").put("channel", channelId);
        post(params, ApiResponse.class, callback);
    }

    @Override
    public void groupsUnarchive(@NonNull String channelId, @Nullable ApiCallback<ApiResponse> callback) {
        RequestParams params = createRequestParams("groups.unarchive").put("channel", channelId);
        post(params, ApiResponse.class, callback);
    }

    @Override
    public void groupsSetTopic(
            @NonNull String channelId,
            @NonNull String topic,
            @Nullable ApiCallback<TopicApiResponse> callback) {
        RequestParams params = createRequestParams("groups.setTopic")
                .put("channel", channelId)
                .put("topic", topic);
        post(params, TopicApiResponse.class, callback);
    }

    @Override
    public void groupsSetPurpose(
            @NonNull String channelId,
            @NonNull String purpose,
            @Nullable ApiCallback<PurposeApiResponse> callback) {
        RequestParams params = createRequestParams("groups.setPurpose")
                .put("channel", channelId)
                .put("purpose", purpose);
        post(params, PurposeApiResponse.class, callback);
    }

    @Override
    public ApiResponse groupsRename(@NonNull String channelId, @NonNull String newName) throws ApiCallException {
        RequestParams params = createRequestParams("groups.rename")
                .put("channel", channelId)
                .put("name", newName);
        return post(params, ApiResponse.class);
    }

    @Override
    public void groupsInvite(
            @NonNull String channelId,
            @NonNull String userId,
            @Nullable ApiCallback<ApiResponse> callback) {
        RequestParams params = createRequestParams("groups.invite")
                .put("channel", channelId)
                .put("user", userId);
        post(params, ApiResponse.class, callback);
    }

    @Override
    public void groupsKick(
            @NonNull String channelId,
            @NonNull String userId,
            @Nullable ApiCallback<ApiResponse> callback) {
        RequestParams params = createRequestParams("groups.kick")
                .put("channel", channelId)
                .put("user", userId);
        post(params, ApiResponse.class, callback);
    }

    /**
     * starItem and unstarItem differ only in the method name handed to starUnstarItem, so both
     * accept the same argument combinations.
     */
    protected void starItem(
            String fileId,
            String fileCommentId,
            String channelId,
            String ts,
            ApiCallback<ApiResponse> callback) {
        starUnstarItem("stars.add", fileId, fileCommentId, channelId, ts, callback);
    }

    protected void unstarItem(
            String fileId,
            String fileCommentId,
            String channelId,
            String ts,
            ApiCallback<ApiResponse> callback) {
        starUnstarItem("stars.remove", fileId, fileCommentId, channelId, ts, callback);
    }

    /**
     * Each identifier is sent only when non-empty, so which arguments are non-null decides what
     * the request refers to: a file, a file comment, a channel, or a channel together with a
     * timestamp for a single message.
     */
    protected void starUnstarItem(
            String method,
            String fileId,
            String fileCommentId,
            String channelId,
            String ts,
            ApiCallback<ApiResponse> callback) {
        RequestParams params = createRequestParams(method);

        if (!Strings.isNullOrEmpty(fileId)) {
            params.put("file", fileId);
        }
        if (!Strings.isNullOrEmpty(fileCommentId)) {
            params.put("file_comment", fileCommentId);
        }
        if (!Strings.isNullOrEmpty(channelId)) {
            params.put("channel", channelId);
        }
        if (!Strings.isNullOrEmpty(ts)) {
            params.put("timestamp", ts);
        }

        post(params, ApiResponse.class, callback);
    }

    @Override
    public void starsAddFile(@NonNull String fileId, @Nullable ApiCallback<ApiResponse> callback) {
        // Only the file identifier is set, so the request carries just the "file" field.
        starItem(fileId, null, null, null, callback);
    }

    @Override
    public void starsAddFileComment(@NonNull String fileCommentId, @Nullable ApiCallback<ApiResponse> callback) {
        starItem(null, fileCommentId, null, null, callback);
    }

    @Override
    public void starsAddMessage(
            @NonNull String channelId,
            @NonNull String ts,
            @Nullable ApiCallback<ApiResponse> callback) {
        // Passes both channel and timestamp, so the request carries "channel" and "timestamp"
        // together, which is how a message differs from starsAddChannel.
        starItem(null, null, channelId, ts, callback);
    }

    @Override
    public void starsAddChannel(@NonNull String channelId, @Nullable ApiCallback<ApiResponse> callback) {
        starItem(null, null, channelId, null, callback);
    }

    @Override
    public void starsRemoveFile(@NonNull String fileId, @Nullable ApiCallback<ApiResponse> callback) {
        unstarItem(fileId, null, null, null, callback);
    }

    @Override
    public void starsRemoveFileComment(@NonNull String fileCommentId, @Nullable ApiCallback<ApiResponse> callback) {
        unstarItem(null, fileCommentId, null, null, callback);
    }

    @Override
    public void starsRemoveMessage(
            @NonNull String channelId,
            @NonNull String ts,
            @Nullable ApiCallback<ApiResponse> callback) {
        // Same field combination as starsAddMessage, sent to stars.remove instead of stars.add.
        unstarItem(null, null, channelId, ts, callback);
    }

    @Override
    public void starsRemoveChannel(@NonNull String channelId, @Nullable ApiCallback<ApiResponse> callback) {
        unstarItem(null, null, channelId, null, callback);
    }

    @Override
    public Observable<StarsList> starsList(@NonNull String user, int page, int count) {
        // Out-of-range paging falls back to defaults: page 0 becomes 1 and count -3 becomes 100;
        // values of 1 or more pass through unchanged.
        page = (page < 1) ? 1 : page;
        count = (count < 1) ? 100 : count;

        RequestParams params = createRequestParams("stars.list")
                .put("user", user)
                .put("page", String.valueOf(page))
                .put("count", String.valueOf(count))
                .put("exclude", "Ch,Gh,Dh");

        return createRequestObservable(params, StarsList.class);
    }

    @Override
    public FileUploadAsyncApiResponse filesUploadAsync(
            @NonNull FileUploadJob fileUploadJob,
            @Nullable FileUploadProgressListener listener) throws IOException, ApiCallException {

        // The method name routes this request to the upload host through getApiUrl.
        RequestParams params = createRequestParams("files.uploadAsync");

        // Each metadata field is added only when non-empty, so blank values are left out rather
        // than sent as empty strings.
        if (!Strings.isNullOrEmpty(fileUploadJob.getChannelIds())) {
            params.put("channels", fileUploadJob.getChannelIds());
        }
        if (!Strings.isNullOrEmpty(fileUploadJob.getTitle())) {
            params.put("title", fileUploadJob.getTitle());
        }
        if (!Strings.isNullOrEmpty(fileUploadJob.getComment())) {
            params.put("initial_comment", fileUploadJob.getComment());
        }
        if (!Strings.isNullOrEmpty(fileUploadJob.getFilename())) {
            params.put("filename", fileUploadJob.getFilename());
        }
        if (!Strings.isNullOrEmpty(fileUploadJob.getFiletype())) {
            params.put("filetype", fileUploadJob.getFiletype());
        }

        // Text-only jobs upload their in-memory content; other jobs stream from the file
        // descriptor together with its length, MIME type and filename. An IOException from opening
        // the stream or from the upload leaves this method unwrapped, as the throws clause
        // declares, instead of being turned into ApiCallException.
        return fileUploadJob.isTextOnly()
                ? convertResponseToModel(
                params,
                FileUploadAsyncApiResponse.class,
                httpClient.upload(params, fileUploadJob.getFileContent(), listener)
        )
                : convertResponseToModel(
                params,
                FileUploadAsyncApiResponse.class,
                httpClient.upload(
                        params,
                        fileUploadJob.getFileDescriptor().createInputStream(),
                        fileUploadJob.getFileDescriptor().getLength(),
                        fileUploadJob.getMimeType(),
                        fileUploadJob.getFilename(),
                        listener
                )
        );
    }

    @Override
    public FileUploadStatusApiResponse fileUploadStatus(@NonNull String ticket) throws IOException, ApiCallException {
        RequestParams params = createRequestParams("files.uploadStatus");

        // An empty or null ticket leaves the field out, so the request still goes out without it.
        if (!Strings.isNullOrEmpty(ticket)) {
            params.put("ticket", ticket);
        }

        // Calls httpClient.post directly instead of the blocking post helper, so an I/O failure
        // arrives as IOException rather than as ApiCallException.
        return convertResponseToModel(
                params,
                FileUploadStatusApiResponse.class,
                httpClient.post(params)
        );
    }

    @Override
    public void filesDelete(@NonNull String fileId, @Nullable ApiCallback<ApiResponse> callback) {
        RequestParams params = createRequestParams("files.delete").put("file", fileId);
        post(params, ApiResponse.class, callback);
    }

    @Override
    public void filesShare(
            @NonNull String fileId,
            @NonNull String channelId,
            @Nullable ApiCallback<ApiResponse> callback) {
        RequestParams params = createRequestParams("files.share")
                .put("file", fileId)
                .put("channel", channelId);
        post(params, ApiResponse.class, callback);
    }

    @Override
    public ApiResponse filesUnshare(@NonNull String fileId, @NonNull String channelId) throws ApiCallException {
        RequestParams params = createRequestParams("files.unshare")
                .put("file", fileId)
                .put("channel", channelId);
        return post(params, ApiResponse.class);
    }

    @Override
    public ApiResponse filesMakePublic(@NonNull String fileId) throws ApiCallException {
        RequestParams params = createRequestParams("files.makepublic").put("file", fileId);
        return post(params, ApiResponse.class);
    }

    @Override
    public FilesList filesList(
            @Nullable String userId,
            @Nullable String types,
            @Nullable String tsFrom,
            @Nullable String tsTo,
            int page,
            int count) throws ApiCallException {

        // Same paging defaults as starsList: page below 1 becomes 1 and count below 1 becomes 100.
        page = (page < 1) ? 1 : page;
        count = (count < 1) ? 100 : count;

        RequestParams params = createRequestParams("files.list");

        // The four filters are each optional and left out when null or empty, so passing none
        // lists without filtering on those fields.
        if (!Strings.isNullOrEmpty(userId)) {
            params.put("user", userId);
        }
        if (!Strings.isNullOrEmpty(types)) {
            params.put("types", types);
        }
        if (!Strings.isNullOrEmpty(tsFrom)) {
            params.put("ts_from", tsFrom);
        }
        if (!Strings.isNullOrEmpty(tsTo)) {
            params.put("ts_to", tsTo);
        }

        // Count and page are always sent, after the defaults above have been applied.
        params.put("count", String.valueOf(count)).put("page", String.valueOf(page));

        return post(params, FilesList.class);
    }


    @Override
    public Observable<FilesInfo> filesInfo(@NonNull String fileId, int page) {
        // Only the page is clamped; a page of 0 or less is sent as 1.
        page = (page < 1) ? 1 : page;

        RequestParams params = createRequestParams("files.info")
                .put("file", fileId)
                .put("page", String.valueOf(page));
        return createRequestObservable(params, FilesInfo.class);
    }

    @Override
    public Observable<FilesCommentsAddResponse> filesAddComment(@NonNull String fileId, @NonNull String text) {
        RequestParams params = createRequestParams("files.comments.add")
                .put("file", fileId)
                .put("comment", text);
        return createRequestObservable(params, FilesCommentsAddResponse.class);
    }

    @Override
    public ApiResponse filesEdit(@NonNull String fileId, @Nullable String title, @Nullable String content) throws ApiCallException {
        RequestParams params = createRequestParams("files.edit").put("file", fileId);
        // Title and content are added only when non-empty, so an empty value cannot be told apart
        // from leaving the field out.
        if (!Strings.isNullOrEmpty(title)) {
            params.put("title", title);
        }
        if (!Strings.isNullOrEmpty(content)) {
            params.put("content", content);
        }

        return post(params, ApiResponse.class);
    }

    @Override
    public Observable<ApiResponse> filesCommentsEdit(
            @NonNull String fileId,
            @NonNull String commentId,
            @NonNull String text) {
        RequestParams params = createRequestParams("files.comments.edit")
                .put("file", fileId)
                .put("id", commentId)
                .put("comment", text);
        return createRequestObservable(params, ApiResponse.class);
    }

    @Override
    public Observable<ApiResponse> filesCommentsDelete(@NonNull String fileId, @NonNull String commentId) {
        RequestParams params = createRequestParams("files.comments.delete")
                .put("file", fileId)
                .put("id", commentId);
        return createRequestObservable(params, ApiResponse.class);
    }

    @Override
    public void imOpen(
            @NonNull String userId,
            @Nullable ApiCallback<DmOpenResponse> callback
    ) {
        // Opens by user ID, unlike imClose, which takes the direct-message channel ID.
        RequestParams params = createRequestParams("im.open").put("user", userId);
        post(params, DmOpenResponse.class, callback);
    }

    @Override
    public Observable<ApiResponse> imClose(@NonNull String dmId) {
        RequestParams params = createRequestParams("im.close")
                .put("channel", dmId);
        return createRequestObservable(params, ApiResponse.class);
    }

    @Override
    public Observable<ImHistory> imHistoryObservable(
            @NonNull String channelId,
            @Nullable String latestTs,
            @Nullable String oldestTs,
            boolean inclusive,
            int count) {
        // Shares createImHistoryRequestParams with the blocking imHistory, so both apply the same
        // count default.
        return createRequestObservable(createImHistoryRequestParams(channelId, latestTs, oldestTs, inclusive, count), ImHistory.class);
    }

    @Override
    public ImHistory imHistory(
            @NonNull String channelId,
            @Nullable String latestTs,
            @Nullable String oldestTs,
            boolean inclusive,
            int count) throws ApiCallException {
        RequestParams requestParams = createImHistoryRequestParams(channelId, latestTs, oldestTs, inclusive, count);
        return post(requestParams, ImHistory.class);
    }

    private RequestParams createImHistoryRequestParams(
            String channelId,
            String latestTs,
            String oldestTs,
            boolean inclusive,
            int count) {
        // Same default as the groups builder: a count below 1 is sent as 100.
        if (count < 1) {
            count = 100;
        }
        RequestParams requestParams = createRequestParams("im.history");
        requestParams.put("channel", channelId);

        if (!Strings.isNullOrEmpty(latestTs)) {
            requestParams.put("latest", latestTs);
        }
        if (!Strings.isNullOrEmpty(oldestTs)) {
            requestParams.put("oldest", oldestTs);
        }

        // always set inclusive and count
        requestParams.put("count", String.valueOf(count));
        requestParams.put("inclusive", inclusive ? "1" : "0");

        return requestParams;
    }

    @Override
    public ApiResponse imMark(
            @NonNull String channelId,
            @NonNull String ts,
            @Nullable ChannelMarkReason markReason
    ) throws ApiCallException {
        RequestParams params = createRequestParams("im.mark")
                .put("channel", channelId)
                .put("ts", ts);
        if(markReason!=null) {
            params.put("reason", markReason.name());
        }

        return post(params, ApiResponse.class);
    }

    @Override
    public ActivityTeam activityTeam(Date start, int days) throws ApiCallException {
        throw new UnsupportedOperationException("Not implemented.");
    }

    @Override
    public ActivityIndividual activityIndividual(String user, String startTs) throws ApiCallException {
        throw new UnsupportedOperationException("Not implemented.");
    }

    @Override
    public ApiResponse activityLatest() throws ApiCallException {
        throw new UnsupportedOperationException("Not implemented.");
    }

    @Override
    public ApiResponse activityRecent(String period) throws ApiCallException {
        throw new UnsupportedOperationException("Not implemented.");
    }

    @Override
    public Observable<RecentMentions> activityMentions(int count, @Nullable String afterTs) {
        // The count is sent as given with no clamping; after_ts is added only when non-empty.
        RequestParams params = createRequestParams("activity.mentions").put("count", Integer.toString(count));
        if (!Strings.isNullOrEmpty(afterTs)) {
            params.put("after_ts", afterTs);
        }
        return createRequestObservable(params, RecentMentions.class);
    }

    @Override
    public Observable<ApiResponse> chatUpdate(@NonNull String channelId, @NonNull String ts, @NonNull String text) {
        RequestParams params = createRequestParams("chat.update")
                .put("channel", channelId)
                .put("ts", ts)
                .put("text", text);
        return createRequestObservable(params, ApiResponse.class);
    }

    @Override
    public Observable<ApiResponse> chatDelete(@NonNull String channelId, @NonNull String ts) {
        RequestParams params = createRequestParams("chat.delete").put("channel", channelId).put("ts", ts);
        return createRequestObservable(params, ApiResponse.class);
    }

    @Override
    public Observable<ApiResponse> chatPostMessage(@NonNull String channelId, @NonNull String text) {
        // Besides channel and text, three fixed flags set to "true" go out with every message
        // posted through this method.
        RequestParams params = createRequestParams("chat.postMessage")
                .put("channel", channelId)
                .put("text", text)
                .put("as_user", "true")
                .put("unfurl_links", "true")
                .put("unfurl_media", "true");
        return createRequestObservable(params, ApiResponse.class);
    }

    @Override
    public ApiResponse chatApiMethod(@NonNull String apiString) throws ApiCallException {
        // Rejects null, empty, or unprefixed strings before any parsing, with a checked
        // ApiCallException.
        if (Strings.isNullOrEmpty(apiString) || !apiString.startsWith("api::")) {
            throw new ApiCallException("apiString can't be empty and should star with \"api::\"");
        }

        // Worked example: "api::chat.foo?x=1|Label" loses its prefix to give "chat.foo?x=1|Label",
        // then loses everything from the first "|" to give "chat.foo?x=1".
        String uriString = apiString.substring("api::".length());
        // URI.create throws the unchecked IllegalArgumentException on malformed input, so that
        // failure escapes instead of becoming ApiCallException.
        URI uri = URI.create(uriString.contains("|") ? uriString.substring(0, uriString.indexOf("|")) : uriString); // split off the "|action" suffix

        // For the relative URI in the example above, getPath returns "chat.foo", which is used
        // directly as the API method name and appended to the base URL.
        String method = uri.getPath();
        RequestParams params = createRequestParams(method);

        // Query pairs are decoded as UTF-8 and copied over in order; in the example this adds x=1.
        // A repeated name is put once for each occurrence.
        List<NameValuePair> pairs = URLEncodedUtils.parse(uri, "UTF-8");
        for (NameValuePair pair : pairs) {
            params.put(pair.getName(), pair.getValue());
        }

        return post(params, ApiResponse.class);
    }

    @Override
    public Observable<ApiResponse> chatAction(String actionString) {
        // A null, empty or wrongly prefixed string throws IllegalArgumentException at call time,
        // before any Observable is returned.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(actionString) && actionString.startsWith("slack-action://"));

        RequestParams params = createRequestParams("chat.action");

        // Everything from the first "|" onward is dropped before parsing, the same way
        // chatApiMethod does.
        String uriString = actionString.contains("|") ? actionString.substring(0, actionString.indexOf("|")) : actionString; // split off the "|action" suffix
        URI uri;
        // A malformed URI sends no request; the failure is logged and returned as an Observable
        // that signals the URISyntaxException to each subscriber.
        try {
            uri = new URI(uriString);
        } catch (URISyntaxException e) {
            String message = "Invalid URI: " + e.getMessage();
            Timber.w(e, message);
            return Observable.create(new Observable.OnSubscribe<ApiResponse>() {
                @Override public void call(Subscriber<? super ApiResponse> subscriber) {
                    subscriber.onError(e);
                }
            });
        }

        String botId = uri.getHost();
        String payload = uri.getPath();
        // Drops the leading slash, so the payload in the example becomes "do/it"; this needs a
        // non-empty path, since substring(1) on an empty path throws.
        payload = payload.substring(1);

        params.put("bot", botId);
        params.put("payload", payload);

        return createRequestObservable(params, ApiResponse.class);
    }

    @Override
    public Observable<ChatCommand> chatCommand(@NonNull String channelId, @NonNull String command, @Nullable String text) {
        RequestParams params = createRequestParams("chat.command")
                .put("channel", channelId)
                .put("command", command);
        // The command text is optional and left out when null or empty.
        if (!Strings.isNullOrEmpty(text)) {
            params.put("text", text);
        }
        return createRequestObservable(params, ChatCommand.class);
    }

    @Override
    public void pushSetOptions(
            boolean dmAlert,
            boolean mentionAlert,
            boolean everything,
            ApiCallback<ApiResponse> callback) {
        // Each of the three flags is always sent, as "1" when true and "0" when false.
        RequestParams params = createRequestParams("push.setOptions")
                .put("dm_alert", dmAlert ? "1" : "0")
                .put("mention_alert", mentionAlert ? "1" : "0")
                .put("everything", everything ? "1" : "0");
        post(params, ApiResponse.class, callback);
    }

    @Override
    public Observable<ApiResponse> pushAdd(
            @NonNull String authToken,
            @NonNull String pushToken,
            @NonNull String deviceId) {

        // The explicit token is put after any stored one; desc carries the HTTP client's user
        // agent string and app_id the class constant.
        RequestParams params = createRequestParams("push.add").put("token", authToken);
        params.put("push_token", pushToken)
                .put("app_id", APP_ID)
                .put("desc", httpClient.getUserAgent())
                .put("device_id", deviceId);
        return createRequestObservable(params, ApiResponse.class);
    }

    @Override
    public Observable<ApiResponse> pushRemove(@NonNull String authToken, @NonNull String pushToken) {
        // Uses APP_ID, so it matches registrations made by pushAdd; the three-argument overload
        // lets callers name a different app ID.
        RequestParams params = createPushRemoveParams(authToken, pushToken, APP_ID);
        return createRequestObservable(params, ApiResponse.class);
    }

    @Override
    public Observable<ApiResponse> pushRemove(
            @NonNull String authToken,
            @NonNull String pushToken,
            @NonNull String appId) {
        RequestParams params = createPushRemoveParams(authToken, pushToken, appId);
        return createRequestObservable(params, ApiResponse.class);
    }

    /**
     * Shared by both pushRemove overloads so they differ only in the app_id value sent.
     */
    private RequestParams createPushRemoveParams(
            @NonNull String authToken,
            @NonNull String pushToken,
            @NonNull String appId) {
        RequestParams params = createRequestParams("push.remove").put("token", authToken);
        params.put("push_token", pushToken).put("app_id", appId);
        return params;
    }

    @Override
    public Observable<SearchAutocomplete> searchAutocomplete(@NonNull String query) {
        RequestParams params = createRequestParams("search.autocomplete").put("query", query);
        return createRequestObservable(params, SearchAutocomplete.class);
    }

    @Override
    public Observable<ApiResponse> searchSave(@NonNull String terms) {
        RequestParams params = createRequestParams("search.save").put("terms", terms);
        return createRequestObservable(params, ApiResponse.class);
    }

    @Override
    public Observable<ApiResponse> searchDelete(@NonNull String terms) {
        RequestParams params = createRequestParams("search.delete").put("terms", terms);
        return createRequestObservable(params, ApiResponse.class);
    }

    @Override
    public Observable<SearchMsgApiResponse> searchMessages(String query, boolean sortByScore, int page) {
        page = (page < 1) ? 1 : page;

        // Only the query, the sort order and the page vary between calls; the other fields are
        // fixed, with numeric flags sent as "1" and extracts capped at a fixed length of 150.
        RequestParams params = createRequestParams("search.messages")
                .put("query", query)
                .put("highlight", String.valueOf(1))
                .put("types", "all")
                .put("sort", sortByScore ? "score" : "timestamp")
                .put("no_posts", String.valueOf(1))
                .put("more_matches", String.valueOf(1))
                .put("page", String.valueOf(page))
                .put("include_attachments", String.valueOf(1))
                .put("extracts", String.valueOf(1))
                .put("extra_message_data", String.valueOf(1))
                .put("max_extract_len", String.valueOf(150))
                .put("highlight_attachments", String.valueOf(1));

        return createRequestObservable(params, SearchMsgApiResponse.class);
    }

    @Override
    public Observable<SearchFileApiResponse> searchFiles(String query, boolean sortByScore, int page) {
        page = (page < 1) ? 1 : page;

        // Identical field set to searchMessages; only the method name and the response class
        // differ.
        RequestParams params = createRequestParams("search.files")
                .put("query", query)
                .put("highlight", String.valueOf(1))
                .put("types", "all")
                .put("sort", sortByScore ? "score" : "timestamp")
                .put("no_posts", String.valueOf(1))
                .put("more_matches", String.valueOf(1))
                .put("page", String.valueOf(page))
                .put("include_attachments", String.valueOf(1))
                .put("extracts", String.valueOf(1))
                .put("extra_message_data", String.valueOf(1))
                .put("max_extract_len", String.valueOf(150))
                .put("highlight_attachments", String.valueOf(1));

        return createRequestObservable(params, SearchFileApiResponse.class);
    }

    @Override
    public void emojiList(ApiCallback<EmojiList> callback) {
        RequestParams params = createRequestParams("emoji.list");
        post(params, EmojiList.class, callback);
    }

    @Override
    public void setPresence(boolean isAway, ApiCallback<ApiResponse> callback) {
        RequestParams params = createRequestParams("presence.set");
        // The flag maps to one of two words: true sends "away" and false sends "active".
        params.put("presence", isAway ? "away" : "active");
        post(params, ApiResponse.class, callback);
    }

    @Override
    public EventLogHistory eventLogHistory(String startTs, int count) throws ApiCallException {
        RequestParams params = createRequestParams("eventlog.history");
        // Both values are put without checks: the count is not clamped and the start timestamp is
        // sent as given.
        params.put("start", startTs);
        params.put("count", Integer.toString(count));
        return post(params, EventLogHistory.class);
    }

    @Override
    public Observable<ApiResponse> helpIssuesCreate(String title, String text) {
        RequestParams params = createRequestParams("help.issues.create");
        params.put("title", title);
        params.put("text", text);
        // Every issue created here carries the same fixed tag.
        params.put("tags", "android_beta_feedback");
        return createRequestObservable(params, ApiResponse.class);
    }

    /**
     * Blocking helper: I/O failures are wrapped in ApiCallException, while non-200 codes and parse
     * errors already arrive as ApiCallException from convertResponseToModel. The ok flag is not
     * checked, so a failed API result is returned as a normal model.
     */
    @DebugLog
    protected <T> T post(RequestParams requestParams, Class<T> modelClass) throws ApiCallException {
        try {
            Response response = httpClient.post(requestParams);
            return convertResponseToModel(requestParams, modelClass, response);
        } catch (IOException e) {
            throw new ApiCallException("Unable to perform an API call.", e);
        }
    }

    @DebugLog
    protected <T> void post(final RequestParams params, final Class<T> modelClass, final ApiCallback<T> callback) {
        httpClient.postAsync(params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                onError(e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Without a callback the body is closed unread rather than left open, so the
                    // connection is released even though nothing consumes the result.
                    if (callback != null) {
                        T model = convertResponseToModel(params, modelClass, response);
                        callback.onSuccess(model);
                    } else {
                        response.body().close();
                    }
                } catch (ApiCallException e) {
                    onError(e);
                } catch (IOException e) {
                    onError(e);
                }
            }

            // Passes only the exception message, which can be null, so callers receive no stack
            // trace or exception type. Unlike the Observable path, a parsed response whose ok flag
            // is false still goes to onSuccess.
            private void onError(Exception e) {
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Each subscription calls postAsync anew, so subscribing twice sends the request twice.
     * Results are emitted only while the subscriber is still subscribed.
     */
    protected <T extends ApiResponse> Observable<T> createRequestObservable(final RequestParams params, final Class<T> modelClass) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                httpClient.postAsync(params, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        if (!subscriber.isUnsubscribed()) {
                            // Transport failures are wrapped with the request URL as the message,
                            // so the subscriber can see which call failed.
                            subscriber.onError(new ApiCallException(request.urlString(), e));
                        }
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        try {
                            // The body is parsed before the subscription check, so it is fully
                            // read and closed even when the subscriber has already left.
                            T responseModel = convertResponseToModel(params, modelClass, response);
                            if (!subscriber.isUnsubscribed()) {
                                // A well-formed response whose ok flag is false becomes an
                                // ApiResponseError carrying the server's error string, so onNext
                                // only ever receives successful results.
                                if (!responseModel.isOk()) {
                                    subscriber.onError(new ApiResponseError(responseModel.getError()));
                                } else {
                                    subscriber.onNext(responseModel);
                                    subscriber.onCompleted();
                                }
                            }
                        } catch (ApiCallException e) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(e);
                            }
                        } catch (IOException e) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(e);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared parser for every request style: status check, charset choice, optional debug logging,
     * then JSON inflation into the given class.
     */
    protected <T> T convertResponseToModel(RequestParams requestParams, Class<T> modelClass, Response response) throws IOException,
            ApiCallException {

        final int code = response.code();
        // Any status other than exactly 200 fails, including other 2xx codes; for example a 404 on
        // auth.test closes the body and throws with code 404 and that method name.
        if (code != 200) {
            response.body().close();
            throw new ApiCallException("Non-200 http response code: " + code
                            + " from: " + requestParams.getApiMethod());
        }

        ResponseBody responseBody = response.body();
        // UTF-8 is the fallback; a charset declared in the response's Content-Type replaces it,
        // and the chosen charset is used for both logging and parsing.
        Charset charset = Charset.forName("UTF-8");
        if (responseBody.contentType() != null) {
            charset = responseBody.contentType().charset(charset);
        }

        InputStream is;
        // Debug mode reads the entire body into memory so it can be logged and then parsed again
        // from a byte array; normal mode streams the body straight into the parser.
        if (DEBUG_MODE) {
            byte[] jsonData = responseBody.bytes();
            logResponse(code, new String(jsonData, charset), requestParams);
            is = new ByteArrayInputStream(jsonData);
        } else {
            is = response.body().byteStream();
        }

        // The stream is closed in the finally block whether parsing succeeds, throws
        // JsonParseException, or fails with another runtime exception.
        try {
            return gsonInflater.inflate(new InputStreamReader(is, charset), modelClass);
        } catch (JsonParseException e) {
            throw new ApiCallException("Can't parse json response", e);
        } finally {
            is.close();
        }
    }

    /**
     * Repeats the DEBUG_MODE check, so a call from anywhere else logs nothing while debug mode is
     * off.
     */
    protected void logResponse(final int responseCode, final String response, RequestParams params) {
        if (DEBUG_MODE) {
            Timber.d("method: [" + params.getApiMethod()
                    + "] code: [" + responseCode + "] content: " + response);
        }
    }

    /**
     * Affects only responses parsed after the change; a response already being read keeps the mode
     * it started with.
     */
    public void setDebugMode(boolean value) {
        DEBUG_MODE = value;
    }
}
