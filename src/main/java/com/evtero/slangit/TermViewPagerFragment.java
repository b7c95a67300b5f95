/*
 * Shows a swipeable list of slang or emoticon terms, one page per row of a content-provider query,
 * and opens it at a requested term. The factory methods store the kind, the favorites flag and
 * either an id or a link text in the arguments, and onCreate reads them back. onActivityCreated
 * attaches an empty TermViewAdapter and starts the loader. onLoadFinished finds the row for the
 * requested id or link, or picks a random row, hands the cursor to the adapter and moves the pager
 * there. The fragment and its adapter hold the same cursor, which getCurrentTermId and
 * goToRandomItem read by pager position.
 */
package com.evtero.slangit;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.evtero.slangit.core.Emoticon;
import com.evtero.slangit.core.Slang;
import com.evtero.slangit.helper.DBHelper;
import com.evtero.slangit.helper.Settings;
import com.evtero.slangit.helper.SettingsHelper;

public class TermViewPagerFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * onCreateLoader queries one of these two slang URIs, chosen by isFavoritesFragment.
     */
    private static final Uri SLANG_CONTENT_URI = Uri.parse("content://com.evtero.slangit.provider/slang");
    private static final Uri SLANG_FAVORITES_CONTENT_URI = Uri.parse("content://com.evtero.slangit.provider/slang_favorites");
    /**
     * Code elsewhere reads these columns by index: column 0 is the row id, and column 1 is the
     * title that link text is matched against. Slang pages need only the id, because
     * TermWebFragment loads the full row itself.
     */
    private static final String[] SLANG_INDEX_PROJECTION = new String[] {
            "ID AS _id",
            "Acronym AS Title",
    };

    private static final Uri EMOTICON_CONTENT_URI = Uri.parse("content://com.evtero.slangit.provider/emoticons");
    private static final Uri EMOTICON_FAVORITES_CONTENT_URI = Uri.parse("content://com.evtero.slangit.provider/emoticon_favorites");
    /**
     * TermViewAdapter.getItem reads these five columns by position, 0 to 4, to build an Emoticon,
     * so this order must match that method.
     */
    private static final String[] EMOTICON_PROJECTION = new String[] {
            "ID AS _id",
            "Emoticon AS Title",
            "Meaning AS Subtitle",
            "Common AS Stars",
            "Comments",
    };

    private static final String IS_SLANG_FRAGMENT_KEY = "IS_SLANG_FRAGMENT_KEY";
    private static final String TERM_ID_KEY = "TERM_ID";
    private static final String IS_FAVORITES_FRAGMENT_KEY = "IS_FAVORITES_FRAGMENT_KEY";
    private static final String TERM_LINK_KEY = "TERM_LINK";

    /**
     * When termId equals this value, onLoadFinished opens at a random row instead of searching for
     * a matching id.
     */
    public static final int RANDOM_TERM_ID_FLAG = Integer.MAX_VALUE;

    /**
     * Starts as the requested id. After a load it holds the id of the row the pager opened at, and
     * getCurrentTermId returns it while no cursor is loaded.
     */
    private int termId;
    /**
     * Non-null only until the first load matches it to a row; while it is set, onLoadFinished
     * searches by title instead of by id.
     */
    private String termLink;
    /**
     * After a load this is the same cursor as the adapter's; goToRandomItem and getCurrentTermId
     * also read it.
     */
    private Cursor mCursor;
    private boolean isSlangFragment;
    private boolean isFavoritesFragment;
    private TermViewAdapter mAdapter;

    ViewPager viewPager;

    public static TermViewPagerFragment newSlangInstance(int termId, boolean isFavoritesFragment) {
        return newSlangInstance(termId, null, isFavoritesFragment);
    }

    public static TermViewPagerFragment newSlangInstance(String termLink, boolean isFavoritesFragment) {
        return newSlangInstance(Slang.NO_ID, termLink, isFavoritesFragment);
    }

    /**
     * The arguments carry the id, which is Slang.NO_ID for link-based instances, and the link, so
     * that a fragment recreated from its arguments still opens at the linked term.
     */
    private static TermViewPagerFragment newSlangInstance(int termId, String termLink, boolean isFavoritesFragment) {
        TermViewPagerFragment fragment = new TermViewPagerFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(IS_SLANG_FRAGMENT_KEY, true);
        arguments.putInt(TERM_ID_KEY, termId);
        arguments.putString(TERM_LINK_KEY, termLink);
        arguments.putBoolean(IS_FAVORITES_FRAGMENT_KEY, isFavoritesFragment);
        fragment.setArguments(arguments);
        fragment.isSlangFragment = true;
        fragment.termId = termId;
        fragment.termLink = termLink;
        fragment.isFavoritesFragment = isFavoritesFragment;
        return fragment;
    }

    public static TermViewPagerFragment newEmoticonInstance(int termId, boolean isFavoritesFragment) {
        TermViewPagerFragment fragment = new TermViewPagerFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(IS_SLANG_FRAGMENT_KEY, false);
        arguments.putInt(TERM_ID_KEY, termId);
        arguments.putBoolean(IS_FAVORITES_FRAGMENT_KEY, isFavoritesFragment);
        fragment.setArguments(arguments);
        fragment.isSlangFragment = false;
        fragment.termId = termId;
        fragment.termLink = null;
        fragment.isFavoritesFragment = isFavoritesFragment;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        isSlangFragment = arguments.getBoolean(IS_SLANG_FRAGMENT_KEY);
        // A link-based instance reads its link back; otherwise termId is read back from the
        // arguments.
        if (arguments.getString(TERM_LINK_KEY) != null) {
            termLink = arguments.getString(TERM_LINK_KEY);
        } else {
            termId = arguments.getInt(TERM_ID_KEY);
        }
        isFavoritesFragment = arguments.getBoolean(IS_FAVORITES_FRAGMENT_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps this fragment object, with termId, termLink and mCursor, across configuration
        // changes instead of rebuilding it from its arguments.
        setRetainInstance(true);

        View view = inflater.inflate(R.layout.fragment_pager, container, false);
        viewPager = view.findViewById(R.id.term_viewpager);

        Settings settings = SettingsHelper.getInstance(getActivity()).getCurrentSettings();
        // Picks the inverted or normal background from the current settings; TermWebFragment
        // applies the same choice to each page.
        int backgroundColor = settings.isShouldInvertColors() ? R.color.main_background_inverted : R.color.main_background;
        viewPager.setBackgroundColor(getActivity().getResources().getColor(backgroundColor));

        // Only favorites lists show the title bar, which names slang or emoticon favorites, and
        // its border; both stay hidden otherwise.
        if (isFavoritesFragment) {
            TextView pagerFavoritesBar = view.findViewById(R.id.pager_favorites_bar);
            pagerFavoritesBar.setText(isSlangFragment ?
                    getActivity().getResources().getString(R.string.slang_favorites) :
                    getActivity().getResources().getString(R.string.emoticon_favorites));
            pagerFavoritesBar.setVisibility(View.VISIBLE);
            View borderBar = view.findViewById(R.id.pager_favorites_bar_border);
            borderBar.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter starts with no cursor, so the pager shows zero pages until onLoadFinished
        // swaps one in.
        mAdapter = new TermViewAdapter(getChildFragmentManager(), null, isSlangFragment);
        viewPager.setAdapter(mAdapter);

        // Loader id 0 is the only loader here, and this fragment supplies its callbacks.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * No selection, arguments or sort order are passed, so rows come back in the provider's order,
     * and page positions follow that order.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Uri contentUri;
        String[] projection;

        if (isSlangFragment) {
            projection = SLANG_INDEX_PROJECTION;
            contentUri = isFavoritesFragment ? SLANG_FAVORITES_CONTENT_URI : SLANG_CONTENT_URI;

        } else {
            projection = EMOTICON_PROJECTION;
            contentUri = isFavoritesFragment ? EMOTICON_FAVORITES_CONTENT_URI : EMOTICON_CONTENT_URI;
        }

        return new CursorLoader(
                getActivity(),
                contentUri,
                projection,
                null,
                null,
                null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        int positionToMoveTo = 0;

        // A null cursor is treated as an empty favorites list: a dialog says so, and the pager
        // keeps zero pages.
        if (data == null) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setTitle("No Favorites");
            alertBuilder.setMessage("There are no saved favorites to browse");
            alertBuilder.setPositiveButton("OK", null);
            alertBuilder.show();
            return;
        }

        // The loader hands the same cursor back on onStart: the adapter already has it, so the
        // page the user is at stays. A recreated activity's new adapter still gets it below.
        if (data == mAdapter.mCursor) {
            return;
        }

        mCursor = data;

        // positionToMoveTo counts the rows passed and stops at the matching row. For example, if
        // id 42 is on the fourth row, the loop breaks with positionToMoveTo at 3. With no match,
        // the loop runs past the last row and leaves it equal to the row count.
        if (termId != RANDOM_TERM_ID_FLAG) {
            mCursor.moveToFirst();
            do {
                if (termLink != null) {
                    // Link text uses underscores for spaces and is compared ignoring case, so
                    // "lol_xd" matches the title "LOL XD". The id is then recorded and the link
                    // cleared, here and in the arguments, so a later reload searches by id.
                    if (termLink.replace("_", " ").equalsIgnoreCase(mCursor.getString(1))) {
                        termId = mCursor.getInt(0);
                        termLink = null;
                        getArguments().remove(TERM_LINK_KEY);
                        break;
                    }

                } else {
                    if (termId == mCursor.getInt(0)) {
                        break;
                    }
                }

                positionToMoveTo++;

            } while (mCursor.moveToNext());

        } else {
            // Math.random() is in [0, 1), so the index falls between 0 and count - 1; with 50 rows
            // and 0.37 it is (int) 18.5 = 18. The chosen row's id becomes termId, so
            // getCurrentTermId matches this page before any swipe.
            positionToMoveTo = (int) (data.getCount() * Math.random());
            mCursor.moveToPosition(positionToMoveTo);
            termId = mCursor.getInt(0);
        }

        // The cursor is swapped in before the page is set, so the pager already counts the target
        // position when it is asked to move there.
        mAdapter.swapCursor(mCursor);
        viewPager.setCurrentItem(positionToMoveTo);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter's cursor when the loader releases its data; getCount then reports
        // zero pages.
        mAdapter.swapCursor(null);
    }

    /**
     * Only sets the field; nothing reloads and the pager does not move here, so the new id affects
     * only the next search made by onLoadFinished.
     */
    public void setTermId(int termId) {
        this.termId = termId;
    }

    /**
     * Jumps without smooth scrolling to a page picked the same way as in onLoadFinished; for
     * example, 50 rows and 0.9 give page 45. mCursor must already be loaded.
     */
    public void goToRandomItem() {
        viewPager.setCurrentItem((int) (mCursor.getCount() * Math.random()), false);
    }

    /**
     * Moves the shared cursor to the visible page and returns its column-0 id. Before any load it
     * returns the requested termId instead.
     */
    public int getCurrentTermId() {
        if (mCursor != null) {
            mCursor.moveToPosition(viewPager.getCurrentItem());
            return mCursor.getInt(0);
        } else {
            return termId;
        }
    }

    /**
     * Creates one page fragment per cursor row, reading the row at the requested position.
     */
    class TermViewAdapter extends FragmentPagerAdapter {

        /**
         * Chooses between a TermWebFragment built from the id alone and an EmoticonWebFragment
         * built from the whole row.
         */
        private boolean isSlangAdapter;
        private Cursor mCursor;

        TermViewAdapter(FragmentManager fm, Cursor cursor, boolean isSlangAdapter) {
            super(fm);
            this.mCursor = cursor;
            this.isSlangAdapter = isSlangAdapter;
        }

        @Override
        public Fragment getItem(int position) {

            // Each call repositions the shared cursor first, because getCurrentTermId and
            // onLoadFinished move it too.
            mCursor.moveToPosition(position);
            int id = mCursor.getInt(0);

            if (isSlangAdapter) {
                // Passing false means pager pages are never rendered as the daily term.
                return TermWebFragment.newInstance(id, false);

            } else {
                Emoticon emoticon = new Emoticon();
                emoticon.setId(id);
                emoticon.setTitle(mCursor.getString(1));
                emoticon.setSubtitle(mCursor.getString(2));
                emoticon.setStars(mCursor.getInt(3));
                // Of the text columns, only the comments pass through DBHelper.decode; the title
                // and meaning go in as stored.
                emoticon.setComments(DBHelper.decode(mCursor.getString(4)));
                return EmoticonWebFragment.newInstance(emoticon);
            }
        }

        @Override
        public int getCount() {
            return mCursor != null ? mCursor.getCount() : 0;
        }

        /**
         * notifyDataSetChanged makes the pager re-read getCount, so pages appear after the first
         * load and disappear on reset.
         */
        public void swapCursor(Cursor cursor) {
            this.mCursor = cursor;
            notifyDataSetChanged();
        }
    }

}
