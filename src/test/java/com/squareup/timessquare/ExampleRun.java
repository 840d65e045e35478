/*
 * Shared test helpers, plus a run that renders the example screen. run inserts two events into the
 * stub provider, starts the activity, waits until a day is marked, draws the decor view into a
 * bitmap and writes it as a PNG. CalendarViewPagerTest imports insertEvent, start and
 * idleUntilMarked statically.
 */
package com.squareup.timessquare;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

/** Runs the example with two events and saves its screen; -Dweek=true for week pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        Calendar day = Calendar.getInstance();
        // The 3rd of the current month, at the current time of day.
        day.set(Calendar.DAY_OF_MONTH, 3);
        insertEvent(day, 1);
        // Nine days on is the 12th; 50 hours from there reach the 14th, or the 15th when the start
        // is at 22:00 or later.
        day.add(Calendar.DATE, 9);
        insertEvent(day, 50);
        // The week system property chooses week pages; starting from the 12th, the pages begin at
        // this month.
        ExampleActivity activity = start(Boolean.getBoolean("week"), day);
        idleUntilMarked(activity);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // try-with-resources closes the stream even if compress throws; the target directory must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/example.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Example screen saved to target/example.png");
    }

    static void insertEvent(Calendar begin, int hours) {
        ContentValues values = new ContentValues();
        values.put(Events.DTSTART, begin.getTimeInMillis());
        // The long literal makes the multiplication long, so large hour counts cannot overflow
        // int.
        values.put(Events.DTEND, begin.getTimeInMillis() + hours * 3600000L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Events.CONTENT_URI, values);
    }

    static ExampleActivity start(boolean week, Calendar start) {
        Intent intent = new Intent().putExtra("week", week).putExtra("start", start.getTimeInMillis());
        // setup takes the activity through create, start and resume, so its views exist when this
        // returns.
        return Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
    }

    /** Loaders and load tasks deliver from other threads: idles for 2 s at most. */
    static void idleUntilMarked(ExampleActivity activity) throws InterruptedException {
        // Stops at the first marked cell of the first month or after 200 rounds of 10 ms; a
        // timeout does not fail, leaving the check to the caller.
        for (int i = 0; i < 200 && activity.cells.get(0).stream().flatMap(List::stream).noneMatch(CalendarCell::hasEvents); i++) {
            Thread.sleep(10);
            // Runs posted main-thread work, such as loader deliveries and onPostExecute.
            ShadowLooper.idleMainLooper();
        }
    }
}
