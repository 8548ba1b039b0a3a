/*
 * Shows a searchable list of channels, groups, users and channels the user has not joined, and
 * reports the chosen item's id to the hosting activity. onCreateView wires the text field and
 * builds the adapter, onActivityCreated attaches it to the list, and onResume starts the loader.
 * The loader's result fills the adapter and completes loaderDoneSubject. That subject gates a
 * one-time reveal: the keyboard appears and the list fades in only after 500 ms have passed and
 * loading has finished. Typing filters the adapter, and a tap or the GO key passes the id of a
 * user or multiparty channel to JumpToSelectionListener.
 */
package com.Slack.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.Slack.R;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.User;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.BaseActivity;
import com.Slack.ui.adapters.JumpToAdapter;
import com.Slack.ui.containers.JumpToListContainer;
import com.Slack.ui.controls.AutoCompleteTextViewExtended;
import com.Slack.ui.loaders.JumpToListLoader;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.utils.UiUtils;
import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.subjects.AsyncSubject;

import timber.log.Timber;

public class JumpToFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JumpToListContainer> {

    /**
     * Argument key for the transition name given to newInstance and read back in onCreateView.
     */
    private static final String EXTRA_TRANSITION_NAME = "extra_transition_name";

    @InjectView(R.id.jump_to_edit_text) AutoCompleteTextViewExtended jumpToTextView;
    @InjectView(R.id.clear) ImageView clearButton;
    @InjectView(R.id.channel_list) PinnedSectionListView channelList;

    @Inject PersistentStore persistentStore;
    @Inject LoggedInUser loggedInUser;
    @Inject PrefsManager prefsManager;
    @Inject SideBarTheme sideBarTheme;

    /**
     * An AsyncSubject holds its last value and emits it only once onCompleted is called, including
     * to subscribers that arrive later. This lets the reveal below work whether the load ends
     * before or after the timer.
     */
    private AsyncSubject loaderDoneSubject = AsyncSubject.create();

    private JumpToSelectionListener jumpToSelectionListener;

    private JumpToAdapter adapter;

