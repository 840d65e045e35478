/*
 * Watches the pager's scroll states for a drag that ends without a page change while the pager
 * sits on its first or last page, then reports that position. All of its state lives in the pager:
 * pageChanged is cleared when a drag starts and set when a page is selected, and mCurrScrollState
 * holds the previous state.
 */
package com.squareup.timessquare;

import android.support.v4.view.ViewPager;

/** Tells the pager's EndPageDragListener when a drag pulls past the first or last page. */
public class CalendarPageChangeListener implements ViewPager.OnPageChangeListener {
    private final CalendarViewPager pager;

    public CalendarPageChangeListener(CalendarViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        pager.pageChanged = true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // Each new drag starts with no page change recorded.
            pager.pageChanged = false;
        } else if (state == ViewPager.SCROLL_STATE_IDLE
                && pager.mCurrScrollState == ViewPager.SCROLL_STATE_DRAGGING
                && !pager.pageChanged && pager.endPageDragListener != null) {
            // Only an idle state that directly follows dragging counts, and only if no page was
            // selected after the drag began.
            int position = pager.getCurrentItem();
            // Position 0 is the first page and count - 1 the last; with three month pages, pulls
            // are reported at 0 and 2.
            if (position == 0 || position == pager.getAdapter().getCount() - 1) {
                pager.endPageDragListener.onEndPageDrag(position);
            }
        }
        // Stored after the checks so that the next call can compare against the previous state.
        pager.mCurrScrollState = state;
    }
}
