package com.Slack.ui.dialogfragments;

import android.app.Activity;
import android.app.DialogFragment;

import com.Slack.ui.BaseActivity;

/**
 * Base of the signed-in dialogs: injects user-scope members as soon as the dialog attaches, so
 * they are ready in onCreateDialog. The host must be a BaseActivity.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((BaseActivity) activity).injectUserScoped(this);
    }
}
