/*
 * Refresh and load more live in two flags, set by gestures, autoRefresh and the finish calls, and
 * the header and footer are only switched between VISIBLE and GONE; the library instead moves
 * through a RefreshState with animated header and content offsets.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout.SmartRefreshLayout): wraps
 * exactly one content view and lays it out full size. The header (from the default creator) shows
 * over the top while refreshing, the footer over the bottom while loading more.
 * autoRefresh() posts the refresh to the main thread and always calls the refresh listener.
 * Gestures, without drag animation: pulling down further than 60dp while the content is at its
 * top starts a refresh, pulling up at its end starts a load more (if enabled and not
 * "no more data"). finishRefresh / finishLoadMore end the states.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    protected View mRefreshContent;
    protected RefreshHeader mRefreshHeader;
    protected RefreshFooter mRefreshFooter;
    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;
    protected boolean mEnableRefresh = true;
    /**
     * Load more starts enabled here, whereas in the library it starts off and setting a load-more
     * listener turns it on unless setEnableLoadMore was called.
     */
    protected boolean mEnableLoadMore = true;
    protected boolean mDisableContentWhenRefresh = false;
    protected boolean mNoMoreData = false;
    protected boolean mRefreshing = false;
    protected boolean mLoading = false;
    protected int[] mPrimaryColors;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private float mDownY;
    //手势方向：1 下拉刷新，-1 上拉加载，0 无
    private int mDragDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpChildren();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUpChildren();
    }

    //找到内容视图，并加上默认的 Header / Footer
    private void setUpChildren() {
        if (mRefreshContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if ((mRefreshHeader == null || child != mRefreshHeader.getView())
                        && (mRefreshFooter == null || child != mRefreshFooter.getView())) {
                    mRefreshContent = child;
                    break;
                }
            }
        }
        if (mRefreshHeader == null && sHeaderCreator != null) {
            mRefreshHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
            addState(mRefreshHeader.getView(), mRefreshing);
        }
        if (mRefreshFooter == null && sFooterCreator != null) {
            mRefreshFooter = sFooterCreator.createRefreshFooter(getContext(), this);
            addState(mRefreshFooter.getView(), mLoading);
        }
        applyPrimaryColors();
    }

    private void addState(View view, boolean visible) {
        view.setVisibility(visible ? VISIBLE : GONE);
        addView(view, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void applyPrimaryColors() {
        if (mPrimaryColors == null) return;
        if (mRefreshHeader != null) mRefreshHeader.setPrimaryColors(mPrimaryColors);
        if (mRefreshFooter != null) mRefreshFooter.setPrimaryColors(mPrimaryColors);
    }

    @Override
    public SmartRefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            colors[i] = getResources().getColor(primaryColorId[i], getContext().getTheme());
        }
        mPrimaryColors = colors;
        applyPrimaryColors();
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    /** 刷新时内容不接收触摸 */
    public SmartRefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    /** 投递到主线程执行刷新，使调用方的设置先完成 */
    @Override
    public boolean autoRefresh() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
        // Returns true even when refresh is disabled or one is already under way, unlike the
        // library's autoRefresh, which then starts nothing and returns false.
        return true;
    }

    protected void startRefresh() {
        mRefreshing = true;
        mNoMoreData = false;
        if (mLoading) {
            finishLoadMore();
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setVisibility(VISIBLE);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    protected void startLoadMore() {
        mLoading = true;
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().setVisibility(VISIBLE);
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        mRefreshing = false;
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setVisibility(GONE);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        mLoading = false;
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().setVisibility(GONE);
        }
        return this;
    }

    /** 结束加载，并且之后不再触发加载更多（直到下一次刷新） */
    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        // The footer is hidden as after any finished load, whereas the library's classic footer
        // stays in view showing its no-more-data text.
        finishLoadMore();
        mNoMoreData = true;
        return this;
    }

    private boolean canPullDown() {
        return mEnableRefresh && !mRefreshing && !mLoading && mRefreshListener != null
                && (mRefreshContent == null || !mRefreshContent.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return mEnableLoadMore && !mNoMoreData && !mRefreshing && !mLoading && mLoadMoreListener != null
                && (mRefreshContent == null || !mRefreshContent.canScrollVertically(1));
    }

    //根据移动距离判断是否开始下拉 / 上拉
    private boolean checkDrag(float y) {
        float dy = y - mDownY;
        if (dy > mTouchSlop && canPullDown()) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && canPullUp()) {
            mDragDirection = -1;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDisableContentWhenRefresh && mRefreshing) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                return mDragDirection != 0 || checkDrag(ev.getY());
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                return mEnableRefresh || mEnableLoadMore;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    checkDrag(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                float distance = Math.abs(ev.getY() - mDownY);
                float trigger = 60 * getResources().getDisplayMetrics().density;
                if (distance > trigger) {
                    if (mDragDirection == 1 && canPullDown()) {
                        startRefresh();
                    } else if (mDragDirection == -1 && canPullUp()) {
                        startLoadMore();
                    }
                }
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = 0;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        View content = mRefreshContent;
        boolean hasContent = content != null && content.getVisibility() != GONE;
        int contentWidth = 0;
        int contentHeight = 0;
        if (hasContent) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            contentWidth = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            contentHeight = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        int width = resolveSize(Math.max(contentWidth + paddingH, getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(contentHeight + paddingV, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (hasContent) {
            //内容铺满
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            content.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, width - paddingH - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - paddingV - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != content && child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = mRefreshContent;
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            if (header.getVisibility() != GONE) {
                header.layout(0, 0, width, header.getMeasuredHeight());
            }
        }
        if (mRefreshFooter != null) {
            View footer = mRefreshFooter.getView();
            if (footer.getVisibility() != GONE) {
                footer.layout(0, height - footer.getMeasuredHeight(), width, height);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
