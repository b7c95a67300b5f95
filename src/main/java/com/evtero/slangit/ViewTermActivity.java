/*
 * Shows one slang term or emoticon in a paging fragment, with search and favorites lists sharing
 * the same container and switched by hiding and showing fragments. onCreate picks the starting
 * term from intent extras. On recreation it instead finds the fragments by tag and restores the
 * term id saved in onSaveInstanceState. Menu actions and the toolbar title all go through
 * switchFragment, and expanding or collapsing the search action hides or restores the other menu
 * items. In favorites mode, returning to the activity restarts it on the term currently shown.
 */
package com.evtero.slangit;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtero.slangit.core.Slang;
import com.evtero.slangit.helper.SettingsHelper;

/**
 * Listens to the search action's expand and collapse, and hands its SearchView to search fragments
 * through getSearchView.
 */
public class ViewTermActivity extends AppCompatActivity
        implements MenuItemCompat.OnActionExpandListener, SearchFragment.SearchViewProvider {

    /**
     * Intent extras read in onCreate; only one of the term-choosing extras takes effect, checked
     * in the order random, link, slang id, then emoticon id.
     */
    public static final String INTENT_EXTRA_SLANG_ID = "INTENT_EXTRA_SLANG_ID";
    public static final String INTENT_EXTRA_EMOTICON_ID = "INTENT_EXTRA_EMOTICON_ID";
    public static final String INTENT_EXTRA_RANDOM_SLANG = "INTENT_EXTRA_RANDOM_SLANG";
    public static final String INTENT_EXTRA_SLANG_LINK = "INTENT_EXTRA_SLANG_LINK";
    public static final String INTENT_EXTRA_IS_FAVORITES_ACTIVITY =
            "INTENT_EXTRA_IS_FAVORITES";

    /**
     * Bundle key for the pager's current term id, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String SAVED_STATE_TERM_ID = "SAVED_STATE_TERM_ID";

    /**
     * Fragments are added under these tags so onCreate can find the same instances again after the
     * activity is recreated.
     */
    private static final String VIEWTERM_FRAGMENT_TAG = "VIEWTERM_FRAGMENT_TAG";
    private static final String SEARCH_FRAGMENT_TAG = "SEARCH_FRAGMENT_TAG";
    private static final String FAVORITES_FRAGMENT_TAG = "FAVORITES_FRAGMENT_TAG";

    // Main component classes
    private TermViewPagerFragment termViewPagerFragment = null;
    /**
     * Both stay null until first opened from the menu or found by tag on recreation; favorites is
     * a SearchFragment built with true, search one built with false.
     */
    private SearchFragment searchFragment = null;
    private SearchFragment favoritesFragment = null;
    /**
     * Set in onCreateOptionsMenu; menu is kept so the expand and collapse callbacks can toggle the
     * other actions.
     */
    private SearchView searchView;
    private Menu menu;
    private boolean isFavoritesActivity;
    /**
     * Holds whether the next onResume should restart the activity; it is armed by the first
     * onResume after each creation.
     */
    private boolean needToRefreshInResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term);

        // Set the background color as per the user's preferences
        setMainBgColor();

        // Set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar may be missing from the layout, so the action bar is set up only when it
        // exists.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView branding = findViewById(R.id.toolbar_title);
        branding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onClickSlangitText(view);
            }
        });

        isFavoritesActivity =
                getIntent().getBooleanExtra(INTENT_EXTRA_IS_FAVORITES_ACTIVITY, false);
        // On recreation the fragment manager has already restored the fragments, so they are
        // looked up by tag; adding new ones here would stack duplicates in the container.
        if (savedInstanceState != null) {
            int savedTermId = savedInstanceState.getInt(SAVED_STATE_TERM_ID);

            FragmentManager fragmentManager = getSupportFragmentManager();
            termViewPagerFragment = (TermViewPagerFragment) fragmentManager.findFragmentByTag(VIEWTERM_FRAGMENT_TAG);
            termViewPagerFragment.setTermId(savedTermId);
            if (fragmentManager.findFragmentByTag(SEARCH_FRAGMENT_TAG) != null) {
                searchFragment = (SearchFragment) fragmentManager.findFragmentByTag(SEARCH_FRAGMENT_TAG);
            }
            favoritesFragment =
                    (SearchFragment) fragmentManager.findFragmentByTag(FAVORITES_FRAGMENT_TAG);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(termViewPagerFragment);
            transaction.commit();
        } else {
            int termId = Slang.NO_ID;
            boolean isSlang = true;
            String slangLink = null;
            // Random wins over a link, a link over a slang id, and the emoticon id is the
            // fallback. With no extras at all, the fallback reads emoticon id 1 and isSlang
            // becomes false.
            if (getIntent().getBooleanExtra(INTENT_EXTRA_RANDOM_SLANG, false)) {
                // RANDOM_TERM_ID_FLAG is the term id handed to the pager for a random slang. No
                // separate flag is passed.
                termId = TermViewPagerFragment.RANDOM_TERM_ID_FLAG;
            } else if (getIntent().getStringExtra(INTENT_EXTRA_SLANG_LINK) != null) {
                slangLink = getIntent().getStringExtra(INTENT_EXTRA_SLANG_LINK);
            } else if (getIntent().getIntExtra(INTENT_EXTRA_SLANG_ID, -1) != -1) {
                // The -1 check above ensures the extra exists, so the default 1 is never returned
                // here.
                termId = getIntent().getIntExtra(INTENT_EXTRA_SLANG_ID, 1);
            } else {
                termId = getIntent().getIntExtra(INTENT_EXTRA_EMOTICON_ID, 1);
                isSlang = false;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (isSlang) {
                // A link opens the pager by link; otherwise it opens by id, which may be the
                // random flag set above.
                if (slangLink != null) {
                    termViewPagerFragment = TermViewPagerFragment.newSlangInstance(slangLink, isFavoritesActivity);
                } else {
                    termViewPagerFragment = TermViewPagerFragment.newSlangInstance(termId, isFavoritesActivity);
                }
            } else {
                termViewPagerFragment = TermViewPagerFragment.newEmoticonInstance(termId, isFavoritesActivity);
            }
            // Added under its tag so the recreation branch can look it up.
            transaction.add(R.id.fragment_termview_container, termViewPagerFragment, VIEWTERM_FRAGMENT_TAG);
            transaction.show(termViewPagerFragment);
            transaction.commit();
        }
        // Reset on every creation, including recreation, so the onResume that directly follows
        // only arms the flag and never restarts the activity.
        needToRefreshInResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume gets called when the activity starts as well, so we
        // try to add a flag to ensure this doesn't happen. Then, when
        // the user has returned from another activity (in theory),
        // the flag is set to true, which means the below code runs every time
        if (!needToRefreshInResume) {
            needToRefreshInResume = true;
        } else if (isFavoritesActivity) {
            // The user may have paged to another term since launch, so the shown term's id is
            // written into the intent before restarting.
            Intent intent = getIntent();
            // This means that the current viewing term is a slang
            if (intent.getIntExtra(INTENT_EXTRA_SLANG_ID, -1) != -1
                    || getIntent().getStringExtra(INTENT_EXTRA_SLANG_LINK) != null
                    || intent.getBooleanExtra(INTENT_EXTRA_RANDOM_SLANG, false)) {
                // This writes the term currently shown back into this activity's own intent, so
                // the restarted copy opens on the same term. The link and random extras would win
                // over the id, so they are dropped.
                intent.removeExtra(INTENT_EXTRA_SLANG_LINK);
                intent.removeExtra(INTENT_EXTRA_RANDOM_SLANG);
                intent.putExtra(
                        INTENT_EXTRA_SLANG_ID,
                        termViewPagerFragment.getCurrentTermId());
                // Otherwise it's an emoticon
            } else {
                intent.putExtra(
                        INTENT_EXTRA_EMOTICON_ID,
                        termViewPagerFragment.getCurrentTermId());
            }
            // Finish to prevent the activity in the background from lingering
            finish();
            // finish only marks this instance to close, so startActivity still launches a fresh
            // copy, which runs onCreate with the updated extras.
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_term, menu);
        this.menu = menu;
        MenuItem searchBar = menu.findItem(R.id.action_termview_search);
        // Registers this activity so expanding and collapsing the search action call
        // onMenuItemActionExpand and onMenuItemActionCollapse.
        MenuItemCompat.setOnActionExpandListener(searchBar, this);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_termview_search).getActionView();
        // Connects the SearchView to this activity's searchable configuration as looked up through
        // the SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the menu and its SearchView are new objects, so a restored search
        // fragment is given the new view here.
        if (fragmentManager.findFragmentByTag(SEARCH_FRAGMENT_TAG) != null) {
            ((SearchFragment) fragmentManager.findFragmentByTag(SEARCH_FRAGMENT_TAG)).setSearchViewListener(searchView);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return switchFragment(item.getItemId());
    }

    /**
     * Switches the visible UI component to the one corresponding to menuItemId
     *
     * @param menuItemId ID specific to each element in a menu
     */
    private boolean switchFragment(int menuItemId) {
        // The three fragments share one container, so each branch hides and shows rather than
        // replacing, which keeps every fragment's state alive between switches.
        switch (menuItemId) {
            case R.id.action_termview_search:
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Created lazily on first use and kept afterwards; later searches only show it
                // again.
                if (searchFragment == null) {
                    searchFragment = SearchFragment.newInstance(false);
                    transaction.add(R.id.fragment_termview_container, searchFragment, SEARCH_FRAGMENT_TAG);
                }
                transaction.hide(termViewPagerFragment);
                if (favoritesFragment != null && favoritesFragment.isVisible()) {
                    transaction.hide(favoritesFragment);
                }
                transaction.show(searchFragment);
                transaction.commit();
                return true;
            case R.id.action_termview_home:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(MainActivity.INTENT_GO_TO_HOME_VIEW, true);
                startActivity(intent);
                return true;
            case R.id.action_termview_random:
                // If a list covers the pager it is brought back first, then the pager jumps to a
                // random item either way.
                if (!termViewPagerFragment.isVisible()) {
                    transaction = getSupportFragmentManager().beginTransaction();
                    if (searchFragment != null && searchFragment.isVisible()) {
                        transaction.hide(searchFragment);
                    }
                    if (favoritesFragment != null && favoritesFragment.isVisible()) {
                        transaction.hide(favoritesFragment);
                    }
                    transaction.show(termViewPagerFragment);
                    transaction.commit();
                }
                termViewPagerFragment.goToRandomItem();
                return true;
            case R.id.action_termview_favorites:
                transaction = getSupportFragmentManager().beginTransaction();
                // First use adds the favorites list; later uses refresh the existing one before
                // showing it.
                if (favoritesFragment == null) {
                    favoritesFragment = SearchFragment.newInstance(true);
                    transaction.add(
                            R.id.fragment_termview_container,
                            favoritesFragment,
                            FAVORITES_FRAGMENT_TAG);
                } else {
                    // Ensuring the favorites list is updated if need be
                    favoritesFragment.updateViewIfNeeded(null, true);
                }
                if (searchFragment != null && searchFragment.isVisible()) {
                    transaction.hide(searchFragment);
                }
                transaction.hide(termViewPagerFragment);
                transaction.show(favoritesFragment);
                transaction.commit();
                return true;
            // The toolbar's back arrow, enabled in onCreate, closes the activity.
            case android.R.id.home:
                finish();
                return true;
            // Any other id hides whichever list is showing and returns to the pager.
            default:
                transaction = getSupportFragmentManager().beginTransaction();
                if (searchFragment != null && searchFragment.isVisible()) {
                    transaction.hide(searchFragment);
                }
                if (favoritesFragment != null && favoritesFragment.isVisible()) {
                    transaction.hide(favoritesFragment);
                }
                transaction.show(termViewPagerFragment);
                transaction.commit();
                return true;
        }
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        // This is the search button
        if (menuItem.getItemId() == R.id.action_termview_search) {
            // While search is expanded only the search field stays in the toolbar;
            // onMenuItemActionCollapse shows these three again.
            menu.findItem(R.id.action_termview_home).setVisible(false);
            menu.findItem(R.id.action_termview_random).setVisible(false);
            menu.findItem(R.id.action_termview_favorites).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // This is the search button
        if (menuItem.getItemId() == R.id.action_termview_search) {
            // Collapsing search hides both lists and returns to the pager, whatever was showing
            // before.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(searchFragment);
            if (favoritesFragment != null) {
                transaction.hide(favoritesFragment);
            }
            transaction.show(termViewPagerFragment);
            transaction.commit();
            menu.findItem(R.id.action_termview_home).setVisible(true);
            menu.findItem(R.id.action_termview_random).setVisible(true);
            menu.findItem(R.id.action_termview_favorites).setVisible(true);
        }
        return true;
    }

    /**
     * Reads the invert-colors setting and paints both the root background and the fragment
     * container with the matching color.
     */
    private void setMainBgColor() {
        boolean shouldInvertColors = SettingsHelper
                .getInstance(getApplicationContext())
                .getCurrentSettings()
                .isShouldInvertColors();
        int colorResourceId = shouldInvertColors ?
                R.color.main_background_inverted : R.color.main_background;
        int color = getApplicationContext().getResources().getColor(colorResourceId);
        findViewById(R.id.main_termview_background).setBackgroundColor(color);
        findViewById(R.id.fragment_termview_container).setBackgroundColor(color);
    }

    @Override
    public SearchView getSearchView() {
        // Null until onCreateOptionsMenu has run, so fragments asking earlier get null.
        return searchView;
    }

    public void onClickSlangitText(View view) {
        // Tapping the toolbar title calls switchFragment with an id that matches none of its
        // cases, so it takes the default branch and shows the pager.
        switchFragment(-987654321);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The pager's current term is saved so onCreate can hand it back to the restored pager
        // through setTermId.
        outState.putInt(SAVED_STATE_TERM_ID, termViewPagerFragment.getCurrentTermId());
        // Call super last
        super.onSaveInstanceState(outState);
    }

}
