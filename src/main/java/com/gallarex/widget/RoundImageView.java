package com.gallarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle (used for avatars). Only the drawing is clipped; the drawable
 * set on it (e.g. the BitmapDrawable Glide sets) is kept as it is.
 */
public class RoundImageView extends ImageView {

    private final Path circle = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        // With no room inside the padding there is no circle to clip to, so the image draws as
        // usual.
        if (width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The circle fits the smaller side, centred in the padded area. E.g. 100 x 60 gives radius
        // 30.
        float radius = Math.min(width, height) / 2f;
        // the canvas is offset by the scroll position, as ImageView's own clipping assumes
        float cx = getScrollX() + left + width / 2f;
        float cy = getScrollY() + top + height / 2f;
        circle.reset();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        // Restoring the saved state keeps the clip from reaching later drawing such as the
        // foreground and scrollbars.
        int save = canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
