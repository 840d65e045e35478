/*
 * Describes one grid day. Its date and whether it falls in the displayed month are fixed; the
 * events flag is set later, once events load, and read when the view binds.
 */
package com.squareup.timessquare;

import java.util.Date;

/** One day of a month's grid. */
public class CalendarCell {
    private final Date date;
    private final boolean inMonth;
    /**
     * Stays false until MonthEventsLoadTask sets it, and only in-month cells are ever updated.
     */
    private boolean hasEvents;

    public CalendarCell(Date date, boolean inMonth) {
        this.date = date;
        this.inMonth = inMonth;
    }

    public Date getDate() {
        return date;
    }

    public boolean isInMonth() {
        return inMonth;
    }

    public boolean hasEvents() {
        return hasEvents;
    }

    public void setHasEvents(boolean hasEvents) {
        this.hasEvents = hasEvents;
    }
}
