package com.Slack.utils;

import com.Slack.R;
import com.Slack.model.File;
import com.Slack.model.FileMode;
import com.Slack.model.MessagingChannel;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {

    private static final List<String> TEXT_TYPES = Arrays.asList("post", "space", "text", "markdown", "html",
            "javascript", "java", "python", "ruby", "php", "css", "xml", "json", "shell", "sql", "c", "cpp", "csharp");

    private FileUtils() {}

    public static int getFileTypeIcon(String filetype) {
        final String type = Strings.nullToEmpty(filetype).toLowerCase();
        if (type.equals("jpg") || type.equals("jpeg") || type.equals("png") || type.equals("gif") || type.equals("bmp")) {
            return R.drawable.ic_filetype_image;
        } else if (type.equals("pdf")) {
            return R.drawable.ic_filetype_pdf;
        } else if (TEXT_TYPES.contains(type)) {
            return R.drawable.ic_filetype_text;
        }
        return R.drawable.ic_filetype_generic;
    }

    /**
     * Comma-separated display names of the stored channels, groups and DMs the file is shared in.
     */
    public static String getMsgChannelsSharedIn(PersistentStore store, File file, PrefsManager prefsManager) {
        final List<String> ids = new ArrayList<>();
        for (List<String> list : Arrays.asList(file.getChannels(), file.getGroups(), file.getIms())) {
            if (list != null) {
                ids.addAll(list);
            }
        }
        final List<String> names = new ArrayList<>();
        for (String id : ids) {
            final PersistedMsgChannelObj<? extends MessagingChannel> pmo = store.getMessagingChannel(id);
            if (pmo != null) {
                names.add(ChannelUtils.getChannelDisplayName(pmo.getModelObj(), store, prefsManager));
            }
        }
        return Joiner.on(", ").join(names);
    }

    public static boolean isImage(File file) {
        return Strings.nullToEmpty(file.getMimetype()).startsWith("image/");
    }

    /**
     * Posts and snippets live only on the server: they are not downloaded.
     */
    public static boolean isSlackTypeFile(File file) {
        return file.getMode() == FileMode.post || file.getMode() == FileMode.snippet;
    }

    /**
     * External files (e.g. Google Drive) have nothing to download; their url is a web page.
     */
    public static boolean shouldOpenInBrowser(File file) {
        return file.isExternal() || file.getMode() == FileMode.external;
    }

    /**
     * Whether the details screen shows the content itself (image, post/snippet or text preview).
     */
    public static boolean canPreview(File file) {
        return isImage(file) || isSlackTypeFile(file) || file.getPreview() != null;
    }
}
