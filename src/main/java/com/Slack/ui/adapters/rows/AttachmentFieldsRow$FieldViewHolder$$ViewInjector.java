/*
 * Butter Knife injector for AttachmentFieldsRow.FieldViewHolder. It binds the two slots of a field
 * row, each made of a container view plus its title and data text views; if any id is missing from
 * the row view, it fails with the quoted field name. No superclass injector is called, because
 * FieldViewHolder extends no injected holder.
 */
package com.Slack.ui.adapters.rows;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class AttachmentFieldsRow$FieldViewHolder$$ViewInjector<T extends AttachmentFieldsRow.FieldViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.field1, "field 'field1'");
    // The containers stay typed as plain View, so no cast is needed.
    target.field1 = view;
    view = (View) finder.findRequiredView(source, R.id.field_title1, "field 'fieldTitle1'");
    target.fieldTitle1 = (TextView) finder.castView(view, R.id.field_title1, "field 'fieldTitle1'");
    view = (View) finder.findRequiredView(source, R.id.field_data1, "field 'fieldData1'");
    target.fieldData1 = (TextView) finder.castView(view, R.id.field_data1, "field 'fieldData1'");
    view = (View) finder.findRequiredView(source, R.id.field2, "field 'field2'");
    target.field2 = view;
    view = (View) finder.findRequiredView(source, R.id.field_title2, "field 'fieldTitle2'");
    target.fieldTitle2 = (TextView) finder.castView(view, R.id.field_title2, "field 'fieldTitle2'");
    view = (View) finder.findRequiredView(source, R.id.field_data2, "field 'fieldData2'");
    target.fieldData2 = (TextView) finder.castView(view, R.id.field_data2, "field 'fieldData2'");
  }

  /**
   * Drops all six references so the holder no longer keeps the row's views.
   */
  @Override public void reset(T target) {
    target.field1 = null;
    target.fieldTitle1 = null;
    target.fieldData1 = null;
    target.field2 = null;
    target.fieldTitle2 = null;
    target.fieldData2 = null;
  }
}
