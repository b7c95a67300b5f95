/*
 * Covers how the main screen and the term screen move between their views and keep their place.
 * The main activity swaps fragments kept under tags (daily, favorites, more, search) that toolbar
 * items and the title select, and shown idles the looper before asking which one is visible. The
 * term tests cover recreation, stop and restart, and a process kill, simulated by saving state
 * into a Bundle and building a new activity from it with the same start intent. A favorites pager
 * that restarts is expected to start a new term screen for the shown term, read as the next
 * started activity.
 */
package com.evtero.slangit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.evtero.slangit.helper.FavoritesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class NavigationTest extends AppTest {

    private static boolean shown(MainActivity main, String tag) {
        // Idles first because fragment transactions commit later on the main looper; a tag never
        // added makes findFragmentByTag return null and this line throw.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }

    private static MenuItem searchItem(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
    }

    @Test
    public void titleHomeUpAndCollapsingSearchGoBack() {
        // The controller is kept so that a new intent can be delivered to this same main activity
        // later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View title = main.findViewById(R.id.toolbar_title);
        // For each of the three items, leaving the daily screen and then tapping the toolbar title
        // brings the daily screen back.
        for (int item : new int[] {R.id.action_favorites, R.id.action_more, R.id.action_search}) {
            tapMenu(main, item);
            assertFalse(shown(main, "DAILY_FRAGMENT_TAG"));
            title.performClick();
            assertTrue(shown(main, "DAILY_FRAGMENT_TAG"));
        }

        tapMenu(main, R.id.action_more);
        tapMenu(main, R.id.action_search);
        // Collapsing the search action view returns to the screen shown before search, here More,
        // not to the daily screen.
        searchItem(main).collapseActionView();
        assertTrue(shown(main, "MORE_FRAGMENT_TAG"));
        assertFalse(shown(main, "SEARCH_FRAGMENT_TAG"));

        ViewTermActivity term = openTerm(new Intent(main, ViewTermActivity.class).putExtra(ViewTermActivity.INTENT_EXTRA_SLANG_ID, 3));
        // Search is expanded on the main screen first, so the checks below show that the home
        // intent collapses it.
        tapMenu(main, R.id.action_search);
        tapMenu(term, R.id.action_termview_home);
        Intent home = shadowOf(term).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // newIntent hands the home intent to the existing main activity, as a reused activity
        // receives it, instead of building a new one.
        controller.newIntent(home);
        assertFalse(searchItem(main).isActionViewExpanded());
        assertTrue(shown(main, "DAILY_FRAGMENT_TAG"));
        assertFalse(shown(main, "MORE_FRAGMENT_TAG"));

        // The up button finishes the term screen rather than starting another.
        shadowOf(term).clickMenuItem(android.R.id.home);
        assertTrue(term.isFinishing());
    }

    @Test
    public void recreatedActivitiesKeepTheirScreenAndTerm() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tapMenu(controller.get(), R.id.action_more);
        // recreate saves and restores instance state, so the More fragment has to come back from
        // saved state, not from a fresh start.
        controller.recreate();
        assertTrue(shown(controller.get(), "MORE_FRAGMENT_TAG"));
        assertFalse(shown(controller.get(), "DAILY_FRAGMENT_TAG"));

        ActivityController<ViewTermActivity> term = Robolectric.buildActivity(ViewTermActivity.class,
                new Intent().putExtra(ViewTermActivity.INTENT_EXTRA_SLANG_ID, 342)).setup();
        await(() -> pageHtml(term.get()));
        // Moves one page on from SMH (id 342); after recreate the pager must still show that next
        // term, TTYL.
        pager(term.get()).viewPager.setCurrentItem(pager(term.get()).viewPager.getCurrentItem() + 1);
        term.recreate();
        assertTrue(await(() -> pageHtml(term.get())).contains("<h1>TTYL</h1>"));
    }

    @Test
    public void comingBackKeepsThePageAndTheRow() {
        ActivityController<ViewTermActivity> term = Robolectric.buildActivity(ViewTermActivity.class,
                new Intent().putExtra(ViewTermActivity.INTENT_EXTRA_SLANG_ID, 4)).setup();
        await(() -> pageHtml(term.get()));
        ViewPager pages = pager(term.get()).viewPager;
        // The term with id 4 opens at page 2, so two pages on is page 4, which must survive a stop
        // and restart and still show IMO.
        pages.setCurrentItem(pages.getCurrentItem() + 2);
        term.pause().stop().restart().start().resume();
        assertEquals(4, pages.getCurrentItem());
        assertTrue(await(() -> pageHtml(term.get())).contains("<h1>IMO</h1>"));

        // Two slang favorites, ids 3 and 1, give the favorites pager two pages.
        FavoritesHelper.getInstance(term.get()).addSlangFavorite(3);
        FavoritesHelper.getInstance(term.get()).addSlangFavorite(1);
        ActivityController<ViewTermActivity> favorites = Robolectric.buildActivity(ViewTermActivity.class,
                new Intent().putExtra(ViewTermActivity.INTENT_EXTRA_SLANG_ID, 1)
                        .putExtra(ViewTermActivity.INTENT_EXTRA_IS_FAVORITES_ACTIVITY, true)).setup();
        await(() -> pageHtml(favorites.get()));
        pager(favorites.get()).viewPager.setCurrentItem(1);
        favorites.pause().stop().restart().start().resume();
        // The pager was moved to page 1, where id 3 is shown; the restart starts a term screen
        // whose intent carries that id.
        assertEquals(3, shadowOf(favorites.get()).getNextStartedActivity().getIntExtra(ViewTermActivity.INTENT_EXTRA_SLANG_ID, -1));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tapMenu(main.get(), R.id.action_search);
        // The full slang list has 11 rows, the same count ProviderTest reads from the provider.
        ListView list = awaitRows(listFragment(main.get(), "SEARCH_FRAGMENT_TAG"), count -> count == 11);
        // setSelection scrolls the list, and the first visible position read after idling is what
        // the restart has to keep.
        list.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        int firstVisible = list.getFirstVisiblePosition();
        assertTrue(firstVisible > 0);
        main.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(firstVisible, list.getFirstVisiblePosition());
    }

    @Test
    public void aFavoritesPagerComesBackOnTheShownTerm() {
        FavoritesHelper.getInstance(RuntimeEnvironment.getApplication()).addSlangFavorite(3);
        FavoritesHelper.getInstance(RuntimeEnvironment.getApplication()).addSlangFavorite(1);
        Intent favorites = new Intent().putExtra(ViewTermActivity.INTENT_EXTRA_IS_FAVORITES_ACTIVITY, true);
        // Opened at an id and then recreated, at a meaning link, and at random.
        for (Intent start : new Intent[] {new Intent(favorites).putExtra(ViewTermActivity.INTENT_EXTRA_SLANG_ID, 1),
                new Intent(favorites).putExtra(ViewTermActivity.INTENT_EXTRA_SLANG_LINK, "AFK"),
                new Intent(favorites).putExtra(ViewTermActivity.INTENT_EXTRA_RANDOM_SLANG, true)}) {
            // The three starts differ only in how the first term is chosen: by id, by link text or
            // at random.
            ActivityController<ViewTermActivity> term = Robolectric.buildActivity(ViewTermActivity.class, start).setup();
            if (start.hasExtra(ViewTermActivity.INTENT_EXTRA_SLANG_ID)) {
                term.recreate();
            }
            await(() -> pageHtml(term.get()));
            ViewPager pages = pager(term.get()).viewPager;
            // With two favorites the pager has pages 0 and 1, so 1 minus the current page moves to
            // the other page whichever one the start chose, including the random start.
            pages.setCurrentItem(1 - pages.getCurrentItem());
            int shown = pager(term.get()).getCurrentTermId();
            term.pause().stop().restart().start().resume();
            // The restart starts a fresh term screen, and both its id extra and the page it opens
            // on must match the term shown before.
            Intent again = shadowOf(term.get()).getNextStartedActivity();
            assertEquals(shown, again.getIntExtra(ViewTermActivity.INTENT_EXTRA_SLANG_ID, -1));
            assertEquals(shown, pager(openTerm(again)).getCurrentTermId());
        }
    }

    /** Starts the term screen again from the state that a killed process left, and gives its term. */
    private static int restoredTerm(Intent start, ActivityController<ViewTermActivity> killed) {
        Bundle state = new Bundle();
        // saveInstanceState writes the old activity's state into the bundle, and setup(state)
        // builds a new activity that receives it as saved state.
        killed.saveInstanceState(state);
        ActivityController<ViewTermActivity> again = Robolectric.buildActivity(ViewTermActivity.class, start).setup(state);
        await(() -> pageHtml(again.get()));
        return pager(again.get()).getCurrentTermId();
    }

    @Test
    public void aLinkedPagerRestoredAfterItsProcessWasKilledKeepsItsTerm() {
        Intent link = new Intent().putExtra(ViewTermActivity.INTENT_EXTRA_SLANG_LINK, "BTW");
        // Killed before the pager's first load, and after paging on from the linked term.
        assertEquals(4, restoredTerm(link, Robolectric.buildActivity(ViewTermActivity.class, link).create().start()));
        // The first restore gave id 4, the term that the BTW link opens.
        ActivityController<ViewTermActivity> term = Robolectric.buildActivity(ViewTermActivity.class, link).setup();
        await(() -> pageHtml(term.get()));
        pager(term.get()).viewPager.setCurrentItem(pager(term.get()).viewPager.getCurrentItem() + 1);
        // One page on from BTW is id 11; the restored pager has to keep that term rather than go
        // back to the linked one.
        assertEquals(11, restoredTerm(link, term.pause().stop()));
    }
}
