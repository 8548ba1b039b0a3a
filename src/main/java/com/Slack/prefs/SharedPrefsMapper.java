/*
 * Copies a model object into SharedPreferences by reflection, using each field's name as the key.
 * map clears the target and writes each non-transient field through putPrefValue, which
 * PrefsManager also calls for single values.
 */
package com.Slack.prefs;

import android.content.SharedPreferences;

import java.lang.reflect.Field;

import javax.inject.Inject;

import timber.log.Timber;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Strings.nullToEmpty;
import static java.lang.reflect.Modifier.isTransient;

/**
 * Use reflection to map a model object with field names that are identical to corresponding shared
 * pref keys to prefs
 */
public class SharedPrefsMapper {
    @Inject public SharedPrefsMapper() {}

    public void map(SharedPreferences sharedPreferences, Object prefModel) {
        checkNotNull(sharedPreferences);
        checkNotNull(prefModel);
        // Clear and puts share one editor, so apply swaps the old contents for the model's fields
        // and drops keys with no matching field.
        final SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        // start with a fresh set of prefs
        prefEditor.clear();
        // Only the model's own class is covered; inherited fields are not stored.
        final Field[] fields = prefModel.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (isTransient(field.getModifiers())) {
                continue;
            }
            final String key = field.getName();
            field.setAccessible(true);
            try {
                final Object value = field.get(prefModel);
                putPrefValue(prefEditor, key, value, field.getType());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(String.format("Unable to retrieve a field [%s] value from %s", key, prefModel), e);
            }
        }
        prefEditor.apply();
    }

    /**
     * Nulls become "" for String, -1 for int and long, and false for boolean; other types, such as
     * a List field, are logged and skipped.
     */
    void putPrefValue(SharedPreferences.Editor editor, String key, Object value, Class type) {
        if (type == String.class) {
            editor.putString(key, nullToEmpty((String) value));
        } else if (type == Integer.class || type == int.class) {
            editor.putInt(key, value == null ? -1 : ((Integer) value));
        } else if (type == Long.class || type == long.class) {
            editor.putLong(key, value == null ? -1 : ((Long) value));
        } else if (type == Boolean.class || type == boolean.class) {
            editor.putBoolean(key, value == null ? false : ((Boolean) value));
        } else {
            Timber.w("Unable to handle value %s of type %s for key: %s.", value, type, key);
        }
    }
}
