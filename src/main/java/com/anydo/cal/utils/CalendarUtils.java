/*
 * Converts instants to Julian day numbers and builds a loader that queries the calendar provider's
 * instances over a range of days. Day numbers from getJulianFromDate can be compared directly with
 * the START_DAY and END_DAY columns the loader returns.
 */
package com.anydo.cal.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Instances;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.format.Time;

import java.util.TimeZone;

public class CalendarUtils {
    /**
     * Projection order fixes the cursor's column indices: begin, end, title, all-day, start day,
     * end day.
     */
    private static final String[] INSTANCE_COLUMNS = {Instances.BEGIN, Instances.END, Instances.TITLE,
            Instances.ALL_DAY, Instances.START_DAY, Instances.END_DAY};

    /** The Julian day in the default time zone, as START_DAY counts. */
    public static int getJulianFromDate(long millis) {
        // Time.getJulianDay wants the offset in seconds, so the millisecond offset in effect at
        // that instant is divided by 1000; taking it at millis keeps daylight-saving days right.
        return Time.getJulianDay(millis, TimeZone.getDefault().getOffset(millis) / 1000);
    }

    public static Loader<Cursor> getEventLoaderForEventCountByRange(Context context, int firstJulianDay,
                                                                    int lastJulianDay) {
        Uri.Builder uri = Instances.CONTENT_BY_DAY_URI.buildUpon();
        // The range goes in as two path segments, first day then last, and the provider reads them
        // by position, so their order matters.
        ContentUris.appendId(uri, firstJulianDay);
        ContentUris.appendId(uri, lastJulianDay);
        // With no selection, arguments or sort order, every instance overlapping the range is
        // returned; the loader runs the query off the main thread.
        return new CursorLoader(context, uri.build(), INSTANCE_COLUMNS, null, null, null);
    }
}
