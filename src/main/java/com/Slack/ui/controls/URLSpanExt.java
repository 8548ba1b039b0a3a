package com.Slack.ui.controls;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Toast;

import com.Slack.R;

/**
 * Link span drawn without underline, optionally recoloured, opening its URL with ACTION_VIEW.
 */
public class URLSpanExt extends URLSpan {
    private final String URL_PREFIX_DELIMITER = "://";

    /**
     * -1 means keep the colour set by the superclass; the same value as an actual colour can
     * therefore never be applied.
     */
    private int linkColor = -1;

    public URLSpanExt(Parcel src) {
        super(src);
    }

    public URLSpanExt(String url, final int linkColor) {
        super(url);
        this.linkColor = linkColor;
    }

    public URLSpanExt(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        if (linkColor != -1) {
            ds.setColor(linkColor);
        }
    }

    @Override
    public void onClick(@NonNull View widget) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = fixUrlPrefix(getURL());
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try {
            widget.getContext().startActivity(intent);
        } catch (Exception e) { //In case no app is setup to handle the uri
            Toast.makeText(widget.getContext(), widget.getContext().getString(R.string.unable_open_link), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fix url scheme, most importantly upper case scheme should (ie. URI) be converted to lower (ie. uri) so it can be
     * handled properly.
     */
    private String fixUrlPrefix(String url) {
        if (url.contains(URL_PREFIX_DELIMITER)) { // Must at least contains a '://' in URL
            String scheme = url.substring(0, url.indexOf(URL_PREFIX_DELIMITER));
            url = url.replaceFirst(scheme, scheme.toLowerCase());
        }
        return url;
    }
}
