/*
 * Checks what the term page's web client does with each kind of link: term links start another
 * term screen, the outside link starts a view intent, the copy image puts an emoticon on the
 * clipboard, and links with a bad id only raise a toast. Pages are opened through openTerm, which
 * waits for the HTML to load before any link is clicked.
 */
package com.evtero.slangit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LinksTest extends AppTest {

    private static ViewTermActivity open(String extra, int id) {
        return openTerm(new Intent(RuntimeEnvironment.getApplication(), ViewTermActivity.class).putExtra(extra, id));
    }

    /** Follows the link on the page and opens the term screen that it starts. */
    private static String follow(ViewTermActivity term, String linkText) {
        // Link texts carry the tag or text around them, such as "LOL</a></td>", because click
        // takes the first link whose text starts that way and the same words appear in several
        // links.
        assertTrue(click(currentPage(term), linkText));
        // The application's shadow records activity starts from any activity, so the started term
        // screen is read from there.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return pageHtml(openTerm(next));
    }

    @Test
    public void pageLinksOpenTermsCopyAndGoOut() {
        ViewTermActivity smh = open(ViewTermActivity.INTENT_EXTRA_SLANG_ID, 342);
        assertTrue(follow(smh, "LOL</a></td>").contains("<h1>LOL</h1>"));
        assertTrue(follow(smh, "OMG</a> or").contains("<h1>OMG</h1>"));
        // Linked meaning text also leads to a term screen, here the LOL page.
        assertTrue(follow(smh, "laughing out loud").contains("<h1>LOL</h1>"));

        assertTrue(click(currentPage(smh), "View at termlookup.example"));
        Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://termlookup.example/ss/smh", out.getDataString());

        ViewTermActivity heart = open(ViewTermActivity.INTENT_EXTRA_EMOTICON_ID, 4);
        // The copy link shows an image, not text, so the image tag is what click searches for.
        assertTrue(click(currentPage(heart), "<img src=\"copy-hdpi.png\""));
        ClipboardManager clipboard = (ClipboardManager) heart.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("<3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Emoticon copied!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksWithABadIdToastAnError() {
        WebView page = currentPage(open(ViewTermActivity.INTENT_EXTRA_SLANG_ID, 342));
        TermWebViewClient client = (TermWebViewClient) shadowOf(page).getWebViewClient();
        // Each bad URL is still reported as handled, so the web view never loads it; only the
        // toast follows.
        assertTrue(client.shouldOverrideUrlLoading(page, "file:///rterm/abc"));
        assertEquals("Related term not found", ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(page, "file:///add_slang_favorite/abc"));
        assertEquals("Error adding to favorites", ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(page, "file:///remove_emo_favorite/"));
        assertEquals("Error removing from favorites", ShadowToast.getTextOfLatestToast());
        // None of the three bad links started an activity.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
