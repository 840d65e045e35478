/*
 * Holds inserted events in memory and answers any query as instances by day, ignoring selection,
 * arguments and sort order.
 */
package com.squareup.timessquare;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Stand-in for the device's calendar provider: answers instances by day from inserted events. */
public class CalendarProviderStub extends ContentProvider {
    private final List<ContentValues> events = new ArrayList<ContentValues>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only a start and end are needed here, whereas the platform provider rejects an event
        // without a calendar id.
        long begin = values.getAsLong(Events.DTSTART);
        long end = values.getAsLong(Events.DTEND);
        values.put(Instances.BEGIN, begin);
        values.put(Instances.END, end);
        values.put(Instances.START_DAY, julianDay(begin));
        values.put(Instances.END_DAY, julianDay(Math.max(begin, end - 1))); // the end is exclusive
        events.add(values);
        return ContentUris.withAppendedId(uri, events.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        int first = Integer.parseInt(uri.getPathSegments().get(2));
        int last = Integer.parseInt(uri.getPathSegments().get(3));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues event : events) {
            if (event.getAsInteger(Instances.START_DAY) <= last && event.getAsInteger(Instances.END_DAY) >= first) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    row.add(event.get(column));
                }
            }
        }
        return cursor;
    }

    private static int julianDay(long millis) {
        // Julian day 2440588 began at the epoch
        return (int) Math.floorDiv(millis + TimeZone.getDefault().getOffset(millis), 86400000L) + 2440588;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
