package com.squareup.timessquare;

public class DateCalenbar {
    /** The day views call onDateSelected with the tapped day. */
    public interface CalendarClickListener extends CalendarViewPager.OnDateSelectedListener {
    }
}
