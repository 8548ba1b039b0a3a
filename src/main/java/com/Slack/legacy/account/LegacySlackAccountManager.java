/*
 * Reads saved accounts from private SharedPreferences once, in the constructor, and keeps the
 * valid ones in memory for lookups by token, user id or team id. Entries that fail to parse or
 * lack a required id are dropped and logged, so construction does not fail on bad stored data. The
 * in-memory list is the shared state, and methods that touch it synchronize on the instance. The
 * active token and push registration id are read directly from two other preference files on each
 * call. Nothing here saves accounts; removeAllAccounts clears the list and its preference file.
 */
package com.Slack.legacy.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.Slack.utils.GsonInflater;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class LegacySlackAccountManager {

  public static final String LEGACY_APP_ID = "slackandroid";

  private static final String ACC_PREF_KEY = "slack_accounts_pref_key";
  private static final String TOKEN_PREF_KEY = "token";
  private static final String GCM_REG_ID_PREF_KEY = "registration_id";

  /**
   * There are three separate preference files: saved accounts, the active token, and push
   * settings.
   */
  private final SharedPreferences accountPrefs;
  private final SharedPreferences activeTokenPrefs;
  private final SharedPreferences gcmSettings;
  private final GsonInflater gsonInflater;
  private List<LegacyAccount> accounts;

  @Inject public LegacySlackAccountManager(Context ctx, GsonInflater gsonInflater) {
    this.gsonInflater = gsonInflater;
    accountPrefs = ctx.getSharedPreferences("slack_accounts_", Context.MODE_PRIVATE);
    activeTokenPrefs = ctx.getSharedPreferences("slack", Context.MODE_PRIVATE);
    gcmSettings = ctx.getSharedPreferences("GCM Settings", Context.MODE_PRIVATE);

    // The list is loaded only here, so later changes to the stored file are not seen by this
    // instance.
    accounts = loadAccounts();

    logAccounts();
  }

  public synchronized List<LegacyAccount> getAccounts() {
    // This is a read-only view of the current list object; after removeAllAccounts replaces that
    // object, a view returned earlier still shows the old accounts.
    return Collections.unmodifiableList(accounts);
  }

  /**
   * Returns the first match or null. Stored tokens are never null after validation, so a null
   * argument simply finds nothing.
   */
  public synchronized LegacyAccount getAccountByToken(String token) {
    for (LegacyAccount account : accounts) {
      if (account.getToken().equals(token)) {
        return account;
      }
    }
    return null;
  }

  public synchronized LegacyAccount getAccountByUserId(String userId) {
    for (LegacyAccount account : accounts) {
      if (account.getUser().equals(userId)) {
        return account;
      }
    }
    return null;
  }

  /**
   * Several accounts can share a team, and only the first in stored order is returned.
   */
  public synchronized LegacyAccount getAccountByTeamId(String teamId) {
    for (LegacyAccount account : accounts) {
      if (account.getTeam().equals(teamId)) {
        return account;
      }
    }
    return null;
  }

  public synchronized void removeAllAccounts() {
    // A fresh list is assigned rather than clearing the old one, so views already returned keep
    // their contents.
    accounts = new ArrayList<>();
    SharedPreferences.Editor editor = accountPrefs.edit();
    // clear() removes every key in this preference file, and apply() writes it asynchronously.
    editor.clear().apply();
  }

  private List<LegacyAccount> loadAccounts() {
    final List<LegacyAccount> result = new ArrayList<>();
    try {
      // A missing key yields an empty string, which skips parsing and leaves the result empty.
      final String json = accountPrefs.getString(ACC_PREF_KEY, "");
      // The stored json holds account tokens, so only its size is logged
      Timber.d("loadAccounts json data length: %d", json.length());
      if (!json.isEmpty()) {
        // A parse error, a null result or a null inner list throws into the catch below, which
        // returns whatever was collected so far.
        final AccountsList accountsList = gsonInflater.inflate(json, AccountsList.class);
        final List<LegacyAccount> restoredAccounts = accountsList.getAccounts();
        for (LegacyAccount restoredAccount : restoredAccounts) {
          // Applies the same three required-id checks the constructor enforces.
          if (isValidAccount(restoredAccount)) {
            result.add(restoredAccount);
          } else {
            // Logging through toString keeps the token out of the log.
            Timber.w("Restored slack account is not valid: %s", restoredAccount);
          }
        }
      }
    } catch (Exception e) {
      Timber.e(e, "Can't load accounts.");
    }
    return  result;
  }

  private boolean isValidAccount(LegacyAccount restoredAccount) {
    return restoredAccount != null
        && !Strings.isNullOrEmpty(restoredAccount.getToken())
        && !Strings.isNullOrEmpty(restoredAccount.getUser())
        && !Strings.isNullOrEmpty(restoredAccount.getTeam());
  }

  private void logAccounts() {
    Timber.d("Loaded accounts size: %d %s", accounts.size(), accounts);
  }

  public String getActiveToken() {
    // Returns an empty string, never null, when no token is stored.
    return activeTokenPrefs.getString(TOKEN_PREF_KEY, "");
  }

  public String getPushToken() {
    return gcmSettings.getString(GCM_REG_ID_PREF_KEY, "");
  }

  /**
   * Mirrors the stored JSON root that wraps the account list, and is only built by inflating that
   * JSON.
   */
  private static class AccountsList {
    private List<LegacyAccount> accounts;

    private AccountsList(List<LegacyAccount> accounts) {
      this.accounts = accounts;
    }

    public List<LegacyAccount> getAccounts() {
      return accounts;
    }
  }
}
