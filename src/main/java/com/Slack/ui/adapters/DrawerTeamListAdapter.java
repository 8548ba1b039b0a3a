/*
 * Backs the drawer's team list with one row for each account other than the active one, followed
 * by a single trailing add-team row. The account list is rebuilt from AccountManager in the
 * constructor and again whenever updateAccountList is called. The position arithmetic in getCount,
 * getItemViewType and getItem all depends on that extra last row.
 */
package com.Slack.ui.adapters;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Slack.R;
import com.Slack.persistence.Account;
import com.Slack.persistence.AccountManager;
import com.Slack.utils.UiUtils;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * List adapter for the drawer layout team list
 */
public class DrawerTeamListAdapter extends BaseAdapter {

    private static final int ACCOUNT_TYPE = 0;
    private static final int ADD_NEW_TEAM_TYPE = 1;

    List<Account> accountList = new ArrayList<Account>();

    @Inject
    public DrawerTeamListAdapter(@NonNull AccountManager accountManager) {
        updateAccountList(accountManager);
    }

    /**
     * Skips the active account, matched by user id, and any account whose team name is null or
     * empty. With no active account the list stays empty, so only the add-team row remains.
     */
    public void updateAccountList(@NonNull AccountManager accountManager) {
        accountList.clear();
        Account currentAccount = accountManager.getActiveAccount();
        if (currentAccount != null) {
            for (Account account : accountManager.getAllAccounts()) {
                if (!account.getUserId().equals(currentAccount.getUserId())
                        && !Strings.isNullOrEmpty(account.getTeamName())) {
                    accountList.add(account);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The +1 is the add-team row; for example, two other accounts give a count of 3, with
        // positions 0–1 for accounts and position 2 for add-team.
        return accountList.size() + 1;
    }

    @Override
    public Object getItem(int positon) {
        // Returns null at the add-team position because accountList has no entry there.
        return getItemViewType(positon) == ACCOUNT_TYPE ? accountList.get(positon) : null;
    }

    @Override
    public long getItemId(int positon) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int positon) {
        // Only the position equal to accountList.size(), which is the last position, is the
        // add-team row.
        return positon == accountList.size() ? ADD_NEW_TEAM_TYPE : ACCOUNT_TYPE;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Both row types inflate the same layout, so binding only has to set the title and the
            // image.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.team_list_item, viewGroup, false);
        }

        TextView name = (TextView) view.findViewById(R.id.title);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        if (getItemViewType(position) == ACCOUNT_TYPE) {
            Account account = (Account) getItem(position);
            name.setText(account.getTeamName());
            // Loads the largest available team icon with a circle transform and passes
            // ic_team_default as the default drawable.
            UiUtils.setImageWithCircleTransform(imageView, account.getTeamIcon().getLargestAvailable(),
                    R.drawable.ic_team_default);
        } else {
            // Add New Team
            name.setText(R.string.add_team);
            imageView.setImageResource(R.drawable.ic_add_team);
        }
        return view;
    }
}
