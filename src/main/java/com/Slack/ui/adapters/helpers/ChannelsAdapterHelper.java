/*
 * Filters a channel collection by a ChannelListFilter value. Only IS_MEMBER narrows the data: it
 * keeps the non-null channels whose isMember is true. IS_OPEN, NO_FILTER and any other value
 * return the input as it was passed. A null filterType throws NullPointerException from
 * checkNotNull.
 */
package com.Slack.ui.adapters.helpers;

import android.support.annotation.Nullable;

import com.Slack.model.Channel;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.Collection;

import javax.inject.Inject;

public class ChannelsAdapterHelper {
    @Inject
    public ChannelsAdapterHelper() {
    }


    public static Collection<Channel> filter(Collection<Channel> data, ChannelListFilter filterType) {
        Preconditions.checkNotNull(filterType);
        switch (filterType) {
            case IS_MEMBER:
                // Guava's Collections2.filter returns a live filtered view backed by data, not a
                // copy, so later changes to data show through it.
                data = Collections2.filter(data, new Predicate<Channel>() {
                    @Override
                    public boolean apply(@Nullable Channel input) {
                        return input != null && input.isMember();
                    }

                });
                break;

            case IS_OPEN:
            case NO_FILTER:
            default:
                break;
        }
        return data;
    }
}
