/*
 * Binds the four views of a file search row holder: inject looks up each required view by id in
 * the source and casts it into its ImageView or TextView field, and reset nulls the same four
 * fields.
 */
package com.Slack.ui.adapters.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class FileInfoRow$ViewHolder$$ViewInjector<T extends FileInfoRow.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_file_thumb, "field 'fileThumb'");
    target.fileThumb = (ImageView) finder.castView(view, R.id.search_file_thumb, "field 'fileThumb'");
    view = finder.findRequiredView(source, R.id.search_file_name, "field 'fileName'");
    target.fileName = (TextView) finder.castView(view, R.id.search_file_name, "field 'fileName'");
    view = finder.findRequiredView(source, R.id.search_file_info, "field 'fileInfo'");
    target.fileInfo = (TextView) finder.castView(view, R.id.search_file_info, "field 'fileInfo'");
    view = finder.findRequiredView(source, R.id.search_file_sharedin, "field 'fileSharedIn'");
    target.fileSharedIn = (TextView) finder.castView(view, R.id.search_file_sharedin, "field 'fileSharedIn'");
  }

  /**
   * Drops the holder's references to the bound views; the fields cleared here must match the ones
   * inject assigns.
   */
  @Override public void reset(T target) {
    target.fileThumb = null;
    target.fileName = null;
    target.fileInfo = null;
    target.fileSharedIn = null;
  }
}