    public static Fragment newInstance(String transitionName) {
        Fragment jumpToFragment = new JumpToFragment();

        Bundle args = new Bundle();
        // The name is kept in the arguments bundle rather than a field, so it is still there when
        // the fragment is recreated from saved state.
        args.putString(EXTRA_TRANSITION_NAME, transitionName);
        jumpToFragment.setArguments(args);

        return jumpToFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the adapter and loaderDoneSubject across activity
        // recreation, while onAttach and onCreateView still run again for the new activity.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time rather than on the first selection.
        if (!(activity instanceof JumpToSelectionListener)) {
            throw new ClassCastException(activity.getLocalClassName() +
                    " must implement JumpToSelectionListener");
        }

        jumpToSelectionListener = (JumpToSelectionListener) activity;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_jump_to, container, false);
        ButterKnife.inject(this, v);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setTransitionName exists only from API 21, so older devices skip it. getArguments
            // must hold the value put in by newInstance.
            jumpToTextView.setTransitionName(getArguments().getString(EXTRA_TRANSITION_NAME));
        }

        jumpToTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The hint is blanked while the field has focus and restored from the string
                // resource when focus leaves.
                if (hasFocus) {
                    ((AutoCompleteTextViewExtended) view).setHint("");
                } else {
                    ((AutoCompleteTextViewExtended) view).setHint(R.string.jump_to);
                }
            }
        });

        // When the back key closes the keyboard, focus moves to the list, so the field loses focus
        // and its hint comes back.
        jumpToTextView.setOnEditTextImeBackListener(new AutoCompleteTextViewExtended.EditTextImeBackListener() {
            @Override
            public void onImeBack(AutoCompleteTextViewExtended query, String text) {
                // clear focus on the AutoCompleteTextView
                channelList.requestFocus();
            }
        });
        jumpToTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the GO action is consumed; returning false for any other action leaves it
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // With items present, GO opens the first entry, stepping past a String header
                    // at position 0. For example, a list of a header then a channel selects
                    // position 1. An empty list only closes the keyboard.
                    if (channelList.getCount() > 0) {
                        // Select first item in list (past a leading "not a member" header)
                        handleItemClick(channelList.getItemAtPosition(0) instanceof String ? 1 : 0);
                    } else {
                        UiUtils.closeKeyboard(textView.getContext(), textView.getWindowToken());
                    }
                    handled = true;
                }
                return handled;
            }
        });

        ((BaseActivity) getActivity()).scheduleStartPostponedTransition(jumpToTextView);

        // Each view creation builds a fresh adapter, which is given to the list in
        // onActivityCreated and filled in onLoadFinished.
        adapter = new JumpToAdapter(getResources(), prefsManager, sideBarTheme);

        // wait at least 500ms and for the loader to finish before showing the keyboard and list
        bind(Observable.timer(500, TimeUnit.MILLISECONDS)
                .concatWith(loaderDoneSubject)
                .takeLast(1))
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                        //no-op
                    }

                    @Override
                    public void onError(final Throwable e) {
                        Timber.e(e.getMessage(), e);
                    }

                    // The stream above emits once. timer gives one tick after 500 ms, concatWith
                    // subscribes to loaderDoneSubject only after that, and takeLast(1) passes on
                    // just the final item once both complete. A load that ends at 200 ms is shown
                    // at about 500 ms; one that ends at 900 ms is shown at about 900 ms.
                    @Override
                    public void onNext(final Object justFinishedItem) {
                        // show keyboard
                        UiUtils.showKeyboard(jumpToTextView.getContext(), jumpToTextView);

                        // animate in the channel list
                        int translationY = getResources().getDimensionPixelOffset(R.dimen.jump_to_translation_y_by);
                        // The list starts transparent and shifted down by the dimension offset,
                        // then animates to full opacity and its resting position. fast_out_slow_in
                        // exists only from API 21, so older versions fall back to decelerate.
                        channelList.setVisibility(View.VISIBLE);
                        channelList.setAlpha(0f);
                        channelList.setTranslationY(translationY);
                        channelList.animate()
                                .alpha(1f)
                                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                                .translationY(0)
                                .setInterpolator(AnimationUtils.loadInterpolator(channelList.getContext(), android.os.Build.VERSION.SDK_INT >= 21 ? android.R.interpolator.fast_out_slow_in : android.R.anim.decelerate_interpolator));
                    }
                });
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // TODO: fix shadow
        channelList.setShadowVisible(false);

        channelList.setAdapter(adapter);
        // Taps go through handleItemClick, the same path the GO key uses.
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                handleItemClick(position);
            }
        });

        channelList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only a finger drag hides the keyboard; fling and idle states are ignored.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    // hide keyboard if user scrolls list when keyboard is visible
                    UiUtils.closeKeyboard(absListView.getContext(), absListView.getWindowToken());
                    absListView.requestFocus(); // request focus on list here so text box doesn't grab focus
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // no-op
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLoader with id 0 reuses an existing loader, which hands back its last result, and
        // otherwise creates one through onCreateLoader.
        initChannelListLoader();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so handleItemClick does nothing while no activity is attached.
        jumpToSelectionListener = null;
    }

    @OnClick(R.id.back)
    public void onBackClick(View v) {
        UiUtils.closeKeyboard(v.getContext(), v.getWindowToken());
        // On API 21 and later this runs the exit transition before finishing; earlier versions
        // just finish.
        ActivityCompat.finishAfterTransition(getActivity());
    }

    @OnClick(R.id.clear)
    public void onClearClick(View v) {
        // TextView treats null as empty text, so this fires onJumpToTextChanged, which hides the
        // clear button and passes empty text to the adapter's filter.
        jumpToTextView.setText(null);
    }

    @OnTextChanged(R.id.jump_to_edit_text)
    public void onJumpToTextChanged(CharSequence s) {
        if (s != null && s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the text field does not
            // shift as text comes and goes.
            clearButton.setVisibility(View.INVISIBLE);
        }
        adapter.filterItems(s);
    }

    /**
     * Maps a list position to an id. Users and multiparty channels both give their getId, and any
     * other item, such as a String header, throws IllegalStateException.
     */
    private void handleItemClick(int position) {
        if (jumpToSelectionListener != null) {
            Object selectedItem = channelList.getItemAtPosition(position);
            if (selectedItem instanceof User) {
                jumpToSelectionListener.jumpToSelectedChannel(((User) selectedItem).getId());
            } else if (selectedItem instanceof MultipartyChannel) {
                jumpToSelectionListener.jumpToSelectedChannel(((MultipartyChannel) selectedItem).getId());
            } else {
                throw new IllegalStateException("Unknown item type clicked");
            }
        }
    }

    private void initChannelListLoader() {
        // One loader with id 0 and no arguments serves the whole screen.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<JumpToListContainer> onCreateLoader(int id, Bundle args) {
        // Uses the injected store, user and prefs, so injection must have run before the loader is
        // first requested.
        return new JumpToListLoader(getActivity(), persistentStore, loggedInUser, prefsManager);
    }

    @Override
    public void onLoadFinished(Loader<JumpToListContainer> loader, JumpToListContainer data) {
        // The current query text is passed along with the four lists.
        adapter.setData(
                data.getChannelList(),
                data.getUserList(),
                data.getGroupList(),
                data.getChannelNotMemberList(),
                jumpToTextView.getText());

        // Both calls are needed, because an AsyncSubject emits nothing until it completes. The
        // emitted object carries no data and serves only as the done signal.
        loaderDoneSubject.onNext(new Object());
        loaderDoneSubject.onCompleted();
    }

    /**
     * Nothing is cleared, so the adapter keeps the last lists.
     */
    @Override
    public void onLoaderReset(Loader<JumpToListContainer> loader) {
        // no-op
    }

    /**
     * Implemented by the host activity, as onAttach enforces; it receives the id of the chosen
     * user or channel.
     */
    public interface JumpToSelectionListener {
        void jumpToSelectedChannel(String id);
    }

    public interface JumpToListener {
        void jumpToClicked(View jumpToTextView, String transitionName);
    }
}
