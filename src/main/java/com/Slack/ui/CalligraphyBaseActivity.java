/*
 * Wraps the base context with Calligraphy's wrapper before attaching it, so inflated views get
 * Calligraphy's font handling.
 */
package com.Slack.ui;

import android.content.Context;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CalligraphyBaseActivity extends RxActivity {

    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
