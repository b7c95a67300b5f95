/*
 * Exercises the entries of the More screen: the about pages and their outside links, the feedback
 * prompt and the rate link, each also with market links failing. tapMore builds a fresh main
 * activity for every call, and nextStarted drains the main looper before reading the next started
 * intent, so starts posted by a click are seen.
 */
package com.evtero.slangit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class MoreScreenTest extends AppTest {

    /** Opens the More screen and taps its view with the given label. */
    private static MainActivity tapMore(String label) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapMenu(main, R.id.action_more);
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText collects every view under the container whose text matches the label,
        // and the first match is clicked; a label that matches nothing makes get(0) throw.
        main.findViewById(R.id.fragment_container).findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        return main;
    }

    private static Intent nextStarted() {
        // Idles first so that work a click posted to the main looper has run and made its start
        // before the start is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void noMarket() {
        // After this, a start with no activity that can resolve it fails, as on a device without a
        // market app, and the app is expected to show its error dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void aboutPagesShowTheVersionAndSendLinksOut() {
        tapMore("About Slangit");
        WebView about = Robolectric.buildActivity(AppInfoActivity.class, nextStarted()).setup().get().findViewById(R.id.appinfo_webview);
        // The version text is matched exactly, so this string has to follow the app's version.
        assertTrue(html(about).contains("<div class=\"appversion\">Version 1.7</div>"));
        assertTrue(click(about, "termlookup.example"));
        assertEquals("https://termlookup.example/", nextStarted().getDataString());

        tapMore("About Tech Terms");
        WebView techTerms = Robolectric.buildActivity(AppInfoActivity.class, nextStarted()).setup().get().findViewById(R.id.appinfo_webview);
        assertTrue(html(techTerms).contains("<h1>Tech Terms Computer Dictionary</h1>"));
        assertTrue(click(techTerms, "Try Now"));
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.techdictionary", market.getDataString());

        noMarket();
        // The same Try Now link now fails to start, and the error is read from the alert's message
        // view.
        assertTrue(click(techTerms, "Try Now"));
        assertEquals("Could not navigate to the marketplace for getting the app.",
                text(ShadowDialog.getLatestDialog(), android.R.id.message));
    }

    @Test
    public void feedbackAsksFirstAndRateUsGoesToTheMarket() {
        tapMore("Feedback");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Continue?", text(ask, androidx.appcompat.R.id.alertTitle));
        // The negative button dismisses the prompt, and no activity is started.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(nextStarted());

        tapMore("Feedback");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("http://contact-page.example/contact", nextStarted().getDataString());

        tapMore("Rate Us");
        assertEquals("market://details?id=com.evtero.slangit", nextStarted().getDataString());

        noMarket();
        tapMore("Rate Us");
        // With starts checked, Rate Us starts nothing and shows the error dialog instead.
        assertNull(nextStarted());
        assertEquals("Could not navigate to the marketplace for rating the app.",
                text(ShadowDialog.getLatestDialog(), android.R.id.message));
    }
}
