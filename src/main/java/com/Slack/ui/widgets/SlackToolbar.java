/*
 * Toolbar that takes its colors from a SideBarTheme and hosts one BaseToolbarModule as its
 * content. The theme is chosen at construction and can be swapped with updateTheme. applyTheme
 * sets the background at once and defers theming of the module and the icons with post. Tinting
 * covers image buttons that are direct children, the overflow button found by its content
 * description, and the menu items passed to tintMenuIcons. Title and subtitle calls are forwarded
 * to the module.
 */
package com.Slack.ui.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import com.Slack.R;
import com.Slack.SlackApp;
import com.Slack.persistence.Account;
import com.Slack.persistence.AccountManager;
import com.Slack.ui.BaseActivity;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.utils.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlackToolbar extends Toolbar {
    SideBarTheme sideBarTheme;
    private BaseToolbarModule module;
    private ViewTreeObserver.OnGlobalLayoutListener overflowLayoutListener;

    public SlackToolbar(Context context) {
        super(context);
        init();
    }

    public SlackToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlackToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Edit mode and contexts that are not a BaseActivity get a theme built from resource defaults.
     * Otherwise the shared instance comes from the active account's user scope, or from the app
     * scope when no account is active.
     */
    private void init() {
        if (isInEditMode()) {
            sideBarTheme = new SideBarTheme(getContext(), null);
        } else if (getContext() instanceof BaseActivity) {
            SlackApp slackApp = (SlackApp) getContext().getApplicationContext();
            Account account = slackApp.getAppScope(AccountManager.class).getActiveAccount();
            if (account != null) {
                sideBarTheme = slackApp.getUserScope(account.getUserId(), SideBarTheme.class);
            } else {
                sideBarTheme = slackApp.getAppScope(SideBarTheme.class);
            }
        } else {
            sideBarTheme = new SideBarTheme(getContext(), null);
        }

        applyTheme();
    }

    /**
     * This runs from the constructor, before any module exists. The posted runnable runs after the
     * current call returns, so a module set with setModule in the meantime is themed too.
     */
    public void applyTheme() {
        setBackgroundColor(sideBarTheme.getColumnBgColor());

        post(new Runnable() {
            @Override
            public void run() {
                if (module != null) {
                    module.applyTheme(sideBarTheme);
                }
                tintNonMenuIcons();
            }
        });
    }

    public void updateTheme(SideBarTheme sideBarTheme) {
        this.sideBarTheme = sideBarTheme;
        applyTheme();
    }

    public void tintNonMenuIcons() {
        int tintColour = sideBarTheme.getTextColor();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child instanceof ImageButton) {
                ImageButton button = (ImageButton) child;
                UiUtils.tintDrawable(button.getDrawable(), tintColour);
            }
        }

        setOverflowButtonColor(tintColour);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setOverflowButtonColor(final int tintColour) {
        // The overflow button lives in the window's view tree and may not exist yet. A global
        // layout listener therefore searches for it by the accss_overflow content description on
        // each layout until it is found, then removes itself.
        final String overflowDescription = getContext().getString(R.string.accss_overflow);
        if (!(getContext() instanceof Activity)) {
            return;
        }
        final ViewGroup decorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        // Drops any listener left by an earlier call, so repeated theming does not stack listeners
        // on the same observer.
        removeOverflowLayoutListener(viewTreeObserver);
        overflowLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ArrayList<View> outViews = new ArrayList<>();
                decorView.findViewsWithText(outViews, overflowDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                if (!outViews.isEmpty()) {
                    // Only the first match is tinted, and it must be an AppCompatImageView for
                    // this cast to succeed.
                    AppCompatImageView overflow = (AppCompatImageView) outViews.get(0);
                    UiUtils.tintDrawable(overflow.getDrawable(), tintColour);
                    removeOverflowLayoutListener(viewTreeObserver);
                }
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(overflowLayoutListener);
    }

    private void removeOverflowLayoutListener(ViewTreeObserver observer) {
        // Returns when no listener is registered or the observer is no longer alive, since
        // removing a listener from a dead ViewTreeObserver throws IllegalStateException.
        if (overflowLayoutListener == null || !observer.isAlive()) {
            return;
        }
        // The removeOnGlobalLayoutListener name exists only from API 16; older versions use the
        // deprecated spelling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeGlobalOnLayoutListener(overflowLayoutListener);
        } else {
            observer.removeOnGlobalLayoutListener(overflowLayoutListener);
        }
        // Cleared so that the next call's null check skips removal.
        overflowLayoutListener = null;
    }

    public void tintMenuIcons(Menu menu) {
        tintMenuIcons(menu, Arrays.asList(-1));
    }

    public void tintMenuIcons(Menu menu, List<Integer> excludes) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Hidden items, excluded ids and items without an icon are skipped. The rest are
            // tinted with the theme text color, the same color used for the toolbar buttons.
            if (!item.isVisible() || excludes.contains(item.getItemId()) || item.getIcon() == null) {
                continue;
            }
            UiUtils.tintDrawable(item.getIcon(), sideBarTheme.getTextColor());
        }
    }

    /**
     * Passing the current module does nothing. The new module is not themed here;
     * module.applyTheme runs only from the runnable that applyTheme posts.
     */
    public void setModule(BaseToolbarModule newModule) {
        if (module != newModule) {
            removeView(module);

            module = newModule;
            addView(module);
        }
    }

    /**
     * Resolves the theme's actionBarSize and converts it to pixels, or returns 0 when the
     * attribute cannot be resolved.
     */
    private int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * This overrides Toolbar's own title handling, so a title reaches only the module and is
     * dropped while no module is set.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (module != null) {
            module.setTitle(title);
        }
    }

    public void setSubtitle(String shouldShowChannelSubtitle) {
        if (module != null) {
            module.setSubtitle(shouldShowChannelSubtitle);
        }
    }
}
