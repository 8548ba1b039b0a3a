/*
 * Supplies the four tabs of the home pager: channels pane, DM list, mentions and starred items,
 * each created fresh by getItem. Tab titles carry no text. getPageTitle returns a one-character
 * string covered by an icon span, tinted with the side bar theme's lock colour for the active or
 * inactive state according to activeTabPosition.
 */
package com.Slack.ui.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.ViewGroup;

import com.Slack.R;
import com.Slack.ui.fragments.BaseFragment;
import com.Slack.ui.fragments.ChannelsPaneFragment;
import com.Slack.ui.fragments.DmListFragment;
import com.Slack.ui.fragments.MentionsFragment;
import com.Slack.ui.fragments.StarredItemsFragment;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.utils.UiUtils;

import timber.log.Timber;

public class HomePagerAdapter extends SlackFragmentStatePagerAdapter {
    private int[] iconResId = {R.drawable.ic_home_24dp, R.drawable.ic_dm_24dp,
                               R.drawable.ic_mentions_24dp, R.drawable.ic_star_24dp};
    private Context context;
    private int activeTabPosition;
    private SideBarTheme sideBarTheme;

    public HomePagerAdapter(FragmentManager fm, Context context, SideBarTheme sideBarTheme, int activeTabPosition) {
        super(fm);
        // Keeps the application context rather than the one passed in, so the adapter holds no
        // reference to a shorter-lived context.
        this.context = context.getApplicationContext();
        this.activeTabPosition = activeTabPosition;
        this.sideBarTheme = sideBarTheme;
    }

    @Override public Fragment getItem(int i) {
        Timber.v("getItem: %d", i);
        BaseFragment fragment;
        switch (i) {
            case 0:
                fragment = ChannelsPaneFragment.newInstance();
                break;
            case 1:
                fragment = DmListFragment.newInstance();
                break;
            case 2:
                fragment = MentionsFragment.newInstance();
                break;
            case 3:
                fragment = StarredItemsFragment.newInstance();
                break;
            // Positions outside 0 to 3 fall back to the channels pane.
            default:
                fragment = ChannelsPaneFragment.newInstance();
        }
        return fragment;
    }

    @Override public int getCount() {
        return 4;
    }

    @Override public CharSequence getPageTitle(int position) {
        // The single space is the character the icon span replaces; without it there would be no
        // range to span.
        SpannableString sb = new SpannableString(" ");
        sb.setSpan(createIconSpan(position), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public int getActiveTabPosition() {
        return activeTabPosition;
    }

    /**
     * Only stores the position; titles already returned keep their old tint until getPageTitle is
     * called again.
     */
    public void setActiveTabPosition(int activeTabPosition) {
        this.activeTabPosition = activeTabPosition;
    }

    private ImageSpan createIconSpan(int position) {
        // Position indexes iconResId directly, so it has to be 0 to 3, matching getCount.
        Drawable image = context.getResources().getDrawable(iconResId[position]);
        // ImageSpan draws the drawable inside its bounds, so the bounds are set to the intrinsic
        // size first.
        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        UiUtils.tintDrawable(image, sideBarTheme.getLockColor(position == activeTabPosition));
        return new ImageSpan(image, DynamicDrawableSpan.ALIGN_BOTTOM);
    }
}
