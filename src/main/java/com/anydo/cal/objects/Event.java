/*
 * Holds one calendar event instance as a mutable value. The id is fixed at construction and the
 * other fields are filled through setters. Only the start and end days can be read back, which is
 * what MonthEventsLoadTask uses to mark busy days.
 */
package com.anydo.cal.objects;

/** One event instance of the device calendar. */
public class Event {
    private final long id;
    private long beginTime;
    private long endTime;
    private String title;
    private boolean isAllDay;
    /**
     * Julian day numbers, inclusive at both ends: MonthEventsLoadTask walks every day from
     * startDay through endDay.
     */
    private int startDay;
    private int endDay;

    public Event(long id) {
        this.id = id;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsAllDay(boolean isAllDay) {
        this.isAllDay = isAllDay;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }
}
