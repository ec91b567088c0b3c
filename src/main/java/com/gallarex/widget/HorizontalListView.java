/*
 * AdapterView that creates one child per adapter position and keeps them all. The DataSetObserver
 * only sets dataChanged and requests layout. populate then rebuilds the children in the next
 * onMeasure, or in onLayout if the data changed after measuring, reusing the old view at a
 * position when its view type matches. onLayout places the measured children in a row from the
 * left padding and derives contentWidth and maxScrollX, which bound every scroll. Horizontal moves
 * past the touch slop scroll the row and can end in an OverScroller fling, while a tap with no
 * drag is hit-tested against the children and reported through performItemClick.
 */
package com.gallarex.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A horizontal list: every adapter view is laid out left to right and the row scrolls sideways
 * by drag and fling. A tap on an item goes to the OnItemClickListener. Meant for short lists
 * (categories), so all item views are kept; they are rebuilt when the adapter's data changes.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Whether observer is currently registered, so registering and unregistering stay paired
     * across setAdapter and window attach and detach.
     */
    private boolean observing;
    /**
     * Starts true so the first measure builds the children.
     */
    private boolean dataChanged = true;
    /**
     * View type per position from the last populate, used to decide which old views can be passed
     * back as convertView.
     */
    private int[] childTypes = new int[0];

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only marks the data stale; the rebuild happens in the next measure or layout pass.
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Invalidation is handled like a change: the children are rebuilt from whatever the
            // adapter now reports.
            onChanged();
        }
    };

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private int maxScrollX;
    private int contentWidth;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    // ---- adapter ----

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered only if the observer is on it, so a detach that already
        // unregistered it does not lead to a second unregister.
        if (this.adapter != null && observing) {
            this.adapter.unregisterDataSetObserver(observer);
            observing = false;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            observing = true;
        }
        // Any fling is stopped and the scroll reset, since old offsets mean nothing for the new
        // data.
        scroller.forceFinished(true);
        scrollTo(0, 0);
        removeAllViewsInLayout();
        // Cleared along with the children, so no old view is offered to the new adapter.
        childTypes = new int[0];
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // brings the item into view
        View child = getChildAt(position);
        // Child index equals adapter position because populate adds exactly one child per
        // position. Before the first layout maxScrollX is 0, so this scrolls to 0.
        if (child != null) {
            // Puts the item's left edge at the left padding, clamped; e.g. left 310, padding 10
            // and maxScrollX 200 give 200.
            scrollTo(clampScroll(child.getLeft() - getPaddingLeft()), 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach and forces a rebuild, since changes made while detached were
        // not observed.
        if (adapter != null && !observing) {
            adapter.registerDataSetObserver(observer);
            observing = true;
            dataChanged = true;
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null && observing) {
            adapter.unregisterDataSetObserver(observer);
            observing = false;
        }
        // Stops any fling so computeScroll does not keep moving a detached view.
        scroller.forceFinished(true);
    }

    /** Rebuilds the item views from the adapter, reusing old ones of the same type. */
    private void populate() {
        if (!dataChanged) {
            return;
        }
        dataChanged = false;
        // Old children are collected before removal because removeAllViewsInLayout empties
        // getChildAt.
        int oldCount = getChildCount();
        View[] old = new View[oldCount];
        for (int i = 0; i < oldCount; i++) {
            old[i] = getChildAt(i);
        }
        int[] oldTypes = childTypes;
        removeAllViewsInLayout();
        int count = getCount();
        childTypes = new int[count];
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            childTypes[i] = type;
            // Example: old types [0, 1], new types [0, 0, 1]. Position 0 reuses old view 0,
            // position 1 gets null because its type changed, and position 2 gets null because no
            // old child was there.
            View convert = i < oldCount && i < oldTypes.length && oldTypes[i] == type ? old[i] : null;
            View child = adapter.getView(i, convert, this);
            if (child == null) {
                child = new View(getContext());  // keeps child index == position
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // ViewGroup's default params are wrap_content in both directions.
                lp = generateDefaultLayoutParams();
            }
            // preventRequestLayout is true because this runs inside measure or layout, where
            // another layout request is not wanted.
            addViewInLayout(child, -1, lp, true);
        }
    }

    // ---- measure and layout ----

    private static int childSpec(int lpSize, int parentMode, int available) {
        // Maps a child height to a spec. Examples with available 100: a fixed 40 gives EXACTLY 40,
        // and under a bounded parent match_parent gives EXACTLY 100 and wrap_content AT_MOST 100;
        // under an unspecified parent both give UNSPECIFIED.
        if (lpSize >= 0) {
            return MeasureSpec.makeMeasureSpec(lpSize, MeasureSpec.EXACTLY);
        }
        if (parentMode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        int mode = lpSize == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
        return MeasureSpec.makeMeasureSpec(Math.max(0, available), mode);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children must match the current data before they can be measured.
        populate();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int innerHeight = heightSize - getPaddingTop() - getPaddingBottom();

        int total = 0;
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // item widths are their own: the row scrolls
            int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : lp.width == LayoutParams.MATCH_PARENT && widthMode != MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, innerWidth), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Wrap_content items, and match_parent items when the width is unbounded, are measured
            // with an UNSPECIFIED width, so each takes its natural width and the row may be wider
            // than the view.
            child.measure(ws, childSpec(lp.height, heightMode, innerHeight));
            total += child.getMeasuredWidth();
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = tallest + getPaddingTop() + getPaddingBottom();
            // When the height is not fixed, the row is as tall as its tallest item plus padding,
            // capped by an AT_MOST limit.
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
            // match_parent items take the row's height
            int rowHeight = height - getPaddingTop() - getPaddingBottom();
            // Under an EXACTLY height, childSpec already gave match_parent items the exact inner
            // height, so this second pass is needed only in the other modes.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getLayoutParams().height == LayoutParams.MATCH_PARENT
                        && child.getMeasuredHeight() != rowHeight) {
                    // Remeasured at its own measured width, so only the height changes.
                    child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(Math.max(0, rowHeight), MeasureSpec.EXACTLY));
                }
            }
        }
        // Example: items 100, 150 and 80 wide with 10 px padding on each side give 350; under
        // AT_MOST 300 the view is 300 wide, and onLayout then sets maxScrollX to 50.
        int width = total + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()),
                Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A data change between measure and layout would leave the children stale, so they are
        // rebuilt and measured at the size already assigned.
        if (dataChanged) {
            // data changed after the last measure
            populate();
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Items are centred vertically; one taller than the inner height is top-aligned rather
            // than shifted up.
            int y = getPaddingTop() + Math.max(0, (innerHeight - h) / 2);
            child.layout(x, y, x + w, y + h);
            x += w;
        }
        contentWidth = x + getPaddingRight();
        // The scroll range is how far the content extends past the view's width, or 0 when
        // everything fits.
        maxScrollX = Math.max(0, contentWidth - (right - left));
        // When the content shrinks, the current scroll is pulled back inside the new range.
        if (getScrollX() > maxScrollX) {
            scrollTo(maxScrollX, 0);
        }
    }

    // ---- scrolling ----

    private int clampScroll(int x) {
        return Math.max(0, Math.min(maxScrollX, x));
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; while a fling is active each frame applies the next clamped
        // position and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(clampScroll(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // These three methods feed the standard scrollbars; the range is at least the view width,
        // so the thumb fills the track when the content fits.
        return Math.max(contentWidth, getWidth());
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return getWidth();
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            // The tracker is obtained on first use and released in endGesture, so one exists only
            // during a gesture.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void startDrag(float x) {
        dragging = true;
        lastX = x;
        if (getParent() != null) {
            // Stops parents such as a vertical scroller from intercepting the rest of the gesture
            // once a horizontal drag starts.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void endGesture() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true hands the rest of the gesture to onTouchEvent and sends a cancel to any
        // child that was handling it, so a drag that starts on an item does not click it.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                endGesture();
                track(ev);
                downX = ev.getX();
                downY = ev.getY();
                // A touch during a fling is taken at once as a drag, so the tap that stops a fling
                // never reaches a child.
                if (!scroller.isFinished()) {
                    // a touch stops a fling and takes over
                    scroller.forceFinished(true);
                    startDrag(downX);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                track(ev);
                float dx = Math.abs(ev.getX() - downX);
                // A drag starts only when horizontal travel from the down point exceeds both the
                // touch slop and the vertical travel.
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    startDrag(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without a drag the gesture ended as a touch on a child, so the tracker is
                // released here.
                if (!dragging) {
                    endGesture();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            // A disabled view still consumes touches when it is clickable, without scrolling or
            // clicking.
            return isClickable() || isLongClickable();
        }
        // Every event is tracked first, so the tracker exists when ACTION_UP reads it below.
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    startDrag(downX);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                float dx = Math.abs(x - downX);
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    startDrag(x);
                }
                if (dragging) {
                    // A finger moving left (x decreasing) gives a positive value and scrolls the
                    // content toward its end.
                    int by = Math.round(lastX - x);
                    scrollTo(clampScroll(getScrollX() + by), 0);
                    // lastX moves by the whole pixels used, keeping the fraction for the next
                    // move. Example: lastX 100 and x 98.6 scroll 1 px and set lastX to 99; a next
                    // x of 98.2 scrolls 1 px more.
                    lastX -= by;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity is in pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = Math.round(velocityTracker.getXVelocity());
                    if (Math.abs(velocity) > minFlingVelocity && maxScrollX > 0) {
                        // The velocity is negated because a rightward finger fling must move the
                        // scroll position toward 0; the fling is bounded to 0..maxScrollX and
                        // skipped when the content fits.
                        scroller.fling(getScrollX(), 0, -velocity, 0, 0, maxScrollX, 0, 0);
                        postInvalidateOnAnimation();
                    }
                } else {
                    // A gesture that never became a drag is a tap; it arrives here only when no
                    // child consumed the down event.
                    clickAt(ev.getX(), ev.getY());
                }
                endGesture();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                return true;
            default:
                return true;
        }
    }

    /** A tap: the item under it is clicked. */
    private void clickAt(float x, float y) {
        // Children are laid out in unscrolled content coordinates, so the scroll offset is added;
        // e.g. a tap at x 20 with scrollX 50 tests content x 70.
        float contentX = x + getScrollX();
        float contentY = y + getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()
                    && contentY >= child.getTop() && contentY < child.getBottom()) {
                // The child index is the adapter position, so i is passed as the position; taps on
                // padding match no child and click nothing.
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }
}
