/*
 * Stacks a ViewPager and a row of indicator dots at the bottom centre of a FrameLayout. setPages
 * installs a PagerAdapter that asks the holder creator for a fresh Holder for each page, and each
 * page selection repaints the dots. Automatic turning is a Runnable that posts itself again on the
 * view's queue; startTurning schedules it and stopTurning cancels it. setPageIndicator makes one
 * dot per current data item, and setPages rebuilds the dots from the remembered ids when they have
 * been set.
 */
package com.galbeto.fauna.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galbeto.fauna.convenientbanner.holder.CBViewHolderCreator;
import com.galbeto.fauna.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture banner: pages made by a holder creator from a list, page dots, paging by hand and
 * turning by itself at an interval.
 */
public class ConvenientBanner<T> extends FrameLayout {
    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<ImageView> indicators = new ArrayList<>();
    /**
     * Remembered so that setPages can rebuild the dots for new data; index 0 is the drawable for
     * other pages, index 1 for the current one.
     */
    private int[] indicatorIds;
    /**
     * setPages replaces this reference, and the adapter reads the field on every call.
     */
    private List<T> data = new ArrayList<>();
    private boolean manualPageable = true;
    private boolean turning;
    private long turningTime;
    /**
     * Posts itself again only while turning is set and there are at least two pages. With 3 pages,
     * page 2 goes to (2+1)%3 = 0. Once it stops posting, only startTurning schedules it again.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning && data.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size());
                postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // When manual paging is off, the pager neither intercepts nor handles touches, so
                // swipes do not move it; setCurrentItem from the turning task still works.
                return manualPageable && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return manualPageable && super.onTouchEvent(ev);
            }
        };
        // Added before the indicator layout, so the dots are drawn on top of the pages.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        addView(indicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    public ConvenientBanner<T> setPages(final CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        data = datas;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Holder<T> holder = holderCreator.createHolder();
                View view = holder.createView(container.getContext());
                // Each instantiation builds a new holder and view; nothing is reused, and
                // destroyItem only detaches the view.
                holder.UpdateUI(container.getContext(), position, data.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Rebuilds the dots so their number matches the new data.
        if (indicatorIds != null) {
            setPageIndicator(indicatorIds);
        }
        return this;
    }

    /**
     * Dots under the pages: the first drawable for the other pages, the second for the current one.
     */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorIds) {
        indicatorIds = pageIndicatorIds;
        indicatorLayout.removeAllViews();
        indicators.clear();
        // One dot per item; empty data gives no dots.
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            indicators.add(dot);
            indicatorLayout.addView(dot);
        }
        // Marks the current page's dot, so the dots are right before any page change.
        selectIndicator(viewPager.getCurrentItem());
        return this;
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < indicators.size(); i++) {
            // pageIndicatorIds must hold at least two ids; the current page gets index 1 and every
            // other page index 0.
            indicators.get(i).setImageResource(indicatorIds[i == position ? 1 : 0]);
        }
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        indicatorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public void setManualPageable(boolean manualPageable) {
        this.manualPageable = manualPageable;
    }

    /**
     * Turns to the next page every autoTurningTime milliseconds, after the last back to the first.
     */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        // Removes any pending run first, so repeated calls leave only one pending turn.
        stopTurning();
        turning = true;
        turningTime = autoTurningTime;
        // The first turn comes after one full interval, not at once.
        postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        // With the flag cleared, a run of the task that still happens neither turns nor posts
        // again.
        turning = false;
        removeCallbacks(turnTask);
    }
}
