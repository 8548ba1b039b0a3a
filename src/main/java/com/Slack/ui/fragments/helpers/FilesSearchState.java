/*
 * Holds paged file-search results as FileInfoRow items on top of SearchState's paging fields. Each
 * successful page updates those fields and appends its matches, and reset empties both.
 */
package com.Slack.ui.fragments.helpers;

import android.content.Context;

import com.Slack.api.response.SearchFileApiResponse;
import com.Slack.model.File;
import com.Slack.ui.adapters.helpers.MessageRowsHelper;
import com.Slack.ui.adapters.rows.FileInfoRow;

import java.util.ArrayList;
import java.util.List;

public class FilesSearchState extends SearchState {

    private List<FileInfoRow> items = new ArrayList<>();

    public List<FileInfoRow> getItems() {
        return items;
    }

    @Override
    public void reset() {
        items.clear();
        super.reset();
    }

    public void onSuccessfulSearch(SearchFileApiResponse.SearchFiles searchFiles, Context context) {
        // The SearchState calls run even for a page with no matches; only the row appends depend
        // on the matches being non-null and non-empty.
        incrementCurrentPageNum();
        setIsLoading(false);
        setTotalItems(searchFiles.getTotal());
        setTotalPagesNum(searchFiles.getPaging().getPages());
        List<File> newFiles = searchFiles.getMatches();
        if (newFiles != null && newFiles.size() > 0) {
            for (File file : newFiles) {
                items.add(new FileInfoRow(context, MessageRowsHelper.RowType.FILE_INFO_ROW.ordinal(), file));
            }
        }
    }
}
