/*
 * Adapter that draws autocomplete suggestion rows, each showing a string with an optional image
 * and status dot. The constructor requires a BaseActivity context so that it can inject the emoji
 * and image-loading services. getView reuses rows through a ViewHolder stored in the row's tag,
 * then picks a display by the string's prefix. "@" entries look up a matching user and show an
 * avatar plus an away or available dot. ":" entries load an emoji image. Any other entry shows its
 * text alone.
 */
package com.Slack.ui.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.mgr.emoji.EmojiLoadRequest;
import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.model.User;
import com.Slack.ui.BaseActivity;
import com.Slack.utils.UiUtils;
import com.google.common.base.Preconditions;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class MessageAutoCompleteListAdapter extends ArrayAdapter<String> {
    @Inject EmojiManager emojiManager;
    @Inject Picasso picasso;

    private List<User> users;

    public MessageAutoCompleteListAdapter(Context context, int resource, List<String> objects, List<User> users) {
        super(context, resource, objects);
        // checkState throws IllegalStateException for any other context type, before the cast on
        // the next line would be attempted.
        Preconditions.checkState(context instanceof BaseActivity);
        ((BaseActivity) context).injectUserScoped(this);
        this.users = users;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may still have an image load pending from its previous item.
            // Cancelling it keeps that image from landing on this row.
            picasso.cancelRequest(holder.image);
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.autocomplete_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        String value = getItem(position);

        if (value.startsWith("@")) {
            // These broadcast mentions name no single user, so no avatar or status is shown.
            if (value.equals("@channel")
                    || value.equals("@everyone")
                    || value.equals("@group")) {
                hideAvatarAndPresenceIndicator(holder);
            } else {
                User user = null;
                for (User u : users) {
                    // Linear scan over users, and the first match wins. For example, "@ann"
                    // matches a user whose name is ann, and a value equal to a profile's real name
                    // also matches.
                    if (value.equals("@" + u.getName()) || value.equals(u.getProfile().getRealName())) {
                        user = u;
                        break;
                    }
                }
                if (user == null) {
                    hideAvatarAndPresenceIndicator(holder);
                } else {
                    // Drawing the status dot to the right of the text also replaces any dot left
                    // over from this row's previous use.
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            user.isAway() ? R.drawable.status_dot_away : R.drawable.status_dot_available, 0);
                    UiUtils.setUserPic(holder.image, user, R.drawable.ic_person, false);
                }
            }
        } else if (value.startsWith(":")) {
            // Hiding the image first clears a recycled row's avatar and dot. The image is shown
            // again only if the emoji lookup succeeds.
            hideAvatarAndPresenceIndicator(holder);

            // Every colon is removed, so ":smile:" becomes "smile".
            String emojiName = value.replace(":", "");
            EmojiLoadRequest emoji = emojiManager.getEmojiLoadRequest(emojiName);
            if (emoji != null) {
                holder.image.setVisibility(View.VISIBLE);
                emoji.loadInto(holder.image);
            }
        } else {
            hideAvatarAndPresenceIndicator(holder);
        }

        holder.text.setText(value);
        return convertView;
    }

    private void hideAvatarAndPresenceIndicator(ViewHolder holder) {
        holder.image.setVisibility(View.GONE);
        // With all four drawables set to null, the status dot is cleared.
        holder.text.setCompoundDrawables(null, null, null, null);
    }

    static class ViewHolder {
        @InjectView(R.id.img) ImageView image;
        @InjectView(R.id.text) TextView text;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
