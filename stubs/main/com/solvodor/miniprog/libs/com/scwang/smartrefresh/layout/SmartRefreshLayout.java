// Small replacement of SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served on Maven Central.
// It holds one content view (its first child). Load-more: once on, the load-more listener is called when
// the content is scrolled to its end, or dragged up while at its end; it is not called again until h()
// ends that load, and never while a(true) says there is no more. Header: once set and turned on (e()),
// pulling the content down at its top shows the header above it; let go beyond the header's height and
// it opens (refreshing), for as long as the header's onFinish asks, or till the content is pushed back up.
package com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.constant.RefreshState;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private View content;
    private View scroller;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled, noMoreData, loading;
    private RefreshHeader header;
    /**
     * Pulling down stays off until e() is called, while in the library refresh is on by default.
     */
    private boolean refreshEnabled, headerTakesTouch, headerInitialized;
    private int headerHeight, offset, dragStartOffset;
    private RefreshState state = RefreshState.None;
    private float downY;
    private boolean dragging, downOnHeader;
    private final Runnable close = new Runnable() {
        @Override
        public void run() {
            // Here, and in release, the header and content jump to their place at once; the
            // library animates them.
            moveTo(0);
            setState(RefreshState.None);
        }
    };
    private final RefreshKernel kernel = new RefreshKernel() {
        @Override
        public void e() {
            headerTakesTouch = true;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The first child added, other than the header, is the content. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content == null && (header == null || child != header.getView())) {
            setContent(child);
        }
    }

    @Override
    public RefreshLayout f() {
        loadMoreEnabled = true;
        return this;
    }

    @Override
    public RefreshLayout e() {
        refreshEnabled = true;
        return this;
    }

    @Override
    public RefreshLayout a(OnLoadMoreListener listener) {
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        loadMoreEnabled = true;
        return this;
    }

    @Override
    public RefreshLayout a(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        headerInitialized = false;
        View view = header.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout h() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout a(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (noMoreData) {
            loading = false;
        }
        return this;
    }

    /** The scrolling view of the content: the content itself, or the first scrolling view inside it. */
    private void setContent(View view) {
        content = view;
        scroller = findScroller(view);
        if (scroller instanceof RecyclerView) {
            ((RecyclerView) scroller).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        } else if (scroller != null) {
            scroller.setOnScrollChangeListener((View.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
                if (y > oldY && !v.canScrollVertically(1)) {
                    loadMore();
                }
            });
        }
    }

    private static View findScroller(View view) {
        if (view instanceof RecyclerView || view instanceof NestedScrollView || view instanceof ScrollView
                || view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScroller(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean canScroll(int direction) {
        View view = scroller != null ? scroller : content;
        return view != null && view.canScrollVertically(direction);
    }

    private void loadMore() {
        if (loadMoreEnabled && loadMoreListener != null && !noMoreData && !loading) {
            loading = true;
            // No footer is shown below the content while loading, unlike the library, which shows
            // one.
            loadMoreListener.onLoadMore(this);
        }
    }

    /** The header takes the height it needs, however tall the layout is. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null) {
            header.getView().measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header == null) {
            return;
        }
        headerHeight = header.getView().getMeasuredHeight();
        if (!headerInitialized && headerHeight > 0) {
            headerInitialized = true;
            header.onInitialized(kernel, headerHeight, maxDrag());
        }
        place();
    }

    private int maxDrag() {
        return headerHeight * 2;
    }

    /** The header stands just above the content, and both move down by the offset. */
    private void place() {
        if (header != null) {
            header.getView().setTranslationY(offset - headerHeight);
        }
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        place();
        if (header != null && headerHeight > 0) {
            header.b((float) offset / headerHeight, offset, headerHeight, maxDrag());
        }
    }

    private void setState(RefreshState newState) {
        if (newState != state) {
            RefreshState old = state;
            state = newState;
            if (header != null) {
                header.onStateChanged(this, old, newState);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                downOnHeader = offset > 0 && event.getY() < offset;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy < -touchSlop && !canScroll(1)) {
                    loadMore();
                }
                if (downOnHeader && headerTakesTouch) {
                    break;
                }
                boolean pullDown = dy > touchSlop && header != null && refreshEnabled && headerHeight > 0 && !canScroll(-1);
                boolean pushBack = dy < -touchSlop && offset > 0;
                if (pullDown || pushBack) {
                    removeCallbacks(close);
                    dragging = true;
                    dragStartOffset = offset;
                    downY = event.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The offset follows the finger one to one and stops at twice the header's height;
                // the library damps the pull, so the content moves less than the finger.
                offset = Math.max(0, Math.min(maxDrag(), dragStartOffset + (int) (event.getY() - downY)));
                place();
                header.a((float) offset / headerHeight, offset, headerHeight, maxDrag());
                if (header.isSupportHorizontalDrag()) {
                    header.onHorizontalDrag(event.getX() / getWidth(), (int) event.getX(), getWidth());
                }
                if (state != RefreshState.Refreshing) {
                    setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh
                            : offset > 0 ? RefreshState.PullDownToRefresh : RefreshState.None);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return true;
        }
    }

    /** Beyond the header's height it opens and refreshes; short of it, it closes. */
    private void release() {
        if (offset < headerHeight) {
            close.run();
            return;
        }
        moveTo(headerHeight);
        if (state == RefreshState.Refreshing) {
            return;
        }
        header.a(this, headerHeight, maxDrag());
        setState(RefreshState.Refreshing);
        header.b(this, headerHeight, maxDrag());
        // nothing here listens for a refresh, so it ends at once; the header says how long it stays open
        int stay = header.onFinish(this, true);
        if (stay != Integer.MAX_VALUE) {
            postDelayed(close, stay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(close);
        super.onDetachedFromWindow();
    }
}
