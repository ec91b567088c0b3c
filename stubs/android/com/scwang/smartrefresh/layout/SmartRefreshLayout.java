// Stand-in for the SmartRefreshLayout library (not served here): a FrameLayout around one
// scrolling content view. A pull down while the content is at its top asks for a refresh, a pull
// up while it is at its bottom asks for a load-more; finishRefresh()/finishLoadMore() end them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;   // content follows half the finger distance
    private static final int ANIM_MS = 250;
    private static final int MODE_NONE = 0;
    private static final int MODE_REFRESH = 1;     // pulling down
    private static final int MODE_LOAD_MORE = 2;   // pulling up

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;

    private View content;
    /**
     * This stub shows plain ProgressBars, while the library draws its own refresh header and
     * footer views.
     */
    private ProgressBar header;
    private ProgressBar footer;

    private final int touchSlop;
    private final int triggerDistance;  // damped pull that starts a refresh / load-more
    private final int holdDistance;     // content offset while refreshing / loading
    private final int indicatorSize;

    private float downX;
    private float downY;
    private float dragStartY;
    private float dragOffset;
    private boolean dragging;
    private int dragMode = MODE_NONE;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * density);
        holdDistance = (int) (56 * density);
        indicatorSize = (int) (32 * density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing || loading || refreshListener == null) {
            return false;
        }
        refreshing = true;
        showIndicator(true);
        animateContentTo(holdDistance);
        refreshListener.onRefresh(this);
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (refreshing || loading || loadMoreListener == null) {
            return false;
        }
        loading = true;
        showIndicator(false);
        animateContentTo(-holdDistance);
        loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            if (header != null) {
                header.setVisibility(GONE);
            }
            animateContentTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (loading) {
            loading = false;
            if (footer != null) {
                footer.setVisibility(GONE);
            }
            animateContentTo(0);
        }
        return this;
    }

    // ---- content and indicators ----

    private View content() {
        if (content == null || content.getParent() != this) {
            content = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header && child != footer) {
                    content = child;
                    break;
                }
            }
        }
        return content;
    }

    /** The view whose scroll position decides whether a pull may start. */
    private View scrollTarget() {
        View c = content();
        if (c == null) {
            return null;
        }
        View found = findScrollable(c);
        return found != null ? found : c;
    }

    private static View findScrollable(View v) {
        if (v instanceof ScrollingView || v instanceof AbsListView
                || v instanceof ScrollView || v instanceof WebView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void showIndicator(boolean top) {
        content();  // pin the content before indicators are added
        ProgressBar bar = top ? header : footer;
        if (bar == null) {
            bar = new ProgressBar(getContext());
            bar.setIndeterminate(true);
            LayoutParams lp = new LayoutParams(indicatorSize, indicatorSize,
                    (top ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL);
            int margin = (holdDistance - indicatorSize) / 2;
            if (top) {
                lp.topMargin = margin;
            } else {
                lp.bottomMargin = margin;
            }
            addView(bar, lp);
            if (top) {
                header = bar;
            } else {
                footer = bar;
            }
        }
        bar.setVisibility(VISIBLE);
        bar.bringToFront();
    }

    private void animateContentTo(float y) {
        View c = content();
        if (c != null) {
            c.animate().cancel();
            c.animate().translationY(y).setDuration(ANIM_MS).start();
        }
    }

    // ---- touch: pull down at the top / pull up at the bottom ----

    private boolean canScroll(int direction) {
        View target = scrollTarget();
        return target != null && target.canScrollVertically(direction);
    }

    private void startDragIfNeeded(float x, float y) {
        if (refreshing || loading) {
            return;
        }
        float dy = y - downY;
        float dx = x - downX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && refreshListener != null && !canScroll(-1)) {
            dragMode = MODE_REFRESH;
            dragStartY = downY + touchSlop;
        } else if (dy < 0 && loadMoreListener != null && !canScroll(1)) {
            dragMode = MODE_LOAD_MORE;
            dragStartY = downY - touchSlop;
        } else {
            return;
        }
        dragging = true;
        dragOffset = 0;
        View c = content();
        if (c != null) {
            c.animate().cancel();
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void drag(float y) {
        float offset = (y - dragStartY) * DRAG_RATE;
        if (dragMode == MODE_REFRESH) {
            offset = Math.max(0, offset);
        } else {
            offset = Math.min(0, offset);
        }
        dragOffset = offset;
        View c = content();
        if (c != null) {
            c.setTranslationY(offset);
        }
    }

    private void release() {
        boolean wasDragging = dragging;
        int mode = dragMode;
        dragging = false;
        dragMode = MODE_NONE;
        if (!wasDragging) {
            return;
        }
        boolean started = false;
        if (Math.abs(dragOffset) >= triggerDistance) {
            started = mode == MODE_REFRESH ? autoRefresh() : autoLoadMore();
        }
        if (!started) {
            animateContentTo(0);
        }
        dragOffset = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                dragMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfNeeded(ev.getX(), ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragMode = MODE_NONE;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                dragMode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfNeeded(ev.getX(), ev.getY());
                }
                if (dragging) {
                    drag(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return dragging;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        View c = content();
        if (c != null) {
            c.animate().cancel();
        }
        super.onDetachedFromWindow();
    }
}
