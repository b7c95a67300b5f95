/*
 * Drives favorites end to end: adding and removing a term through links on its page, listing
 * stored terms on the main screen's favorites list, and the empty states of that list and of a
 * favorites-only term pager. Stored favorites are read back through FavoritesHelper, whose
 * singleton AppTest drops before each test, so each test starts with none stored.
 */
package com.evtero.slangit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtero.slangit.helper.FavoritesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FavoritesTest extends AppTest {

    /**
     * The extra name decides whether the id is read as a slang id or an emoticon id.
     */
    private static Intent termIntent(String extra, int id) {
        return new Intent(RuntimeEnvironment.getApplication(), ViewTermActivity.class).putExtra(extra, id);
    }

    @Test
    public void favoriteLinksStoreTermsThatTheFavoritesScreensList() {
        FavoritesHelper favorites = FavoritesHelper.getInstance(RuntimeEnvironment.getApplication());
        ViewTermActivity slang = openTerm(termIntent(ViewTermActivity.INTENT_EXTRA_SLANG_ID, 3));
        // click resolves the link's href against the page's base URL and hands it to the web
        // client; true means the client handled the link instead of the web view loading it.
        assertTrue(click(currentPage(slang), "Add to Favorites"));
        assertTrue(favorites.isSlangFavorite(3));
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        // The link text flips to the opposite action, which shows the page was reloaded after the
        // favorite was stored.
        assertTrue(pageHtml(slang).contains(">Remove from Favorites</a>"));

        ViewTermActivity emoticon = openTerm(termIntent(ViewTermActivity.INTENT_EXTRA_EMOTICON_ID, 4));
        assertTrue(click(currentPage(emoticon), "Add to Favorites"));
        assertTrue(favorites.isEmoticonFavorite(4));
        assertTrue(pageHtml(emoticon).contains(">Remove from Favorites</a>"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapMenu(main, R.id.action_favorites);
        SearchFragment list = listFragment(main, "FAVORITES_FRAGMENT_TAG");
        // One row is expected because the list opens on the slang tab, where only slang id 3 is a
        // favorite; the emoticon favorite appears after switching tabs.
        ListView rows = awaitRows(list, count -> count == 1);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.favorites_bar).getVisibility());
        assertEquals("[BRB, Be Right Back, ★★★★★]", row(rows, 0));
        tab(list, R.id.emoticon_radio_button);
        // Switching tabs reloads the list asynchronously, so the first row is polled until it
        // changes instead of being read at once.
        await(() -> row(rows, 0).startsWith("[<3"));

        tab(list, R.id.slang_radio_button);
        await(() -> row(rows, 0).startsWith("[BRB"));
        // The row click starts a term screen; its intent is taken from the main activity's shadow
        // and opened so that pager can be checked.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ViewTermActivity favoritePager = openTerm(shadowOf(main).getNextStartedActivity());
        // A pager started from the favorites list has one page here, matching the single slang
        // favorite, and shows the favorites bar.
        assertEquals(1, pager(favoritePager).viewPager.getAdapter().getCount());
        TextView bar = favoritePager.findViewById(R.id.pager_favorites_bar);
        assertEquals("Slang Favorites", bar.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());

        assertTrue(click(currentPage(favoritePager), "Remove from Favorites"));
        assertFalse(favorites.isSlangFavorite(3));
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        assertTrue(pageHtml(favoritePager).contains(">Add to Favorites</a>"));
    }

    @Test
    public void withoutFavoritesTheListAndThePagerSaySo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapMenu(main, R.id.action_favorites);
        // count -> true accepts any count, so this only waits for the adapter to exist before the
        // empty view is read.
        ListView rows = awaitRows(listFragment(main, "FAVORITES_FRAGMENT_TAG"), count -> true);
        TextView empty = await(() -> rows.getEmptyView() != null && rows.getEmptyView().isShown() ? (TextView) rows.getEmptyView() : null);
        assertEquals("No favorites", empty.getText().toString());

        // With no favorites stored, a favorites pager raises a dialog, which the test waits for
        // instead of a page.
        Robolectric.buildActivity(ViewTermActivity.class, termIntent(ViewTermActivity.INTENT_EXTRA_SLANG_ID, 3)
                .putExtra(ViewTermActivity.INTENT_EXTRA_IS_FAVORITES_ACTIVITY, true)).setup();
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        assertEquals("No Favorites", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
