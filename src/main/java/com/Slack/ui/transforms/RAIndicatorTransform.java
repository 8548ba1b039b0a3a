package com.Slack.ui.transforms;

import android.graphics.Path;
import android.graphics.Point;

/**
 * Marks a restricted account: a triangle in the avatar's bottom-right corner.
 */
public class RAIndicatorTransform extends AvatarIndicatorTransform {

    @Override
    public String key() {
        return "ra_indicator";
    }

    @Override
    public Path getPath(Point bitmapSize, int width) {
        Path path = new Path();
        path.moveTo(bitmapSize.x, bitmapSize.y - width);
        path.lineTo(bitmapSize.x, bitmapSize.y);
        path.lineTo(bitmapSize.x - width, bitmapSize.y);
        path.close();
        return path;
    }

    @Override
    public int getWidth(int bitmapWidth) {
        return bitmapWidth / 4;
    }
}
