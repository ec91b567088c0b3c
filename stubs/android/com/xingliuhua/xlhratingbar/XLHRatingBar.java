// Stand-in for the XLHRatingBar library (not served here): a row of five drawn stars showing a
// rating. Tapping or dragging across the stars sets a whole-star rating and reports it;
// android:isIndicator="true" or a disabled view makes it display-only.
package com.xingliuhua.xlhratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class XLHRatingBar extends View {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * This stub fixes the count at five, while the library lets the number of stars be set.
     */
    private final int numStars = 5;
    private float rating;
    private final boolean indicator;
    private OnRatingChangeListener listener;

    private final int defaultStarSize;
    private final int spacing;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float starSize;   // size the star path was built for

    public interface OnRatingChangeListener {
        void onChange(float rating, int numStars);
    }

    public XLHRatingBar(Context context) {
        this(context, null);
    }

    public XLHRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLHRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        defaultStarSize = Math.round(20 * density);
        spacing = Math.round(4 * density);
        indicator = attrs != null && attrs.getAttributeBooleanValue(ANDROID_NS, "isIndicator", false);
        fillPaint.setColor(0xFFFFB400);
        emptyPaint.setColor(0xFFDDDDDD);
    }

    public void setRating(float rating) {
        float clamped = Math.max(0, Math.min(numStars, rating));
        if (clamped != this.rating) {
            this.rating = clamped;
            invalidate();
        }
    }

    public float getRating() {
        return rating;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    // ---- size and drawing ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = numStars * defaultStarSize + (numStars - 1) * spacing
                + getPaddingLeft() + getPaddingRight();
        int height = defaultStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Star size that fits the view: at most the default, smaller if the view is smaller. */
    private float currentStarSize() {
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (numStars - 1) * spacing)
                / (float) numStars;
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(1f, Math.min(defaultStarSize, Math.min(byWidth, byHeight)));
    }

    private void buildStar(float size) {
        if (size == starSize) {
            return;
        }
        starSize = size;
        star.reset();
        float c = size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = c + (float) (r * Math.cos(angle));
            float y = c + (float) (r * Math.sin(angle)) + size * 0.05f;
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = currentStarSize();
        buildStar(size);
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < numStars; i++) {
            float left = getPaddingLeft() + i * (size + spacing);
            float fill = Math.max(0, Math.min(1, rating - i));
            canvas.save();
            canvas.translate(left, top);
            canvas.drawPath(star, emptyPaint);
            if (fill > 0) {
                canvas.clipRect(0, 0, size * fill, size);
                canvas.drawPath(star, fillPaint);
            }
            canvas.restore();
        }
    }

    // ---- touch: a tap or drag picks a whole star ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                rateAt(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                rateAt(event.getX());
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void rateAt(float x) {
        float size = currentStarSize();
        int stars = (int) ((x - getPaddingLeft()) / (size + spacing)) + 1;
        stars = Math.max(1, Math.min(numStars, stars));
        if (stars != rating) {
            rating = stars;
            invalidate();
            if (listener != null) {
                listener.onChange(rating, numStars);
            }
        }
    }
}
