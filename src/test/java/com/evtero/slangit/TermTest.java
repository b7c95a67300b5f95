package com.evtero.slangit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TermTest {

    /** Opens the search list, filters it and taps its first row; returns the intent it starts. */
    private static Intent tapSearchRow(boolean emoticons, String filter) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.tapMenu(main, R.id.action_search);
        SearchFragment search = (SearchFragment) main.getSupportFragmentManager().findFragmentByTag("SEARCH_FRAGMENT_TAG");
        if (emoticons) {
            ((RadioButton) search.getView().findViewById(R.id.emoticon_radio_button)).performClick();
        }
        main.getSearchView().setQuery(filter, false);
        ListView list = AppTestSupport.await(() -> search.getListAdapter() != null
                && search.getListAdapter().getCount() == 1 ? search.getListView() : null);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tappingARowOpensThePagerAtThatTerm() {
        ViewTermActivity slang = AppTestSupport.openTerm(tapSearchRow(false, "smh"));
        String html = AppTestSupport.pageHtml(slang);
        assertTrue(html, html.contains("<h1>SMH</h1>") && html.contains("<th>Shaking My Head</th>"));
        assertTrue(html, html.contains("Expresses disbelief") && html.contains("He forgot his keys again, SMH."));
        assertTrue(html.contains("<a href=\"/rterm/8\">OMG</a></td><td>Oh My God</td>"));

        AppTestSupport.pager(slang).viewPager.setCurrentItem(AppTestSupport.pager(slang).viewPager.getCurrentItem() + 1);
        assertTrue(AppTestSupport.await(() -> AppTestSupport.pageHtml(slang)).contains("<h1>TTYL</h1>"));

        ViewTermActivity emoticon = AppTestSupport.openTerm(tapSearchRow(true, "hea"));
        html = AppTestSupport.pageHtml(emoticon);
        assertTrue(html, html.contains("<h1>Heart</h1>") && html.contains("<td class=\"emoticon\">&lt;3</td>"));
        assertTrue(html.contains("Popularity:&nbsp; ★★★★★") && html.contains("used to show love"));
    }
}
