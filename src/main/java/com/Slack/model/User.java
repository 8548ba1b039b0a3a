/*
 * Extends Member with role flags, presence, time-zone data, a file flag, a color and a nested
 * Profile, and can be serialized along with that profile. Presence counts as away only for the
 * exact string "away". The display name is built from the name field inherited from Member. An
 * account is regular only when neither restriction flag is set; the admin and owner flags play no
 * part in that test. Profile is a value object whose equality and hash both cover the same
 * thirteen fields.
 */
package com.Slack.model;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class User extends Member implements Serializable {

    /**
     * Changing this value makes previously serialized User instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2030195511289439107L;
    private static final String PRESENCE_AWAY = "away";

    boolean is_admin;
    boolean is_owner;
    boolean is_primary_owner;
    boolean is_restricted;
    boolean is_ultra_restricted;
    String presence;
    String tz;
    String tz_label;
    int tz_offset;
    boolean has_files;
    Profile profile;
    String color;

    public String getPresence() {
        return presence;
    }

    /**
     * isAway reads this field directly, so the change shows up on the next call; null or any
     * string other than "away" counts as not away.
     */
    public void setPresence(String presence) {
        this.presence = presence;
    }

    public String getColor() {
        return color;
    }

    @Nullable
    public String getTz() {
        return tz;
    }

    @Nullable
    public String getTzLabel() {return tz_label;}

    public int getTzOffset() {return tz_offset;}

    public boolean isAdmin() {
        return is_admin;
    }

    public boolean isOwner() {
        return is_owner;
    }

    public boolean isPrimaryOwner() {
        return is_primary_owner;
    }

    public boolean isRestricted() {
        return is_restricted;
    }

    public boolean isUltraRestricted() {
        return is_ultra_restricted;
    }

    public boolean hasFiles() {
        return has_files;
    }

    public Profile getProfile() {
        return profile;
    }

    /**
     * Replaces the reference outright; the old Profile is not merged into the new one.
     */
    public void setProfile(Profile newProfile) {
        this.profile = newProfile;
    }

    public boolean isAway() {
        // Calling equals on the constant keeps a null presence returning false instead of
        // throwing.
        return PRESENCE_AWAY.equals(presence);
    }

    /**
     * Get the user name with an '@' prefix for displaying.
     */
    public String getDisplayName() {
        // Java string concatenation turns a null name into "@null" rather than throwing.
        return '@' + name;
    }

    public boolean isRegularAccount() {
        // Only the two restriction flags matter: an admin with is_restricted set still returns
        // false here.
        return !isRestricted() && !isUltraRestricted();
    }

    public static class Profile implements Serializable {

        /**
         * Kept separate from User's ID because Profile is serialized as its own class.
         */
        private static final long serialVersionUID = -2916333353820524423L;

        String first_name;
        String last_name;
        String skype;
        String phone;
        String real_name;
        String real_name_normalized;
        String email;
        String title;
        String image_24;
        String image_32;
        String image_48;
        String image_72;
        String image_192;

        @Nullable
        public String getFirstName() {
            return first_name;
        }

        @Nullable
        public String getLastName() {
            return last_name;
        }

        @Nullable
        public String getSkype() {
            return skype;
        }

        @Nullable
        public String getPhone() {
            return phone;
        }

        @Nullable
        public String getRealName() {
            return real_name;
        }

        @Nullable
        public String getRealNameNormalized() {
            return real_name_normalized;
        }

        @Nullable
        public String getEmail() {
            return email;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        public String getImage24() {
            return image_24;
        }

        public String getImage32() {
            return image_32;
        }

        public String getImage48() {
            return image_48;
        }

        public String getImage72() {
            return image_72;
        }

        public String getImage192() {
            return image_192;
        }

        /**
         * The eight text fields are compared null-safely, so two nulls match and a null against a
         * value does not. The five image fields are compared with equals on this instance's value,
         * which therefore must be non-null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing getClass rather than using instanceof means an instance of a subclass
            // never equals a plain Profile.
            if (o == null || getClass() != o.getClass()) return false;

            Profile profile = (Profile) o;

            if (email != null ? !email.equals(profile.email) : profile.email != null) {
                return false;
            }
            if (first_name != null ? !first_name.equals(profile.first_name) : profile.first_name != null) {
                return false;
            }
            if (!image_192.equals(profile.image_192)) {
                return false;
            }
            if (!image_24.equals(profile.image_24)) {
                return false;
            }
            if (!image_32.equals(profile.image_32)) {
                return false;
            }
            if (!image_48.equals(profile.image_48)) {
                return false;
            }
            if (!image_72.equals(profile.image_72)) {
                return false;
            }
            if (last_name != null ? !last_name.equals(profile.last_name) : profile.last_name != null) {
                return false;
            }
            if (phone != null ? !phone.equals(profile.phone) : profile.phone != null) {
                return false;
            }
            if (real_name != null ? !real_name.equals(profile.real_name) : profile.real_name != null) {
                return false;
            }
            if (real_name_normalized != null ? !real_name_normalized.equals(profile.real_name_normalized) : profile.real_name_normalized != null) {
                return false;
            }
            if (skype != null ? !skype.equals(profile.skype) : profile.skype != null) {
                return false;
            }
            if (title != null ? !title.equals(profile.title) : profile.title != null) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Folds the same thirteen fields that equals compares, in a fixed order, with
            // multiplier 31; a null text field contributes 0. For example, a null first_name
            // starts result at 0, so after the next step result equals last_name's hash alone.
            // Image hashes are taken without null checks.
            int result = first_name != null ? first_name.hashCode() : 0;
            result = 31 * result + (last_name != null ? last_name.hashCode() : 0);
            result = 31 * result + (skype != null ? skype.hashCode() : 0);
            result = 31 * result + (phone != null ? phone.hashCode() : 0);
            result = 31 * result + (real_name != null ? real_name.hashCode() : 0);
            result = 31 * result + (real_name_normalized != null ? real_name_normalized.hashCode() : 0);
            result = 31 * result + (email != null ? email.hashCode() : 0);
            result = 31 * result + (title != null ? title.hashCode() : 0);
            result = 31 * result + image_24.hashCode();
            result = 31 * result + image_32.hashCode();
            result = 31 * result + image_48.hashCode();
            result = 31 * result + image_72.hashCode();
            result = 31 * result + image_192.hashCode();
            return result;
        }
    }
}
