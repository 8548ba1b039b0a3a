/*
 * Holds a team's id, name, domains, preference set and icon as plain fields read through getters,
 * with a nested TeamIcon for image URLs and a nested TeamPrefs for team-wide rules. The only code
 * here that assigns fields is getNewTeamForMigration, which sets just id and name. TeamIcon
 * answers "which image to show" by walking its sizes from the original down to the smallest.
 * TeamPrefs keeps an edit-window length, two flags and a set of "who can" strings, handed back
 * exactly as stored.
 */
package com.Slack.model;

import android.support.annotation.Nullable;

import com.google.common.base.Strings;

public class Team {
    String id;
    String name;
    String email_domain;
    String domain;
    TeamPrefs prefs;
    TeamIcon icon;

    /**
     * Every field other than id and name stays null, so getPrefs and getIcon on a team built here
     * return null and callers must check before dereferencing.
     */
    public static Team getNewTeamForMigration(String teamId, String teamName) {
        Team team = new Team();
        team.id = teamId;
        team.name = teamName;
        return team;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmailDomain() {
        return email_domain;
    }

    public String getDomain() {
        return domain;
    }

    public TeamPrefs getPrefs() {
        return prefs;
    }

    public TeamIcon getIcon() {return icon;}

    public static class TeamIcon {
        String image_34;
        String image_44;
        String image_68;
        String image_88;
        String image_102;
        String image_132;
        String image_original;
        boolean image_default;

        /**
         * Reports the stored flag only; getLargestAvailable ignores it and still returns whatever
         * URLs are present.
         */
        public boolean isDefault() {
            return image_default;
        }

        @Nullable
        public String getLargestAvailable() {
            // Null and empty strings are both skipped, in the order original, 132, 102, 88, 68,
            // 44, 34. For example, with image_original "", image_132 null and image_102 set, the
            // result is image_102; when all seven are null or empty, the result is null.
            return !Strings.isNullOrEmpty(image_original) ? image_original :
                    !Strings.isNullOrEmpty(image_132) ? image_132 :
                    !Strings.isNullOrEmpty(image_102) ? image_102 :
                    !Strings.isNullOrEmpty(image_88) ? image_88 :
                    !Strings.isNullOrEmpty(image_68) ? image_68 :
                    !Strings.isNullOrEmpty(image_44) ? image_44 :
                    !Strings.isNullOrEmpty(image_34) ? image_34 : null;
        }

        @Nullable
        public String getImage34() {return image_34;}

        @Nullable
        public String getImage44() {
            return image_44;
        }

        @Nullable
        public String getImage68() {
            return image_68;
        }

        @Nullable
        public String getImage88() {
            return image_88;
        }

        @Nullable
        public String getImage102() {return image_102;}

        @Nullable
        public String getImage132() {return image_132;}

        @Nullable
        public String getImageOriginal() {return image_original;}
    }

    /**
     * The who_can_* values are free-form strings returned as stored; nothing here validates or
     * interprets them.
     */
    public static class TeamPrefs {
        /**
         * An int field, so it reads 0 whenever no value was ever stored.
         */
        private int msg_edit_window_mins;
        private boolean allow_message_deletion;
        private boolean display_real_names;
        private String who_can_at_everyone;
        private String who_can_at_channel;
        private String who_can_create_channels;
        private String who_can_archive_channels;
        private String who_can_create_groups;
        private String who_can_post_general;
        private String who_can_kick_channels;
        private String who_can_kick_groups;

        public int getMsgEditWindowMins() {
            return msg_edit_window_mins;
        }

        public boolean isDisplayRealNames() {return display_real_names;}

        public boolean isAllowMessageDeletion() {
            return allow_message_deletion;
        }

        public String getWhoCanAtEveryone() {
            return who_can_at_everyone;
        }

        public String getWhoCanAtChannel() {
            return who_can_at_channel;
        }

        public String getWhoCanCreateChannels() {
            return who_can_create_channels;
        }

        public String getWhoCanArchiveChannels() {
            return who_can_archive_channels;
        }

        public String getWhoCanCreateGroups() {
            return who_can_create_groups;
        }

        public String getWhoCanPostGeneral() {
            return who_can_post_general;
        }

        public String getWhoCanKickChannels() {
            return who_can_kick_channels;
        }

        public String getWhoCanKickGroups() {
            return who_can_kick_groups;
        }
    }
}
