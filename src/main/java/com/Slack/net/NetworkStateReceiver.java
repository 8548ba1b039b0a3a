/*
 * Turns a network-change broadcast into an Otto bus event. On each broadcast it asks
 * ConnectionManager.hasNetwork and posts NETWORK_AVAILABLE only when a network is present, so
 * losing the network posts nothing.
 */
package com.Slack.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Slack.mgr.ConnectionManager;
import com.Slack.mgr.bus.ConnectionBusEvent;
import com.squareup.otto.Bus;

/**
 * Broadcast Receiver for any network-related changes.
 *
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private final Bus bus;

    public NetworkStateReceiver(Bus bus) {
        this.bus = bus;
    }

    @Override public void onReceive(Context context, Intent intent) {
        if (ConnectionManager.hasNetwork(context)) {
            bus.post(new ConnectionBusEvent(ConnectionManager.ConnState.NETWORK_AVAILABLE));
        }
    }
}
