/*
 * Row for messages whose attachments show a pretext, a colored vertical line and a list of field
 * rows. Each field row holds one field, or two adjacent fields that are both short side by side.
 * getNumOfFieldRowsNeeded and setFieldData apply the same pairing rule, so the number of rows
 * counted matches the number filled. setAttachmentData fills the rows an attachment view already
 * has, inflates more when needed and hides the surplus, just as the base class does for whole
 * attachments.
 */
package com.Slack.ui.adapters.rows;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.model.Message;
import com.Slack.model.PersistedMessageObj;
import com.Slack.ui.controls.ClickableLinkTextView;
import com.Slack.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class AttachmentFieldsRow extends AttachmentBaseRow {

    /**
     * One field row with two slots. When only the first slot is used, the second gets zero layout
     * weight so the first can take the whole row.
     */
    static class FieldViewHolder {
        @InjectView(R.id.field1) View field1;
        @InjectView(R.id.field_title1) TextView fieldTitle1;
        @InjectView(R.id.field_data1) TextView fieldData1;
        @InjectView(R.id.field2) View field2;
        @InjectView(R.id.field_title2) TextView fieldTitle2;
        @InjectView(R.id.field_data2) TextView fieldData2;

        /**
         * Root of the row, shown or hidden as a whole.
         */
        View parent;

        void setVisibility(int visibility) {
            parent.setVisibility(visibility);
        }

        FieldViewHolder(View attachmentView) {
            parent = attachmentView;
            ButterKnife.inject(this, attachmentView);
            // LinkMovementMethod lets links inside the formatted titles and values be tapped.
            fieldTitle1.setMovementMethod(LinkMovementMethod.getInstance());
            fieldData1.setMovementMethod(LinkMovementMethod.getInstance());
            fieldTitle2.setMovementMethod(LinkMovementMethod.getInstance());
            fieldData2.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    static class FieldsAttachmentViewHolder extends AttachmentViewHolder {
        @InjectView(R.id.attachment_vertical_line) View attachmentVerticalLine;
        @InjectView(R.id.attachment_pretext) ClickableLinkTextView attachmentPretext;
        @InjectView(R.id.attachment_fields_holder) LinearLayout attachmentFieldsHolder;

        List<FieldViewHolder> fields = new ArrayList<FieldViewHolder>();

        View parent;

        @Override
        protected void setVisibility(int visibility) {
            parent.setVisibility(visibility);
        }

        /**
         * The attachment view comes with three field rows; setAttachmentData appends any further
         * rows to fields.
         */
        FieldsAttachmentViewHolder(View attachmentView) {
            parent = attachmentView;
            ButterKnife.inject(this, attachmentView);
            // add 3 field views
            fields.add(new FieldViewHolder(attachmentFieldsHolder.findViewById(R.id.attachment_fields1)));
            fields.add(new FieldViewHolder(attachmentFieldsHolder.findViewById(R.id.attachment_fields2)));
            fields.add(new FieldViewHolder(attachmentFieldsHolder.findViewById(R.id.attachment_fields3)));
        }
    }

    public AttachmentFieldsRow(Context context, int rowType, PersistedMessageObj msgModelObj, String msgChannelId) {
        super(context, rowType, msgModelObj, R.layout.attachment_fields_row, R.layout.attachment_fields, msgChannelId);
    }

    /**
     * A recycled view whose first attachment holder came from another subclass would fail the cast
     * in setAttachmentData. Passing null instead makes the base class inflate a fresh view. get(0)
     * exists because the base class seeds each new holder with three attachment holders.
     */
    @Override
    public View getView(View convertView, ViewGroup parent) {
        // check if first attachment is of right view holder type
        if (convertView != null && convertView.getTag() instanceof AttachmentBaseRow.ViewHolder &&
                ((ViewHolder) convertView.getTag()).attachments.get(0) instanceof FieldsAttachmentViewHolder) {
            return super.getView(convertView, parent);
        } else {
            return super.getView(null, parent);
        }
    }

    @Override
    protected AttachmentViewHolder getAttachmentViewHolder(View attachmentView) {
        return new FieldsAttachmentViewHolder(attachmentView);
    }

    @Override
    protected void setAttachmentData(Message.Attachment attachment, AttachmentViewHolder baseAttachmentHolder) {

        // The cast holds because every holder here comes from getAttachmentViewHolder above.
        FieldsAttachmentViewHolder attachmentHolder = (FieldsAttachmentViewHolder) baseAttachmentHolder;

        UiUtils.setDefaultFormattedText(messageFormatter, attachmentHolder.attachmentPretext, attachment.getPretext());

        // set the color of the vertical line
        UiUtils.setBackgroundColor(attachmentHolder.attachmentVerticalLine, attachment.getColor());

        List<Message.Attachment.AttachField> fields = attachment.getFields();

        int fieldIndex = 0;

        // Example: fields short A, short B, long C, short D give the rows A+B, C and D, so 3 rows
        // are needed.
        int numOfFieldRowsNeeded = getNumOfFieldRowsNeeded(fields);

        if (fields != null && fields.size() > 0) {
            // fieldIndex points at the next unused field. setFieldData returns the index of the
            // last field it used, and the increment moves past it. In the example above, the rows
            // start at indices 0, 2 and 3.
            for (int fieldRowIndex=0; fieldRowIndex < Math.min(numOfFieldRowsNeeded, attachmentHolder.fields.size()); fieldRowIndex++) {
                Message.Attachment.AttachField field = fields.get(fieldIndex);
                FieldViewHolder attachmentFieldHolder = attachmentHolder.fields.get(fieldRowIndex);

                fieldIndex = setFieldData(field, attachmentFieldHolder, fields, fieldIndex);
                attachmentFieldHolder.setVisibility(View.VISIBLE);

                fieldIndex++;
            }
        }

        // Runs when more rows are needed than exist, and i starts at the first field not yet
        // shown. Because setFieldData returns the last index it used, the loop's i++ skips a
        // paired field. Each new row is appended to the container and kept for later binds.
        if (fields != null && numOfFieldRowsNeeded > attachmentHolder.fields.size()) {
            FieldViewHolder attachmentFieldHolder = null;
            Message.Attachment.AttachField field = null;
            for (int i = fieldIndex; i < fields.size(); i++) {
                View newAttachmentFields = getLayoutInflater().inflate(R.layout.attachment_fields_item, attachmentHolder.attachmentFieldsHolder, false);
                attachmentHolder.attachmentFieldsHolder.addView(newAttachmentFields);
                attachmentFieldHolder = new FieldViewHolder(newAttachmentFields);
                attachmentHolder.fields.add(attachmentFieldHolder);

                field = fields.get(i);
                i = setFieldData(field, attachmentFieldHolder, fields, i);
            }
        } else {
            // Also reached with null fields: then zero rows are needed and every row is hidden.
            for (int i=numOfFieldRowsNeeded; i < attachmentHolder.fields.size(); i++) {
                attachmentHolder.fields.get(i).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills the first slot from field. When field and the one after it are both short, it fills
     * the second slot from that next field and returns index plus one; otherwise it collapses the
     * second slot and returns index unchanged.
     */
    private int setFieldData(Message.Attachment.AttachField field, FieldViewHolder attachmentFieldHolder, List<Message.Attachment.AttachField> fields, int index) {
        UiUtils.setDefaultFormattedText(messageFormatter, attachmentFieldHolder.fieldTitle1, field.getTitle());
        UiUtils.setDefaultFormattedText(messageFormatter, attachmentFieldHolder.fieldData1, field.getValue());

        Message.Attachment.AttachField nextField = null;
        if (fields.size() > index + 1) {
            nextField = fields.get(index+1);
        }
        if (field.isShort() && nextField != null && nextField.isShort()) {
            index++;
            UiUtils.setDefaultFormattedText(messageFormatter, attachmentFieldHolder.fieldTitle2, nextField.getTitle());
            UiUtils.setDefaultFormattedText(messageFormatter, attachmentFieldHolder.fieldData2, nextField.getValue());
            showSecondField(attachmentFieldHolder.field2);
        } else {
            // there is no second entry for this row
            hideSecondField(attachmentFieldHolder);
        }

        return index;
    }

    /**
     * Counts rows with the same pairing rule as setFieldData; a null or empty list needs 0 rows.
     * For short, long, short, short the count is 3, because the long field stops the first short
     * from pairing.
     */
    private int getNumOfFieldRowsNeeded(List<Message.Attachment.AttachField> fields) {
        int rowsNeeded = 0;
        if (fields == null) {
            return rowsNeeded;
        }
        for (int i=0; i < fields.size(); i++) {
            rowsNeeded++;
            Message.Attachment.AttachField field = fields.get(i);
            Message.Attachment.AttachField nextField = null;
            if (fields.size() > i + 1) {
                nextField = fields.get(i+1);
            }
            if (field.isShort() && nextField != null && nextField.isShort()) {
                i++;
            }
        }
        return rowsNeeded;
    }

    private void showSecondField(View secondField) {
        // The cast requires field2's parent to be a LinearLayout. A weight of 1 gives the second
        // slot a share of the row's width.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) secondField.getLayoutParams();
        lp.weight = 1;
        secondField.setLayoutParams(lp);
    }

    private void hideSecondField(FieldViewHolder secondFieldHolder) {
        secondFieldHolder.fieldTitle2.setVisibility(View.GONE);
        secondFieldHolder.fieldData2.setVisibility(View.GONE);

        // make field2 take up no space so field1 can fill up both spaces
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) secondFieldHolder.field2.getLayoutParams();
        lp.weight = 0;
        secondFieldHolder.field2.setLayoutParams(lp);
    }
}
