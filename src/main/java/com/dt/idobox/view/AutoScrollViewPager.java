/*
 * A ViewPager that moves through its pages by itself. startAutoScroll posts a runnable that moves
 * one page forward and then posts itself again every mInterval ms, until the view detaches. With
 * cycle on, the pager wraps from the last page to the first; otherwise it stays on the last page
 * but keeps checking. The constructor uses reflection to replace ViewPager's private scroller with
 * one that scales each page-turn duration by mScrollFactor.
 */
package com.dt.idobox.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager that turns its pages by itself every interval, back to the first after the last when
 * it cycles, with its page turns slowed by the scroll duration factor.
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * The main looper's handler runs the turns on the UI thread, where the pager may be changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = 1500;
    private boolean mCycle;
    private double mScrollFactor = 1;
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            // Example: with 3 pages on page 2, cycle gives (2+1)%3 = 0 and no cycle gives no move.
            // With no adapter or a single page, nothing turns.
            if (count > 1 && (mCycle || getCurrentItem() < count - 1)) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            // The runnable posts itself again every time, so turning resumes if pages are added or
            // cycle is turned on later; only removeCallbacks ends the chain.
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // These are ViewPager's private field names. If they are absent, the exception leaves
            // the default scroller in place.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            scroller.setAccessible(true);
            interpolator.setAccessible(true);
            scroller.set(this, new Scroller(context, (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Example: a turn of 250 ms with factor 4 lasts 1000 ms, and factor 0.5 makes
                    // it 125 ms.
                    super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
                }
            });
        } catch (ReflectiveOperationException e) {
            // Page turns keep ViewPager's own speed.
        }
    }

    public void startAutoScroll(int delayTimeInMills) {
        // Removing any pending turn first keeps a second call from starting a second chain that
        // would turn pages twice as often.
        mHandler.removeCallbacks(mTurn);
        mHandler.postDelayed(mTurn, delayTimeInMills);
    }

    public void setCycle(boolean isCycle) {
        mCycle = isCycle;
    }

    public void setScrollDurationFactor(double scrollFactor) {
        mScrollFactor = scrollFactor;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the chain on detach so the handler no longer runs turns for this view; after it is
        // attached again, startAutoScroll must be called again.
        mHandler.removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
