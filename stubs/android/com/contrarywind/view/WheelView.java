// Stand-in for the contrarywind WheelView library (not served here): a vertical wheel that draws
// the adapter's items with the current one in the middle between two divider lines. Drag or fling
// to scroll, tap an item above/below to move to it; it snaps to an item and reports the new one.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 7;  // used for wrap_content height
    private static final int SNAP_MS = 200;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic;

    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint outerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final int itemHeight;

    private float offset;        // scroll position in px; offset / itemHeight = centred item
    private int selected;        // last index reported to the listener
    private final Scroller scroller;
    private final GestureDetector detector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The text size, the three colours and the divider width are fixed here and attrs goes
        // only to View, unlike the library's WheelView, which reads these from its wheelview_ XML
        // attributes.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                context.getResources().getDisplayMetrics());
        itemHeight = Math.max(1, Math.round(textSize * 2.2f));
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(0xFFA8A8A8);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                offset = clampOffset(offset + dy);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                fling(vy);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int steps = Math.round((e.getY() - centerY()) / itemHeight);
                scrollToOffset(Math.round(offset / itemHeight + steps) * (float) itemHeight);
                performClick();
                return true;
            }
        });
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        offset = clampOffset(offset);
        invalidate();
    }

    /** Shows the adapter's items, starting again at the first one. */
    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        offset = 0;
        selected = 0;
        requestLayout();
        invalidate();
    }

    /** Moves straight to the given item without reporting it, as the library's setCurrentItem does. */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        offset = clampOffset(index * (float) itemHeight);
        selected = getCurrentItem();
        invalidate();
    }

    public int getCurrentItem() {
        int count = count();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(offset / itemHeight);
        if (cyclic) {
            return mod(index, count);
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    // ---- helpers ----

    private int count() {
        return adapter == null ? 0 : Math.max(0, adapter.getItemsCount());
    }

    private static int mod(int a, int n) {
        return ((a % n) + n) % n;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float clampOffset(float value) {
        if (cyclic) {
            return value;
        }
        float max = Math.max(0, count() - 1) * (float) itemHeight;
        return Math.max(0, Math.min(max, value));
    }

    private String label(int index) {
        Object item = adapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    private void fling(float velocityY) {
        scroller.forceFinished(true);
        int start = Math.round(offset);
        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
        int max = cyclic ? Integer.MAX_VALUE / 2 : Math.max(0, count() - 1) * itemHeight;
        scroller.fling(0, start, 0, Math.round(-velocityY), 0, 0, min, max);
        // end the fling exactly on an item
        int end = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
        scroller.setFinalY((int) clampOffset(end));
        postInvalidateOnAnimation();
    }

    private void scrollToOffset(float target) {
        target = clampOffset(target);
        scroller.forceFinished(true);
        int start = Math.round(offset);
        int dy = Math.round(target) - start;
        if (dy == 0) {
            offset = start;
            settle();
            return;
        }
        scroller.startScroll(0, start, 0, dy, SNAP_MS);
        postInvalidateOnAnimation();
    }

    private void snap() {
        scrollToOffset(Math.round(offset / itemHeight) * (float) itemHeight);
    }

    /** At rest on an item: report it if it changed. */
    private void settle() {
        invalidate();
        if (count() == 0) {
            return;
        }
        final int index = getCurrentItem();
        if (index != selected) {
            selected = index;
            // posted so the listener may change other wheels outside of a draw pass
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onItemSelected(index);
                    }
                }
            });
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            if (scroller.isFinished()) {
                if (offset % itemHeight != 0) {
                    snap();
                } else {
                    settle();
                }
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            scroller.forceFinished(true);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        detector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            snap();   // plain drag released: come to rest on the nearest item
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // ---- measure and draw ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int count = count();
        float widest = 0;
        centerPaint.setTextSize(textSize);
        for (int i = 0; i < Math.min(count, 200); i++) {
            widest = Math.max(widest, centerPaint.measureText(label(i)));
        }
        width += (int) Math.ceil(widest) + itemHeight;
        int height = DEFAULT_VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = centerY();
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float halfItem = itemHeight / 2f;
        canvas.drawLine(left, cy - halfItem, right, cy - halfItem, linePaint);
        canvas.drawLine(left, cy + halfItem, right, cy + halfItem, linePaint);

        int count = count();
        if (count == 0) {
            return;
        }
        float halfHeight = Math.max(halfItem, cy - getPaddingTop());
        int half = (int) Math.ceil(halfHeight / itemHeight) + 1;
        int base = (int) Math.floor(offset / itemHeight);
        float frac = offset - base * (float) itemHeight;
        float cx = (left + right) / 2f;
        float avail = Math.max(0, right - left);

        for (int k = -half; k <= half + 1; k++) {
            int index = base + k;
            if (cyclic) {
                index = mod(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = cy + k * itemHeight - frac;
            float dist = Math.abs(y - cy);
            if (dist > halfHeight + halfItem) {
                continue;
            }
            boolean centre = dist < halfItem;
            TextPaint paint = centre ? centerPaint : outerPaint;
            float ratio = dist / (halfHeight + halfItem);          // 0 in the middle, 1 at the edge
            paint.setTextSize(textSize * (1f - 0.25f * ratio));
            paint.setAlpha(Math.max(0, Math.min(255, Math.round(255 * (1f - 0.8f * ratio)))));
            CharSequence text = TextUtils.ellipsize(label(index), paint, avail, TextUtils.TruncateAt.END);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, 0, text.length(), cx, baseline, paint);
        }
        centerPaint.setAlpha(255);
        outerPaint.setAlpha(255);
    }
}
