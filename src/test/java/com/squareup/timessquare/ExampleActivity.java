/*
 * Test host that builds its own grid data. onCreate moves next to the first of the start month,
 * appends three months with addMonth, and hands itself to the pager as the data provider, with a
 * listener that shows tapped dates in the title. The months and cells lists grow together, index
 * for index, and a drag past the last page appends another month and refreshes the pager.
 */
package com.squareup.timessquare;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Pages three months from the extra "start" (millis), weeks with the extra "week"; shows a tapped day. */
public class ExampleActivity extends FragmentActivity implements CalendarViewPager.CalendarCellDataProvider {
    final List<CalendarMonth> months = new ArrayList<CalendarMonth>();
    final List<List<List<CalendarCell>>> cells = new ArrayList<List<List<CalendarCell>>>();
    /**
     * First day of the month the next addMonth call will append; each call advances it by one
     * month.
     */
    final Calendar next = Calendar.getInstance();
    CalendarViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the current time is kept.
        next.setTimeInMillis(getIntent().getLongExtra("start", next.getTimeInMillis()));
        // Moves to the first of that month at midnight; milliseconds keep their previous value.
        next.set(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1, 0, 0, 0);
        for (int i = 0; i < 3; i++) {
            addMonth();
        }
        pager = new CalendarViewPager(this);
        // An id is set because the fragments hosted in the pager are placed by container id.
        pager.setId(View.generateViewId());
        pager.init(this, getIntent().getBooleanExtra("week", false),
                date -> setTitle("Tapped " + DateFormat.getDateInstance().format(date)),
                getSupportFragmentManager());
        // a drag past the last page appends a month
        pager.setEndPageDragListener(position -> {
            // Position 0 is a pull before the first page; only a pull past the last page gets a
            // new month.
            if (position > 0) {
                addMonth();
                // Lets the pager pick up the longer lists.
                pager.refresh();
            }
        });
        setContentView(pager);
    }

    /** Appends the month of next in full weeks from the locale's first day of week. */
    void addMonth() {
        Calendar day = (Calendar) next.clone();
        // Walks back to the locale's first day of week; e.g. with Sunday first, July 1 2026 is a
        // Wednesday, so the grid starts on June 28.
        while (day.get(Calendar.DAY_OF_WEEK) != day.getFirstDayOfWeek()) {
            day.add(Calendar.DATE, -1);
        }
        List<List<CalendarCell>> weeks = new ArrayList<List<CalendarCell>>();
        do {
            List<CalendarCell> week = new ArrayList<CalendarCell>();
            for (int i = 0; i < 7; i++) {
                // A cell is in the month when its month equals next's; comparing months alone
                // works because a grid never spans a whole year.
                week.add(new CalendarCell(day.getTime(), day.get(Calendar.MONTH) == next.get(Calendar.MONTH)));
                day.add(Calendar.DATE, 1);
            }
            weeks.add(week);
        } while (day.get(Calendar.MONTH) == next.get(Calendar.MONTH));
        months.add(new CalendarMonth(next.get(Calendar.YEAR), next.get(Calendar.MONTH), weeks.size()));
        cells.add(weeks);
        // Advancing from day 1 always lands on the first of the following month.
        next.add(Calendar.MONTH, 1);
    }

    @Override
    public List<List<List<CalendarCell>>> getCells() {
        return cells;
    }

    @Override
    public List<CalendarMonth> getMonths() {
        return months;
    }
}
