/*
 * A horizontally scrolling tab row that follows either a ViewPager or a plain array of titles.
 * Titles become TextViews inside a single LinearLayout. A click goes through selectTab, which
 * either moves the pager or updates the state itself and notifies delegatePageListener. The inner
 * PageListener copies pager events into selectedPosition, currentPosition and
 * currentPositionOffset, scrolls the strip and forwards each event to the delegate. onDraw reads
 * currentPosition and currentPositionOffset to place the underline, and updateTabStyles colors the
 * tab at selectedPosition.
 */
package com.dralero.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滚动的标签栏。
 * 绑定 ViewPager 时标签取自适配器的页标题，点击标签切换页面，下划线随页面滑动；
 * 也可以不绑定 ViewPager，只用 setTabs 设置标签，点击后通过 delegatePageListener.onPageSelected 通知。
 * 标签总宽度不足时平分整行。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final int COLOR_SELECTED = Color.parseColor("#FF5000");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    /**
     * 页面切换的外部监听（ViewPager 的回调会转发给它；无 ViewPager 时点击标签回调 onPageSelected）
     */
    public ViewPager.OnPageChangeListener delegatePageListener;

    /**
     * The only child of this scroll view; its children are the tabs, where child index equals tab
     * position.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PageListener pageListener = new PageListener();
    private ViewPager pager;
    private int tabCount = 0;
    /**
     * selectedPosition is the colored tab, while currentPosition and currentPositionOffset drive
     * the underline and change continuously during a swipe.
     */
    private int selectedPosition = 0;
    private int currentPosition = 0;//下划线所在的标签
    private float currentPositionOffset = 0f;//滑向下一个标签的比例
    private int indicatorHeight;
    private int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width when the tabs are narrow, and
        // together with each tab's weight of 1 this splits the spare width evenly.
        setFillViewport(true);
        // ViewGroups skip onDraw by default, and the underline is drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        // A 2dp underline and 12dp tab side padding; at density 3 these are 6 and 36 px.
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
        indicatorPaint.setColor(COLOR_SELECTED);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 绑定 ViewPager，标签取适配器的页标题
     */
    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager stops its page events from moving this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        String[] titles = new String[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty tab, so the tab count always equals the adapter count.
            titles[i] = title == null ? "" : title.toString();
        }
        // Read before buildTabs so the strip opens on the pager's current page.
        selectedPosition = pager.getCurrentItem();
        buildTabs(titles);
    }

    /**
     * 不绑定 ViewPager 时直接设置标签
     */
    public void setTabs(String[] titles) {
        // Dropping the pager makes selectTab handle clicks itself instead of routing them through
        // the pager.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
            pager = null;
        }
        buildTabs(titles == null ? new String[0] : titles);
    }

    /**
     * 设置默认选中的标签（不回调监听）
     */
    public void setDefaultSelect(int position) {
        // No range check here: an out-of-range position colors no tab, and onDraw then draws no
        // underline.
        selectedPosition = position;
        currentPosition = position;
        currentPositionOffset = 0f;
        updateTabStyles();
        invalidate();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private void buildTabs(String[] titles) {
        tabsContainer.removeAllViews();
        tabCount = titles.length;
        // A selection beyond the new list of tabs falls back to the first tab.
        if (selectedPosition >= tabCount) {
            selectedPosition = 0;
        }
        for (int i = 0; i < tabCount; i++) {
            addTab(i, titles[i]);
        }
        currentPosition = selectedPosition;
        currentPositionOffset = 0f;
        updateTabStyles();
        // Posted because the new tabs have no position until layout runs, so scrolling right away
        // would use zero offsets.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
        invalidate();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position);
            }
        });
        // Weight 1 on a wrap_content width lets the tabs share leftover width when together they
        // do not fill the row.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
    }

    private void selectTab(int position) {
        if (pager != null) {
            // 由 ViewPager 的回调更新选中状态
            pager.setCurrentItem(position);
            return;
        }
        // Without a pager, tapping the already selected tab does nothing and does not notify the
        // delegate.
        if (position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        currentPosition = position;
        currentPositionOffset = 0f;
        updateTabStyles();
        scrollToChild(position, 0);
        invalidate();
        if (delegatePageListener != null) {
            delegatePageListener.onPageSelected(position);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == selectedPosition ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
    }

    /**
     * 让当前标签尽量居中
     */
    private void scrollToChild(int position, float offset) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        // Aims at the tab's centre, moved toward the next tab's centre by the swipe fraction.
        // Example: centres 100 and 300 with offset 0.25 give 150, so a 400px strip scrolls to -50,
        // which the scroll view clamps to 0.
        float center = tab.getLeft() + tab.getWidth() / 2f;
        if (offset > 0 && position + 1 < tabsContainer.getChildCount()) {
            View next = tabsContainer.getChildAt(position + 1);
            float nextCenter = next.getLeft() + next.getWidth() / 2f;
            center += (nextCenter - center) * offset;
        }
        scrollTo((int) (center - getWidth() / 2f), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabCount == 0 || currentPosition < 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // During a swipe both underline edges move linearly toward the next tab's edges.
        if (currentPositionOffset > 0f && currentPosition + 1 < tabsContainer.getChildCount()) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        float bottom = getHeight() - getPaddingBottom();
        // The underline is inset by tabPadding to span only the text area. Tab coordinates match
        // the canvas because the scroll view's own content is drawn offset by its scroll position.
        canvas.drawRect(left + tabPadding, bottom - indicatorHeight, right - tabPadding, bottom, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page whose left part is showing and positionOffset is the fraction
            // toward position + 1, so both the underline and the scroll interpolate from them.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            // 无滑动直接跳页时也让下划线到位；有滑动时随后的 onPageScrolled 会接着更新
            currentPosition = position;
            currentPositionOffset = 0f;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When motion stops, the underline and the scroll snap to the pager's settled page,
            // leaving no fractional offset.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                scrollToChild(currentPosition, 0);
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
