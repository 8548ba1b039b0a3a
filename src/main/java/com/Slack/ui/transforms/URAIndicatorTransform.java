package com.Slack.ui.transforms;

import android.graphics.Path;
import android.graphics.Point;

/**
 * Marks an ultra-restricted (single-channel) account: a band along the avatar's bottom edge.
 */
public class URAIndicatorTransform extends AvatarIndicatorTransform {

    @Override
    public String key() {
        return "ura_indicator";
    }

    @Override
    public Path getPath(Point bitmapSize, int width) {
        Path path = new Path();
        path.addRect(0, bitmapSize.y - width, bitmapSize.x, bitmapSize.y, Path.Direction.CW);
        return path;
    }

    @Override
    public int getWidth(int bitmapWidth) {
        return bitmapWidth / 6;
    }
}
