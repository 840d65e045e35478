/*
 * Robolectric tests that start ExampleActivity on July 2026 and check its pages by turning their
 * view trees into text with describe. They cover the month grid, week paging, taps, moving the
 * today mark, marking days of events served by CalendarProviderStub, and the drag-past-end
 * callback. Before each test the pager's static today is reset, since it is shared and a test may
 * move it.
 */
package com.squareup.timessquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.squareup.timessquare.ExampleRun.*;

import android.graphics.Color;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewPagerTest {
    /**
     * This text assumes the default locale starts weeks on Sunday: June 28 to 30 and August 1 are
     * out of month, and no day is marked.
     */
    private static final String JULY_2026 = "|Sun Mon Tue Wed Thu Fri Sat |(28) (29) (30) 1 2 3 4 |5 6 7 8 9 10 11 "
            + "|12 13 14 15 16 17 18 |19 20 21 22 23 24 25 |26 27 28 29 30 31 (1) ";

    @Before
    public void resetToday() {
        // Resets the static today to the current time, so no July 2026 day is marked as today
        // unless the clock falls on it.
        CalendarViewPager.today.setTimeInMillis(System.currentTimeMillis());
    }

    @Test
    public void monthPageShowsItsMonth() {
        // getChildAt(0) is the first page laid out, here July's month view.
        assertEquals(JULY_2026, describe(start(false, july(1)).pager.getChildAt(0)));
    }

    @Test
    public void weekPagesCountEveryWeekOnceAndShowTheirRow() {
        // July 2026 starts on a Wednesday; August's first row is July's last
        CalendarViewPager pager = start(true, july(1)).pager;
        // With Sunday-first rows, July has 5, August 6 and September 5, but a month's first row
        // equals the previous month's last and is counted once: 5 + 5 + 4 = 14 pages.
        assertEquals(5 + 5 + 4, pager.getAdapter().getCount());
        // Page 5 is the first week after July's five, August 2 to 8; passing false jumps there
        // without scrolling.
        pager.setCurrentItem(5, false);
        assertTrue(describe(pager).contains("|2 3 4 5 6 7 8 "));
        pager.setCurrentItem(13, false);
        // Page 13, the last one, is September's final row, where October days appear out of month.
        assertTrue(describe(pager).contains("|27 28 29 30 (1) (2) (3) "));
    }

    @Test
    public void tappingADayReachesTheListener() {
        ExampleActivity activity = start(false, july(1));
        ArrayList<View> found = new ArrayList<View>();
        // Takes the first view whose text contains 15; the test relies on that being July 15.
        activity.pager.findViewsWithText(found, "15", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The activity's listener sets the title from the tapped date in the default date format.
        assertEquals("Tapped " + DateFormat.getDateInstance().format(july(15).getTime()), activity.getTitle());
    }

    @Test
    public void setTodayDateMovesTheMarkOnLivePages() {
        CalendarViewPager pager = start(false, july(1)).pager;
        // Moving today twice checks that the mark on the 10th is cleared, not only that the 20th
        // is marked.
        pager.setTodayDate(july(10).getTime());
        pager.setTodayDate(july(20).getTime());
        assertEquals(JULY_2026.replace(" 20 ", " 20! "), describe(pager.getChildAt(0)));
    }

    @Test
    public void monthPageMarksTheDaysOfItsEvents() throws Exception {
        // Registers the stub under the calendar authority so the loader's queries reach it.
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        Calendar begin = july(3);
        // One hour from midnight on July 3 marks only the 3rd.
        insertEvent(begin, 1);
        // set leaves seconds as they were, so this is July 12 at 20:00; 38 hours reach July 14 at
        // 10:00, marking the 12th, 13th and 14th.
        begin.set(2026, Calendar.JULY, 12, 20, 0);
        insertEvent(begin, 38);
        // Hour and minute carry over, so this is August 1 at 20:00; July's trailing (1) is out of
        // month and stays unmarked.
        begin.set(2026, Calendar.AUGUST, 1);
        insertEvent(begin, 1);
        ExampleActivity activity = start(false, july(1));
        // Waits for the loader and load task, which deliver from other threads.
        idleUntilMarked(activity);
        assertEquals(JULY_2026.replace(" 3 ", " 3* ").replace("|12 13 14 ", "|12* 13* 14* "),
                describe(activity.pager.getChildAt(0)));
    }

    @Test
    public void dragPastAnEndPageReachesTheListener() {
        CalendarViewPager pager = start(false, july(1)).pager;
        List<Integer> drags = new ArrayList<Integer>();
        // This listener replaces the activity's, so no month is appended and the page count stays
        // at 3.
        pager.setEndPageDragListener(drags::add);
        // Dragging right on page 0 pulls before the first page and is reported as 0.
        drag(pager, 100);
        // Jumps to the last of the three month pages.
        pager.setCurrentItem(2, false);
        // Dragging left on the last page reports 2.
        drag(pager, -100);
        // A longer drag to the right selects page 1, so nothing is reported.
        drag(pager, 200);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList(0, 2), drags);
    }

    private static void drag(CalendarViewPager pager, float by) {
        // Runs pending main-thread work before each fake drag.
        ShadowLooper.idleMainLooper();
        pager.beginFakeDrag();
        pager.fakeDragBy(by);
        pager.endFakeDrag();
    }

    private static Calendar july(int day) {
        Calendar date = Calendar.getInstance();
        // clear resets every field, so the date is midnight in the default time zone.
        date.clear();
        date.set(2026, Calendar.JULY, day);
        return date;
    }

    /** Rows of the pages under view: "(1)" outside the month, "3*" has events, "20!" today. */
    private static String describe(View view) {
        if (view instanceof TextView) {
            TextView day = (TextView) view;
            // Grey text means out of month, any background means busy and the today colour means
            // today; every label ends with a space.
            return (day.getCurrentTextColor() == Color.LTGRAY ? "(" + day.getText() + ")" : day.getText())
                    + (day.getBackground() != null ? "*" : "")
                    + (day.getCurrentTextColor() == MonthView.TODAY_COLOR ? "!" : "") + " ";
        }
        // Only views whose class is exactly LinearLayout, i.e. the rows, start with a bar;
        // MonthView is a subclass, so it adds none.
        String rows = view.getClass() == LinearLayout.class ? "|" : "";
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            rows += describe(((ViewGroup) view).getChildAt(i));
        }
        return rows;
    }
}
