package com.Slack.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Slack.model.PersistedMessageObj;
import com.Slack.model.PersistedModelObj;
import com.Slack.ui.adapters.helpers.MessageRowsHelper;
import com.Slack.ui.adapters.rows.ModelObjRow;
import com.Slack.ui.adapters.rows.Row;
import com.Slack.utils.TimeUtils;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * Adapter for the messages list
 */
public class MessagesListAdapter extends BaseAdapter {

    private final Context context;
    private List<Row> rows;
    private PersistedMessageObj latestMessage;
    private final String title;
    private final String msgChannelId;

    /**
     * Timestamp of the last read message in the channel, set through {@link #setLastReadTs(String)}.
     */
    private String lastReadTs;

    public MessagesListAdapter(Activity activity, String title, String channelId, String lastReadTs) {
        context = activity;
        rows = new ArrayList<Row>();
        this.title = title;
        msgChannelId = channelId;
        this.lastReadTs = lastReadTs;
    }

    public void setLastReadTs(String newValue) {
        this.lastReadTs = Preconditions.checkNotNull(newValue);
    }

    public void setMessages(final List<PersistedMessageObj> messages) {
        // Clearing before the empty check means null or empty input leaves an empty list, while
        // latestMessage keeps its old value.
        rows.clear();
        if (messages == null || messages.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        // The list is taken as oldest first; the last entry becomes the neighbour for later
        // appends.
        latestMessage = messages.get(messages.size() - 1);
        rows = processMessagesForDisplay(messages);
        notifyDataSetChanged();
    }

    /**
     * Appends a given message to the adapter, ignoring it if a row with the same local id already exists.
     */
    public void appendMessage(PersistedMessageObj message) {
        Preconditions.checkNotNull(message);
        // A match means a row for this local id is already shown, so the message is dropped and
        // latestMessage stays unchanged.
        int index = findRowIndexForLocalId(message.getLocalId());
        if (index != -1) {
            Timber.w("Ignoring message with duplicate id: %d", index);
        } else {
            // Checked only after the duplicate test, so a failed message that is already shown is
            // ignored rather than rejected.
            Preconditions.checkArgument(!message.isFailed(), "Failed messages should not be appended.");
            rows.addAll(processMessageForDisplay(message, latestMessage));
            // Each appended message becomes the previous message for the next append, which drives
            // its date row.
            latestMessage = message;
            notifyDataSetChanged();
        }
    }

    public void updateMessage(long oldLocalId, PersistedMessageObj latestVersion) {
        int rowIdx = findRowIndexForLocalId(oldLocalId);
        if (rowIdx >= 0) {
            int prevMessageIdx = getPreviousMessageRowIndex(rowIdx);
            PersistedMessageObj prevMessage = getPrevMessage(prevMessageIdx);
            List<Row> rows = processMessageForDisplay(latestVersion, prevMessage);

            // If the rows are the same size, we just update in place, otherwise we do a remove and then add
            if (rowIdx - prevMessageIdx == rows.size()) {
                this.rows.set(rowIdx, rows.get(rows.size() - 1));
            } else {
                // Only the message row is removed; a date row above it stays, and the rebuilt
                // rows, which may add a date row, go in at its position.
                this.rows.remove(rowIdx);
                this.rows.addAll(rowIdx, rows);
            }
            notifyDataSetChanged();
        } else {
            Timber.d("Unable to update data item with local id: %s", oldLocalId);
        }
    }

    public boolean deleteMessage(long localId) {
        int rowIndex = findRowIndexForLocalId(localId);
        boolean success = false;
        if (rowIndex >= 0) {
            // The previous and next messages are rebuilt together so that date and new-messages
            // rows around the gap match the two messages that end up adjacent.
            List<PersistedMessageObj> messages = new ArrayList<PersistedMessageObj>();
            int previousMessageRowIndex = getPreviousMessageRowIndex(rowIndex);
            if (previousMessageRowIndex >= 0) {
                PersistedMessageObj previousMessage = getPrevMessage(previousMessageRowIndex);
                messages.add(Preconditions.checkNotNull(previousMessage));
                // latestMessage is only moved back when a previous message exists; deleting the
                // only message leaves it pointing at the deleted one.
                if (latestMessage.getLocalId() == localId) {
                    //If the one that we are deleting is latest, change to previous message to latestmessage
                    latestMessage = previousMessage;
                }
            }
            int nextMessageRowIndex = getNextMessageRowIndex(rowIndex);
            if (nextMessageRowIndex >= 0) {
                PersistedMessageObj nextMessage = getNextMessage(nextMessageRowIndex);
                messages.add(Preconditions.checkNotNull(nextMessage));
            }
            List<Row> rows = processMessagesForDisplay(messages);
            if (previousMessageRowIndex >= 0) {
                PersistedMessageObj previousMessage = getPrevMessage(previousMessageRowIndex);
                // This removes the previous message from the new list, so it doesn't get inserted again
                Iterator<Row> iterator = rows.iterator();
                while (iterator.hasNext()) {
                    Row row = iterator.next();
                    iterator.remove();
                    if (!MessageRowsHelper.isMetadataRowType(row.getViewType()) &&
                            MessageRowsHelper.getModelObject(row).getLocalId() == previousMessage.getLocalId()) {
                        break;
                    }
                }
            }
            // Drop the stale rows; they are replaced by the rebuilt rows below
            int firstIndexToBeRemoved = (previousMessageRowIndex != -1) ? previousMessageRowIndex : rowIndex;
            int lastIndexToBeRemoved = (nextMessageRowIndex != -1) ? nextMessageRowIndex : rowIndex;

            if (firstIndexToBeRemoved == lastIndexToBeRemoved) {
                this.rows.remove(firstIndexToBeRemoved);
            } else {
                // Removing from the end backwards keeps the lower indices valid. The previous
                // message row, if any, is kept, since the loop stops above it.
                for (int position = lastIndexToBeRemoved; position > previousMessageRowIndex; position--) {
                    this.rows.remove(position);
                }
            }

            // Update the rows list
            this.rows.addAll(previousMessageRowIndex + 1, rows);
            notifyDataSetChanged();
            success = true;
        } else {
            Timber.d("Unable to delete data item with local id: %s", localId);
        }
        return success;
    }

    @Nullable
    public PersistedMessageObj getPrevMessage(int prevMsgRowIdx) {
        for (int i = prevMsgRowIdx;  i >= 0; i--) {
            Row row = rows.get(i);
            if (!MessageRowsHelper.isMetadataRowType(row.getViewType())) {
                return MessageRowsHelper.getModelObject(row);
            }
        }
        return null;
    }

    @Nullable
    public PersistedMessageObj getNextMessage(int nextMsgRowIdx) {
        for (int i = nextMsgRowIdx;  i < rows.size(); i++) {
            Row row = rows.get(i);
            if (!MessageRowsHelper.isMetadataRowType(row.getViewType())) {
                return MessageRowsHelper.getModelObject(row);
            }
        }
        return null;
    }

    /**
     * Returns -1 when only metadata rows, or none, come before the given row.
     */
    private int getPreviousMessageRowIndex(int rowIndex) {
        for (int position = rowIndex - 1; position >= 0; position--) {
            Row row = rows.get(position);
            if (!MessageRowsHelper.isMetadataRowType(row.getViewType())) {
                return position;
            }
        }
        return -1;
    }

    private int getNextMessageRowIndex(int rowIndex) {
        for (int position = rowIndex + 1; position < rows.size(); position++) {
            Row row = rows.get(position);
            if (!MessageRowsHelper.isMetadataRowType(row.getViewType())) {
                return position;
            }
        }
        return -1;
    }

    /**
     * A linear scan that skips metadata rows; the first match wins and -1 means not found.
     */
    private int findRowIndexForLocalId(long localId) {
        for (int i = 0, numRows = rows.size(); i < numRows; i++) {
            Row data = rows.get(i);
            if (MessageRowsHelper.isMetadataRowType(data.getViewType())) {
                continue;
            }
            if (MessageRowsHelper.getModelObject(data).getLocalId() == localId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row data = getItem(position);
        View v = data.getView(convertView, parent);
        v.setLongClickable(true); //TODO: move this into row.getView?
        return v;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Row getItem(int position) {
        return rows.get(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Some Rows (eg: metadata rows) aren't related to a data object.  Rather than trying to make one
     * up, we'll just return 0 for those.
     */
    @Override
    public long getItemId(int position) {
        Row data = getItem(position);
        if (data instanceof ModelObjRow) {
            return ((PersistedModelObj) ((ModelObjRow) data).getModelObject()).getLocalId();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        return MessageRowsHelper.RowType.values().length;
    }

    /**
     * Given  a list of MessageObj, convert it to a list of rows for display. Adds a new messages row if applicable
     *
     */
    private List<Row> processMessagesForDisplay(List<PersistedMessageObj> messages) {
        List<Row> rows = new ArrayList<Row>();
        for (int msgIdx = 0; msgIdx < messages.size(); msgIdx++) {
            PersistedMessageObj msg = messages.get(msgIdx);
            PersistedMessageObj prevMsg = (msgIdx == 0) ? null : messages.get(msgIdx - 1);

            // Add a new messages row if:
            // 1. This is not a pending msg or a failed msg
            // 2. There is no previous message, or the previous message is not after the lastReadTs
            // 3. This message is after the last read timestamp.
            if (!MessageRowsHelper.isPendingOrFailed(msg)
                    && (prevMsg == null || !TimeUtils.tsIsAfter(prevMsg.getModelObj().getTs(), lastReadTs))
                    && TimeUtils.tsIsAfter(msg.getModelObj().getTs(), lastReadTs)) {
                rows.add(MessageRowsHelper.createNewMessagesRow());
            }

            rows.addAll(processMessageForDisplay(msg, prevMsg));
        }

        return rows;
    }

    /**
     * Returns a list of Rows to be displayed for a given {@link com.Slack.model.MessageObj}, taking into account
     * the date(s) of the previous message.
     */
    private List<Row> processMessageForDisplay(PersistedMessageObj messageObj, PersistedMessageObj prevMessageObj) {
        List<Row> rows = new ArrayList<Row>();
        Row date = MessageRowsHelper.getDateRow(messageObj, prevMessageObj);
        if (date != null) {
            rows.add(date);
        }

        rows.add(MessageRowsHelper.getMessageObjRow(messageObj, prevMessageObj, context, msgChannelId, title));
        return rows;
    }

    /**
     *
     * @param ts the timestamp of a message thats sent or being sent
     * @return the index of the last message row whose timestamp is equal to or before ts, or -1 if there is none.
     */
    public int getScrollPositionForMessageTs(String ts) {
        Preconditions.checkNotNull(ts);

        // Scanning from the end finds the latest message at or before ts.
        for (int position = rows.size() - 1; position >= 0; position--) {
            Row row = rows.get(position);
            if (!MessageRowsHelper.isMetadataRowType(row.getViewType())) {
                PersistedMessageObj messagePmo = MessageRowsHelper.getModelObject(row);
                final String messageTs = messagePmo.getModelObj().getTs();
                if (ts.equals(messageTs) || TimeUtils.tsIsAfter(ts, messageTs)) {
                    return position;
                }
            }
        }
        return -1;
    }
}
