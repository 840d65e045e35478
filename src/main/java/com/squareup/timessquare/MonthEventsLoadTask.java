/*
 * Works as an AsyncTask. The background step expands each event's start-to-end Julian day range
 * into a set. The main-thread step then marks each in-month cell of the month at monthPosition
 * whose day is in the set, and asks the fragment to redraw. It reads and writes the cells held by
 * CalendarViewPager's shared dataProvider, so that provider's list must still have this month at
 * monthPosition when the task finishes.
 */
package com.squareup.timessquare;

import android.os.AsyncTask;

import com.anydo.cal.objects.Event;
import com.anydo.cal.utils.CalendarUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Marks the days of a month that have events, then rebinds its page. */
public class MonthEventsLoadTask extends AsyncTask<Void, Void, Set<Integer>> {
    private final CalendarViewPager.MonthFragment fragment;
    private final List<Event> events;
    private final int monthPosition;

    public MonthEventsLoadTask(CalendarViewPager.MonthFragment fragment, List<Event> events,
                               int monthPosition, CalendarMonth month) {
        this.fragment = fragment;
        this.events = events;
        this.monthPosition = monthPosition;
    }

    /** The Julian days that an event covers; onPostExecute takes those of the month. */
    @Override
    protected Set<Integer> doInBackground(Void... params) {
        Set<Integer> busyDays = new HashSet<Integer>();
        for (Event event : events) {
            // Both ends are inclusive: start day d and end day d + 2 add d, d + 1 and d + 2, while
            // an end before the start adds nothing.
            for (int day = event.getStartDay(); day <= event.getEndDay(); day++) {
                busyDays.add(day);
            }
        }
        return busyDays;
    }

    @Override
    protected void onPostExecute(Set<Integer> busyDays) {
        for (List<CalendarCell> week : CalendarViewPager.dataProvider.getCells().get(monthPosition)) {
            for (CalendarCell cell : week) {
                // Out-of-month cells are left untouched, so a leading or trailing day from a
                // neighbouring month shows no mark on this page.
                if (cell.isInMonth()) {
                    // The flag is also set to false when the day is not busy, so running the task
                    // again clears stale marks.
                    cell.setHasEvents(busyDays.contains(CalendarUtils.getJulianFromDate(cell.getDate().getTime())));
                }
            }
        }
        // Rebinds the page so its views pick up the new flags.
        fragment.update();
    }
}
