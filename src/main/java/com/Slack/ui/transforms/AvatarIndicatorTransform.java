/*
 * Picasso transformation base that draws a Path supplied by a subclass, filled with opaque light
 * grey, over a mutable copy of the avatar bitmap.
 */
package com.Slack.ui.transforms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.squareup.picasso.Transformation;

import timber.log.Timber;

/**
 * Base class for Avatar Transformations that draw an indicator path onto the avatar
 */
public abstract class AvatarIndicatorTransform implements Transformation {
    private static final Paint PAINT = new Paint();

    @Override
    public abstract String key();

    public abstract Path getPath(Point pathBounds, int width);

    public abstract int getWidth(int bitmapWidth);

    @Override
    public Bitmap transform(Bitmap source) {
        try {
            // Draws on a mutable copy. On success the source is recycled and the copy returned, as
            // Picasso expects when a new bitmap is returned. If the copy is null or drawing
            // throws, the untouched source is returned.
            Bitmap bitmap = source.copy(source.getConfig(), true);
            if (bitmap != null) {
                PAINT.setColor(Color.argb(255, 206, 206, 206));
                Canvas canvas = new Canvas(bitmap);
                Path path = getPath(new Point(bitmap.getWidth(), bitmap.getHeight()), getWidth(bitmap.getWidth()));
                canvas.drawPath(path, PAINT);
                source.recycle();
                source = bitmap;
            }
        } catch (Exception ex) {
            Timber.e(ex, "Can't draw avatar indicator");
        }
        return source;
    }
}
