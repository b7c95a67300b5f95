/*
 * Opens term pages in ViewTermActivity from search taps, from the random menu and from a bare
 * intent, then reads the rendered HTML of the pager's current page. A search tap is not followed
 * directly: the intent it starts is captured and passed to openTerm.
 */
package com.evtero.slangit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evtero.slangit.helper.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TermTest extends AppTest {

    /** Opens the search list, filters it and taps its first row; returns the intent it starts. */
    private static Intent tapSearchRow(boolean emoticons, String filter) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapMenu(main, R.id.action_search);
        SearchFragment search = listFragment(main, "SEARCH_FRAGMENT_TAG");
        if (emoticons) {
            tab(search, R.id.emoticon_radio_button);
        }
        main.getSearchView().setQuery(filter, false);
        // The filter is expected to leave exactly one row, which is the row tapped.
        ListView list = awaitRows(search, count -> count == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tappingARowOpensThePagerAtThatTerm() {
        ViewTermActivity slang = openTerm(tapSearchRow(false, "smh"));
        String html = pageHtml(slang);
        assertTrue(html, html.contains("<h1>SMH</h1>") && html.contains("<th>Shaking My Head</th>"));
        assertTrue(html, html.contains("Expresses disbelief") && html.contains("He forgot his keys again, SMH."));
        // Related terms become /rterm/ links that carry the related term's id, here OMG with id 8.
        assertTrue(html.contains("<a href=\"/rterm/8\">OMG</a></td><td>Oh My God</td>"));

        // One page to the right of SMH is TTYL.
        pager(slang).viewPager.setCurrentItem(pager(slang).viewPager.getCurrentItem() + 1);
        assertTrue(await(() -> pageHtml(slang)).contains("<h1>TTYL</h1>"));

        ViewTermActivity emoticon = openTerm(tapSearchRow(true, "hea"));
        html = pageHtml(emoticon);
        // The emoticon text is HTML-escaped, so <3 appears as &lt;3.
        assertTrue(html, html.contains("<h1>Heart</h1>") && html.contains("<td class=\"emoticon\">&lt;3</td>"));
        assertTrue(html.contains("Popularity:&nbsp; ★★★★★") && html.contains("used to show love"));
    }

    @Test
    public void randomOpensARandomSlangTermAndJumpsToARandomPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapMenu(main, R.id.action_random);
        Intent random = shadowOf(main).getNextStartedActivity();
        assertTrue(random.getBooleanExtra(ViewTermActivity.INTENT_EXTRA_RANDOM_SLANG, false));

        ViewTermActivity term = openTerm(random);
        TermViewPagerFragment pager = pager(term);
        // Eleven pages, matching the eleven rows of the unfiltered slang search.
        assertEquals(11, pager.viewPager.getAdapter().getCount());
        // The <th> cell holds a slang meaning, which marks the page as a slang page.
        assertTrue(pageHtml(term).contains("<th>"));

        tapMenu(term, R.id.action_termview_random);
        // The random jump stays within the eleven pages.
        assertTrue(pager.viewPager.getCurrentItem() < 11);
        assertTrue(await(() -> pageHtml(term)).contains("<th>"));
    }

    @Test
    public void aTermWhoseRelatedRowsAreGoneShowsWithoutThem() {
        // IMHO's only related term is IMO (5): with that row gone, the related query has no rows.
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getDb().delete("Acronyms", "ID = ?", new String[] {"5"});
        // A bare intent with just the slang-id extra is enough to open a term page.
        String html = pageHtml(openTerm(new Intent().putExtra(ViewTermActivity.INTENT_EXTRA_SLANG_ID, 11)));
        assertTrue(html, html.contains("<h1>IMHO</h1>") && !html.contains("/rterm/"));
    }
}
