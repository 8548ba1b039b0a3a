/*
 * Builds one list row for a file: thumbnail or type icon, title, bold author with date, and the
 * conversations it is shared in. The constructor requires a BaseActivity, uses it to fill the
 * injected store, prefs and formatter, then resolves the sharing text and the uploader once, and
 * getView only reads those cached values. Binding follows the holder pattern, setting each view's
 * state in both branches, and reattaches a click listener that opens the file's details screen.
 */
package com.Slack.ui.adapters.rows;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.mgr.msgformatting.MessageTokenizer;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.File;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.BaseActivity;
import com.Slack.ui.FileDetailsActivity;
import com.Slack.utils.FileUtils;
import com.Slack.utils.MessageUtils;
import com.Slack.utils.TimeUtils;
import com.Slack.utils.UiUtils;
import com.Slack.utils.UserUtils;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import hugo.weaving.DebugLog;

import javax.inject.Inject;

public class FileInfoRow implements Row {

    private static final int FILE_THUMBNAIL_CORNER_RADIUS = 1;
    private final int layout;
    private final File file;
    private User user;
    private String sharedIn;
    private final int viewType;

    @Inject PersistentStore persistentStore;
    @Inject PrefsManager prefsManager;
    @Inject MsgFormatter messageFormatter;

    @DebugLog
    public FileInfoRow(Context context, int viewType, @NonNull File file) {
        this.file = file;
        this.viewType = viewType;
        layout = R.layout.search_file_row;
        // Guava throws IllegalStateException for any other context. Injection must happen before
        // the next two lines, which both read the injected persistentStore and prefsManager.
        Preconditions.checkState(context instanceof BaseActivity);
        ((BaseActivity) context).injectUserScoped(this);
        sharedIn = FileUtils.getMsgChannelsSharedIn(persistentStore, this.file, prefsManager);
        user = MessageUtils.getUser(file.getUser(), persistentStore);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        final ViewHolder viewHolder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Without a thumb_80 value the file-type icon is shown centred; otherwise the thumbnail is
        // loaded into a file_thumb_size square with the placeholder. Scale type is set in both
        // branches because a recycled ImageView keeps the previous one.
        if (Strings.isNullOrEmpty(file.getThumb_80())) {
            viewHolder.fileThumb.setImageResource(FileUtils.getFileTypeIcon(file.getFiletype()));
            viewHolder.fileThumb.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            int fileThumbSize = (int) context.getResources().getDimension(R.dimen.file_thumb_size);
            UiUtils.setImageWithResizeAndRoundedTransform(viewHolder.fileThumb,
                    file.getThumb_80(),
                    FILE_THUMBNAIL_CORNER_RADIUS,
                    fileThumbSize,
                    fileThumbSize,
                    R.drawable.file_thumb_placeholder);
            viewHolder.fileThumb.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        MsgFormatter.Options options = new MsgFormatter.Options.OptionsBuilder()
                .tokenizerMode(MessageTokenizer.Mode.NOMRKDWN)
                .build();
        UiUtils.setFormattedText(messageFormatter, viewHolder.fileName, file.getTitle(), options);

        final String author;
        // A null user yields an empty author, so the info line then starts with the separator: " •
        // " followed by the date.
        if (user != null) {
            author = UserUtils.getDisplayName(prefsManager, user, false);
        }
        else {
            author = "";
        }
        final String date = TimeUtils.getDateWithTime(file.getTimestamp(), prefsManager.getUserPrefs());

        SpannableStringBuilder ssb = new SpannableStringBuilder(author);
        // The bold span covers only the author: with an author of 4 characters it spans 0 to 4,
        // and SPAN_EXCLUSIVE_EXCLUSIVE keeps the text appended next from growing it. An empty
        // author gives a zero-length span.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(" \u2022 ").append(date);

        UiUtils.setTextAndVisibility(viewHolder.fileInfo, ssb);

        // The shared-in line is hidden when there is no sharing text; otherwise both the string
        // resource and the left drawable depend on whether the file is public.
        if (Strings.isNullOrEmpty(sharedIn)) {
            viewHolder.fileSharedIn.setVisibility(View.GONE);
        } else {
            viewHolder.fileSharedIn.setVisibility(View.VISIBLE);
            UiUtils.setTextAndVisibility(viewHolder.fileSharedIn, context.getString(
                    file.isPublic() ? R.string.shared_in : R.string.private_in, sharedIn));
            // Passing 0 for a public file clears any eye icon left on a recycled view.
            viewHolder.fileSharedIn.setCompoundDrawablesWithIntrinsicBounds(
                    file.isPublic() ? 0 : R.drawable.eye_g, 0, 0, 0);
        }

        // Replaced on every bind so a recycled view opens the file of the row now bound, captured
        // through the final file and context.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(FileDetailsActivity.getStartingIntent(context, file));
            }
        });

        return convertView;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    static class ViewHolder {
        @InjectView(R.id.search_file_thumb) ImageView fileThumb;
        @InjectView(R.id.search_file_name) TextView fileName;
        @InjectView(R.id.search_file_info) TextView fileInfo;
        @InjectView(R.id.search_file_sharedin) TextView fileSharedIn;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
