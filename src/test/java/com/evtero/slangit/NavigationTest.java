package com.evtero.slangit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NavigationTest extends AppTest {

    private static boolean shown(MainActivity main, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }

    private static MenuItem searchItem(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
    }

    @Test
    public void titleHomeUpAndCollapsingSearchGoBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View title = main.findViewById(R.id.toolbar_title);
        for (int item : new int[] {R.id.action_favorites, R.id.action_more, R.id.action_search}) {
            tapMenu(main, item);
            assertFalse(shown(main, "DAILY_FRAGMENT_TAG"));
            title.performClick();
            assertTrue(shown(main, "DAILY_FRAGMENT_TAG"));
        }

        tapMenu(main, R.id.action_more);
        tapMenu(main, R.id.action_search);
        searchItem(main).collapseActionView();
        assertTrue(shown(main, "MORE_FRAGMENT_TAG"));
        assertFalse(shown(main, "SEARCH_FRAGMENT_TAG"));

        ViewTermActivity term = openTerm(new Intent(main, ViewTermActivity.class).putExtra(ViewTermActivity.INTENT_EXTRA_SLANG_ID, 3));
        tapMenu(main, R.id.action_search);
        tapMenu(term, R.id.action_termview_home);
        Intent home = shadowOf(term).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        controller.newIntent(home);
        assertFalse(searchItem(main).isActionViewExpanded());
        assertTrue(shown(main, "DAILY_FRAGMENT_TAG"));
        assertFalse(shown(main, "MORE_FRAGMENT_TAG"));

        shadowOf(term).clickMenuItem(android.R.id.home);
        assertTrue(term.isFinishing());
    }

    @Test
    public void recreatedActivitiesKeepTheirScreenAndTerm() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tapMenu(controller.get(), R.id.action_more);
        controller.recreate();
        assertTrue(shown(controller.get(), "MORE_FRAGMENT_TAG"));
        assertFalse(shown(controller.get(), "DAILY_FRAGMENT_TAG"));

        ActivityController<ViewTermActivity> term = Robolectric.buildActivity(ViewTermActivity.class,
                new Intent().putExtra(ViewTermActivity.INTENT_EXTRA_SLANG_ID, 342)).setup();
        await(() -> pageHtml(term.get()));
        pager(term.get()).viewPager.setCurrentItem(pager(term.get()).viewPager.getCurrentItem() + 1);
        term.recreate();
        assertTrue(await(() -> pageHtml(term.get())).contains("<h1>TTYL</h1>"));
    }
}
