/*
 * Launches the main activity through the package's launcher intent and checks that its daily page
 * shows the heading and the title of the term picked for today. The test works out the same pick
 * from the calendar and reads that term's title from the content provider.
 */
package com.evtero.slangit;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

public class DailyTermTest extends AppTest {

    @Test
    public void launcherShowsTheTermOfTheDay() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // await keeps idling the main looper until the daily fragment's web view has HTML, because
        // the page loads off the main thread.
        String html = await(() -> html(
                (WebView) activity.getSupportFragmentManager().findFragmentByTag("DAILY_FRAGMENT_TAG").getView()));

        Calendar today = Calendar.getInstance();
        // Day of year minus one, plus 365 when the year's distance from 2010 is odd: 3 January
        // gives 2 in an even-distance year and 367 in an odd one.
        int index = today.get(Calendar.DAY_OF_YEAR) - 1 + ((today.get(Calendar.YEAR) - 2010) % 2) * 365;
        // Clamping to the last entry keeps late days from indexing past the end of the array.
        int id = MainActivity.DAILY_TERM_ID_ARRAY[Math.min(index, MainActivity.DAILY_TERM_ID_ARRAY.length - 1)];
        // Kept when the provider returns no row for the id.
        String title = "SMH";
        try (Cursor c = context.getContentResolver().query(Uri.parse("content://com.evtero.slangit.provider/slang/" + id),
                new String[] {"ID AS _id", "Acronym"}, null, null, null)) {
            if (c.moveToFirst()) {
                title = c.getString(1);
            }
        }
        assertTrue(html.contains("<h1>Term of the Day</h1>"));
        assertTrue(html, html.contains("<h1>" + title + "</h1>"));
    }
}
