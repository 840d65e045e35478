/*
 * Shows one week as a single-row grid by reusing MonthView's binding. It inflates the week layout
 * and wraps the week in a one-element list for init, so the header labels come from that same
 * week.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.anydo.cal.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** One row of a month's grid, shown as MonthView shows its rows. */
public class WeekView extends MonthView {
    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static WeekView create(ViewGroup parent, LayoutInflater inflater, DateFormat dateFormat,
                                  DateCalenbar.CalendarClickListener listener, Calendar today) {
        // The cast holds only when the week layout's root is a WeekView.
        return (WeekView) create(R.layout.week_view, parent, inflater, dateFormat, listener, today);
    }

    public void init(CalendarMonth month, List<CalendarCell> week) {
        // singletonList gives an unmodifiable one-row list, which init only reads.
        init(0, month, Collections.singletonList(week));
    }
}
