/*
 * Backs a list of search suggestion strings. updateItems replaces the list and refreshes the
 * views, and getView reuses rows through a ViewHolder stored as the view's tag. Each row's clear
 * icon removes that suggestion from the list, refreshes, then tells the listener. The filter does
 * nothing, so the list shown is whatever updateItems last supplied, minus any cleared entries.
 */
package com.Slack.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAutoCompleteAdapter extends UserScopeBaseAdapter implements Filterable {

  private List<String> autoCompleteSuggestions = new ArrayList<String>();
  private int layout = R.layout.search_autocomplete_item;
  private final OnRemoveSearchClickListener removeSearchClickListener;

  /**
   * Whatever text is typed, returning null and publishing nothing leaves the suggestions
   * untouched.
   */
  private Filter noFilter = new Filter() {
    // Suggestions are supplied through updateItems, so no filtering is done here
    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
      return null;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
      // no op
    }
  };

  public SearchAutoCompleteAdapter(Context ctx, OnRemoveSearchClickListener listener) {
    super(ctx);
    this.removeSearchClickListener = listener;
  }

  /**
   * The caller's list is kept rather than copied, so clearing a row later removes the entry from
   * that same list.
   */
  public void updateItems(List<String> items) {
    autoCompleteSuggestions = items;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return autoCompleteSuggestions.size();
  }

  @Override
  public String getItem(int position) {
    return autoCompleteSuggestions.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final Context context = parent.getContext();
    ViewHolder holder;
    // A recycled view already carries the holder set as its tag when it was first inflated below.
    if (convertView != null) {
      holder = (ViewHolder) convertView.getTag();
    } else {
      convertView = LayoutInflater.from(context).inflate(layout, parent, false);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    }
    holder.suggestionText.setText(getItem(position));

    final ViewHolder itemHolder = holder;
    // A fresh listener is set on every bind, replacing the one left from the view's earlier
    // position.
    holder.clearItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // With no listener, tapping the icon removes nothing.
        if (removeSearchClickListener != null) {
          // The text is read at click time, so it matches what the row shows; remove drops the
          // first equal string, so with duplicates only one goes.
          String suggestionToRemove = itemHolder.suggestionText.getText().toString();
          autoCompleteSuggestions.remove(suggestionToRemove);
          notifyDataSetChanged();
          removeSearchClickListener.onRemoveSearchClick(itemHolder.clearItem, suggestionToRemove);
        }
      }
    });

    return convertView;
  }


  @Override
  public Filter getFilter() {
    return noFilter;
  }

  class ViewHolder {
    @InjectView(R.id.search_autocomplete_text) TextView suggestionText;
    @InjectView(R.id.search_clear_item) ImageView clearItem;

    ViewHolder(View view) {
      ButterKnife.inject(this, view);
    }
  }

  public interface OnRemoveSearchClickListener {
    void onRemoveSearchClick(View view, String suggestion);
  }
}
