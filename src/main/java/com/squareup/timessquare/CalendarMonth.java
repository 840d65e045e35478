/*
 * Immutable description of one month page: its year, its 0-based month and how many week rows its
 * grid has.
 */
package com.squareup.timessquare;

public class CalendarMonth {
    private final int year;
    private final int month;
    /**
     * Number of week rows, e.g. 5 for July 2026 with Sunday-first weeks.
     */
    private final int weekCount;

    /** month is 0-based, as in java.util.Calendar. */
    public CalendarMonth(int year, int month, int weekCount) {
        this.year = year;
        this.month = month;
        this.weekCount = weekCount;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getWeekCount() {
        return weekCount;
    }
}
