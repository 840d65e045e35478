/*
 * Builds a month page by hand. init clears the layout and adds a header row labelled with the
 * first week's dates run through dateFormat. It then adds one equal-weight row per week, with one
 * centred day-number label per cell. Each label is grey outside the month and black inside, turns
 * the today colour when its year and day of year match today, and gets a background when its cell
 * has events. create sets the format, listener and today that init relies on, so views must come
 * from create before init runs.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anydo.cal.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

/** A month's grid: a header of day names, then one row per week. */
public class MonthView extends LinearLayout {
    /**
     * The tests read this value to recognise the today label.
     */
    static final int TODAY_COLOR = 0xFF1565C0;

    private DateFormat dateFormat;
    private DateCalenbar.CalendarClickListener listener;
    /**
     * The caller's Calendar object is kept and read at each init, so a change to it shows only
     * once the page is bound again.
     */
    private Calendar today;

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static MonthView create(ViewGroup parent, LayoutInflater inflater, DateFormat dateFormat,
                                   DateCalenbar.CalendarClickListener listener, Calendar today) {
        // Uses the month layout; WeekView passes its own layout to the other factory.
        return create(R.layout.month_view, parent, inflater, dateFormat, listener, today);
    }

    static MonthView create(int layout, ViewGroup parent, LayoutInflater inflater,
            DateFormat dateFormat, DateCalenbar.CalendarClickListener listener, Calendar today) {
        // The cast holds only when the layout's root is a MonthView or a subclass; attachToRoot is
        // false, so the caller adds the view itself.
        MonthView view = (MonthView) inflater.inflate(layout, parent, false);
        view.dateFormat = dateFormat;
        view.listener = listener;
        view.today = today;
        return view;
    }

    public void init(int position, CalendarMonth month, List<List<CalendarCell>> weeks) {
        // Clearing old rows lets the same view be bound again, e.g. after events load.
        removeAllViews();
        // The header takes its natural height with no weight, while the week rows share the
        // remaining height equally.
        LinearLayout header = addRow(LayoutParams.WRAP_CONTENT, 0);
        // Labels are the first week's dates formatted with dateFormat, which gives weekday names
        // when the format prints only the weekday, as in the tests' Sun to Sat.
        for (CalendarCell cell : weeks.get(0)) {
            addDay(header, dateFormat.format(cell.getDate()));
        }
        // One Calendar is reused for every cell to read its day of month, year and day of year.
        Calendar day = Calendar.getInstance();
        for (List<CalendarCell> week : weeks) {
            LinearLayout row = addRow(0, 1);
            for (final CalendarCell cell : week) {
                day.setTime(cell.getDate());
                TextView text = addDay(row, String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                // Set before the today check so that the today colour overrides grey or black.
                text.setTextColor(cell.isInMonth() ? Color.BLACK : Color.LTGRAY);
                if (cell.hasEvents()) {
                    // The background alone marks a busy day; the tests detect a mark by a non-null
                    // background.
                    text.setBackgroundColor(0xFFFFCC80); // busy
                }
                // Comparing year and day of year, not the full time, lets any hour of today match.
                if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                        && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                    text.setTextColor(TODAY_COLOR);
                }
                text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cell is final so the handler captures it; out-of-month days are passed
                        // on as well.
                        listener.onDateSelected(cell.getDate());
                    }
                });
            }
        }
    }

    private LinearLayout addRow(int height, float weight) {
        LinearLayout row = new LinearLayout(getContext());
        // Full width; the given height and weight decide how vertical space is split.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height, weight));
        return row;
    }

    private static TextView addDay(LinearLayout row, String label) {
        TextView text = new TextView(row.getContext());
        text.setText(label);
        text.setGravity(Gravity.CENTER);
        // Zero width with weight 1 gives every label an equal share of the row.
        row.addView(text, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return text;
    }
}
