/*
 * newInstance stores the url in the fragment arguments, and onCreateView reads it back to build
 * and load the view, so the fragment only works when made through newInstance.
 */
package com.Slack.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.base.Preconditions;

/**
 * Shows one web page over the whole content area; links open in the same view.
 */
public class FullScreenWebviewFragment extends BaseFragment {

    private static final String ARG_URL = "url";

    public static FullScreenWebviewFragment newInstance(String url) {
        Bundle args = new Bundle();
        // A null url fails here, when the fragment is created, rather than later in onCreateView.
        args.putString(ARG_URL, Preconditions.checkNotNull(url));
        FullScreenWebviewFragment fragment = new FullScreenWebviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // Any WebViewClient at all makes the WebView load followed links itself instead of passing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(ARG_URL));
        return webView;
    }
}
