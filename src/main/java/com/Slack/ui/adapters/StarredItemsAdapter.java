/*
 * Lists starred items, each wrapped in a shared card layout, with an optional animated loading
 * footer after the last row. The data list and the showLoadingView flag together decide the count
 * and the view type of each position, and every mutator calls notifyDataSetChanged so the list
 * redraws. getView reuses the card and asks the StarredItemRow for the inner content view, and
 * star taps are passed to the listener with the row's view and position.
 */
package com.Slack.ui.adapters;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.ui.adapters.rows.Row;
import com.Slack.ui.adapters.rows.starred.StarredItemRow;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class StarredItemsAdapter extends BaseAdapter {

  /**
   * Two view types, matching the 2 returned by getViewTypeCount, so the list hands a recycled view
   * back only to a position of the same type.
   */
  private static final int STARRED_ITEM_TYPE = 0;
  private static final int LOADING_TYPE = 1;

  /**
   * Tag marking the row-provided view inside cardContent, so it can be found and detached when the
   * card is recycled.
   */
  private final String STARRED_CONTENT = "starred_content";

  public interface OnStarClickListener {
    public void onStarClick(View view, int position);
  }

  private List<StarredItemRow> data = new ArrayList<StarredItemRow>();
  private final OnStarClickListener onStarClickListener;
  /**
   * A single footer ImageView, created the first time it is needed and returned for every later
   * loading position, so its animation is started only once.
   */
  private ImageView loadingView;
  private boolean showLoadingView = false;

  public StarredItemsAdapter(OnStarClickListener onStarClickListener) {
    this.onStarClickListener = onStarClickListener;
  }

  public void setData(List<StarredItemRow> data) {
    Preconditions.checkNotNull(data);
    // Copies the list, so later changes to the caller's list do not reach the adapter.
    this.data = new ArrayList<StarredItemRow>(data);
    notifyDataSetChanged();
  }

  public void removeRowAtPosition(int position) {
    Preconditions.checkArgument(!data.isEmpty());
    // position must be a valid index into data, or List.remove throws IndexOutOfBoundsException.
    data.remove(position);
    notifyDataSetChanged();
  }

  public void addRow(StarredItemRow starItem) {
    Preconditions.checkNotNull(data);
    // New rows go in at index 0, so they appear at the top and shift every existing position down
    // by one.
    data.add(0, starItem);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // Example: with 5 rows and the footer on, the count is 6 and position 5 is the footer.
    return showLoadingView ? data.size() + 1 : data.size();
  }

  @Override
  public Row getItem(int position) {
    // Returns null for the footer position, so callers must check the view type before using the
    // result.
    return getItemViewType(position) == STARRED_ITEM_TYPE
        ? data.get(position)
        : null;
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    // Only the position just past the last data row is the footer, and only while showLoadingView
    // is set.
    return showLoadingView && position == data.size() ? LOADING_TYPE : STARRED_ITEM_TYPE;
  }

  public void showLoadingFooter(boolean showLoadingView) {
    this.showLoadingView = showLoadingView;
    notifyDataSetChanged();
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup container) {
    if (getItemViewType(position) == STARRED_ITEM_TYPE) {
      View content = null;
      ViewHolder viewHolder;
      // Fresh card: inflate the card layout and keep its holder in the tag so later calls can
      // reuse it.
      if (convertView == null) {
        convertView = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.starred_item_card, container, false);
        viewHolder = new ViewHolder(convertView);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
        // Recycled card: detach the previous row's content so the card never holds two content
        // views.
        content = viewHolder.cardContent.findViewWithTag(STARRED_CONTENT);
        viewHolder.cardContent.removeView(content);
      }

      // The removed content view is handed back to the row for reuse.
      content = getItem(position).getView(content, container);
      // Tags the new content so the next recycle of this card can find it.
      content.setTag(STARRED_CONTENT);
      viewHolder.cardContent.addView(content);
      final View finalConvertView = convertView;
      // The listener is replaced on each bind, so it reports the row's current position rather
      // than the position the view was created for.
      viewHolder.star.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (onStarClickListener != null) {
            onStarClickListener.onStarClick(finalConvertView, position);
          }
        }
      });
    } else {
      if (loadingView != null) {
        convertView = loadingView;
      } else {
        loadingView = new ImageView(container.getContext());
        loadingView.setImageResource(R.drawable.icon_anim_load);
        AnimationDrawable frameAnimation = (AnimationDrawable) loadingView.getDrawable();
        frameAnimation.start();
        convertView = loadingView;
      }
    }
    return convertView;
  }

  static class ViewHolder {
    @InjectView(R.id.star) ImageView star;
    @InjectView(R.id.card_content) LinearLayout cardContent;

    ViewHolder(View view) {
      ButterKnife.inject(this, view);
    }
  }

}
