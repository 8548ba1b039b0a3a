/*
 * Cursor check: throws IllegalStateException unless a query returned exactly one row.
 */
package com.Slack.persistence;

import android.database.Cursor;

public class DbUtils {

  private DbUtils(){}

  static void checkCursorCountOne(Cursor cursor, int count) {
    if (cursor.getCount() != 1) throw new IllegalStateException("Duplicate found in DB");
  }
}
