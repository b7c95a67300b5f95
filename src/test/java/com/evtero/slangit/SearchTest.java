/*
 * Drives the search screen of a real MainActivity: it opens the screen from the toolbar, filters
 * the slang and emoticon lists through the SearchView and reads rows as text, meaning and stars.
 * The list refreshes after setQuery returns, so each count is awaited before rows are read.
 */
package com.evtero.slangit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends AppTest {

    @Test
    public void searchFiltersSlangByPrefixWithCommonTermsFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapMenu(activity, R.id.action_search);
        SearchFragment search = listFragment(activity, "SEARCH_FRAGMENT_TAG");
        ListView list = awaitRows(search, count -> count > 0);
        assertTrue(search.isVisible());
        assertEquals(11, list.getAdapter().getCount());
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).isActionViewExpanded());

        SearchView searchView = activity.getSearchView();
        searchView.setQuery("l", false);
        // Prefix "l" leaves two rows, with the five-star LOL ahead of the four-star LMAO.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("[LOL, Laughing Out Loud, ★★★★★]", row(list, 0));
        assertEquals("[LMAO, Laughing My A** Off, ★★★★☆]", row(list, 1));

        searchView.setQuery("zzz", false);
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals("No matches", ((TextView) list.getEmptyView()).getText().toString());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }

    @Test
    public void emoticonTabFiltersByMeaningOrEmoticon() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapMenu(activity, R.id.action_search);
        SearchFragment search = listFragment(activity, "SEARCH_FRAGMENT_TAG");
        tab(search, R.id.emoticon_radio_button);
        // Switching to the emoticon tab reloads the list, which holds six rows before any filter.
        ListView list = awaitRows(search, count -> count == 6);
        assertEquals("[Multiple Lines, Cheering, ★★☆☆☆]", row(list, 0));

        // Matching also runs on the meaning: "h" picks Heart and Happy by their meanings, while
        // Cheering, which has h only inside the word, is left out.
        activity.getSearchView().setQuery("h", false);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("[<3, Heart, ★★★★★]", row(list, 0));
        assertEquals("[(^_^), Happy, ★★★☆☆]", row(list, 1));

        // ";-" matches the emoticon text itself rather than its meaning.
        activity.getSearchView().setQuery(";-", false);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("[;-), Wink, ★★★☆☆]", row(list, 0));
    }
}
