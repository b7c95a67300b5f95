package com.evtero.slangit;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.evtero.slangit.helper.DBHelper;
import com.evtero.slangit.helper.HtmlHelper;
import com.evtero.slangit.helper.Settings;
import com.evtero.slangit.helper.SettingsHelper;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Implementation of an ListFragment that uses a SearchView and displays
 * the currently selected filtered items in a list.
 */
public class SearchFragment extends ListFragment implements
        SearchView.OnQueryTextListener, SearchView.OnCloseListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        RadioGroup.OnCheckedChangeListener
{
    // Defines which content uri to display based on the slang/emoticon setting
    private boolean isSlangCursor = true;
    /**
     * Set both in newInstance and in onCreate from the arguments. Only the argument copy survives
     * when the system recreates the fragment through the empty constructor.
     */
    private boolean isFavoritesFragment;

    // The SearchView for doing filtering.
    private SearchView mSearchView;

    // If non-null, this is the current filter the user has provided.
    private String mCurFilter;

    private SearchCursorAdapter mAdapter;

    // Settings which get set, on the device, by the user.
    private Settings settings;

    // Interface implemented by any Activity that will use this fragment.
    public interface SearchViewProvider
    {
        public SearchView getSearchView();
    }

    public static SearchFragment newInstance(boolean isFavoritesFragment)
    {
        Bundle args = new Bundle();
        args.putBoolean(IS_FAVORITES_FRAGMENT, isFavoritesFragment);

        SearchFragment fragment = new SearchFragment();
        // Also stored in the arguments, because this field alone is lost when the fragment is
        // re-instantiated.
        fragment.isFavoritesFragment = isFavoritesFragment;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        settings = SettingsHelper
                .getInstance(getActivity().getApplicationContext())
                .getCurrentSettings();

        // getArguments() is non-null only when the fragment was built through newInstance.
        isFavoritesFragment = getArguments().getBoolean(IS_FAVORITES_FRAGMENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View listView = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup contentView = (ViewGroup)inflater.inflate(R.layout.fragment_search, container, false);
        ViewGroup listContentContainer = contentView.findViewById(R.id.list_content_container);
        // The ListFragment's own list, progress and empty views are put at index 0 of the custom
        // layout. This keeps setListShown and setEmptyText working on them.
        listContentContainer.addView(listView, 0);

        ((RadioButton)contentView.findViewById(R.id.slang_radio_button)).setChecked(true);
        ((SegmentedGroup)contentView.findViewById(R.id.segmented_control)).setOnCheckedChangeListener(this);

        if (isFavoritesFragment)
        {
            contentView.findViewById(R.id.favorites_bar).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.favorites_bar_bottom_border).setVisibility(View.VISIBLE);
        }

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Only set the SearchViewListener if not a favorites fragment, called only when created
        // and kept on orientation changes.
        if (savedInstanceState == null && !isFavoritesFragment)
        {
            // The host activity must implement SearchViewProvider, or this cast throws
            // ClassCastException.
            mSearchView = ((SearchViewProvider)getActivity()).getSearchView();
            setSearchViewListener(mSearchView);
        }

        getListView().setFastScrollEnabled(true);

        if (!isFavoritesFragment)
        {
            getListView().setFastScrollAlwaysVisible(true);
        }

        setEmptyText(isFavoritesFragment ? "No favorites" : "No matches");

        // Set the adapter based on slang/emoticon cursor status.
        final RadioButton slangRadioButton = getView().findViewById(R.id.slang_radio_button);
        // The adapter starts without a cursor; the loader supplies one in onLoadFinished. The
        // style flag comes from the radio button that onCreateView has just checked for slang.
        mAdapter = new SearchCursorAdapter(getActivity(), null, slangRadioButton.isChecked());
        setListAdapter(mAdapter);

        // Start out with a progress indicator.
        setListShown(false);

        SettingsHelper settingsHelper = SettingsHelper.getInstance(getActivity());
        // Colors come from the saved settings. updateViewIfNeeded reapplies them when settings
        // change later.
        setListViewStyle(getListView(), settingsHelper.getCurrentSettings());

        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (isFavoritesFragment)
        {
            // The favorites list is requeried on every resume, so changes made while another
            // screen was in front appear.
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    /**
     * Called when this fragment uses the coordinating Activity's Custom Action Bar
     * and the coordinating Activity already has created the view.
     * Used for filtering panel updates only.
     *
     * @param searchView Custom Action Bar implementation of SearchView.
     */
    public void setSearchViewListener(SearchView searchView)
    {
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // List positions map one-to-one onto cursor rows. Column 0 is _id from the projection.
        Cursor c = ((SearchCursorAdapter)getListAdapter()).getCursor();
        c.moveToPosition(position);
        int termId = c.getInt(0);

        RadioButton slangRadioButton = getView().findViewById(R.id.slang_radio_button);
        Intent viewTermActivityViewIntent = new Intent(this.getActivity(), ViewTermActivity.class);
        viewTermActivityViewIntent.putExtra(ViewTermActivity.INTENT_EXTRA_IS_FAVORITES_ACTIVITY, isFavoritesFragment);

        // The checked radio button decides the extra key, so the receiving activity can tell slang
        // IDs from emoticon IDs.
        if (slangRadioButton.isChecked())
        {
            viewTermActivityViewIntent.putExtra(ViewTermActivity.INTENT_EXTRA_SLANG_ID, termId);
        }
        else
        {
            viewTermActivityViewIntent.putExtra(ViewTermActivity.INTENT_EXTRA_EMOTICON_ID, termId);
        }

        startActivityForResult(viewTermActivityViewIntent, 0);
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Don't care about this.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // Called when the action bar search text has changed.  Update
        // the search filter, and restart the loader to do a new query
        // with this filter.
        String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
        // Don't do anything if the filter hasn't actually changed.
        // Prevents restarting the loader when restoring state.
        if (mCurFilter == null && newFilter == null)
        {
            return true;
        }
        if (mCurFilter != null && mCurFilter.equals(newFilter))
        {
            return true;
        }
        mCurFilter = newFilter;
        // onCreateLoader reads mCurFilter, so the filter must be stored before the restart.
        getLoaderManager().restartLoader(0, null, this);
        return true;
    }

    @Override
    public boolean onClose()
    {
        // Passing null with submit=true clears the text. That triggers onQueryTextChange, which
        // drops the filter and reloads the full list.
        if (!TextUtils.isEmpty(mSearchView.getQuery()))
        {
            mSearchView.setQuery(null, true);
        }

        return true;
    }

    /**
     * These paths must match the patterns registered in SlangitProvider's UriMatcher.
     */
    private static Uri SLANG_CONTENT_URI =
            Uri.parse("content://com.evtero.slangit.provider/slang");
    private static Uri SLANG_MATCH_CONTENT_URI =
            Uri.parse("content://com.evtero.slangit.provider/slang_match");

    private static Uri EMOTICON_CONTENT_URI =
            Uri.parse("content://com.evtero.slangit.provider/emoticons");

    private static Uri EMOTICON_MATCH_CONTENT_URI =
            Uri.parse("content://com.evtero.slangit.provider/emoticon_match");

    private static Uri SLANG_FAVORITES_CONTENT_URI =
            Uri.parse("content://com.evtero.slangit.provider/slang_favorites");

    private static Uri EMOTICON_FAVORITES_CONTENT_URI =
            Uri.parse("content://com.evtero.slangit.provider/emoticon_favorites");

    // These are the rows that we will retrieve.
    private static final String[] SLANG_INDEX_PROJECTION = new String[]
            {
                    "ID AS _id",
                    "Acronym AS Title",
                    "Meaning AS Subtitle",
                    "Common AS Stars"
            };

    /**
     * Uses the same aliases as the slang projection, so the adapter reads Title, Subtitle and
     * Stars by name. Stars is column 3 in both, and bindView reads it by index.
     */
    private static final String[] EMOTICON_INDEX_PROJECTION = new String[]
            {
                    "ID AS _id",
                    "Emoticon AS Title",
                    "Meaning AS Subtitle",
                    "Common AS Stars",
                    "Multi"
            };


    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // View the correct progress view based on the cursor view.
        RadioButton slangRadioButton = getView().findViewById(R.id.slang_radio_button);
        boolean slangViewable = slangRadioButton.isChecked();

        // Defines the columns to return.
        final String[] projection =  slangViewable ? SLANG_INDEX_PROJECTION : EMOTICON_INDEX_PROJECTION;
        final Uri contentUri;

        // If no filter, get uri based on cursor type.
        if (mCurFilter != null)
        {
            // The filter is URI-encoded into one path segment, so characters such as '/' stay
            // inside the provider's '*' wildcard.
            contentUri = slangViewable ? Uri.withAppendedPath(SLANG_MATCH_CONTENT_URI, Uri.encode(mCurFilter))
                                : Uri.withAppendedPath(EMOTICON_MATCH_CONTENT_URI, Uri.encode(mCurFilter));
        }
        else
        {
            if (slangViewable)
            {
                // The provider returns a null cursor when no favorites are stored. The adapter
                // then shows the empty text.
                contentUri = isFavoritesFragment ? SLANG_FAVORITES_CONTENT_URI : SLANG_CONTENT_URI;
            }
            else
            {
                contentUri = isFavoritesFragment ? EMOTICON_FAVORITES_CONTENT_URI : EMOTICON_CONTENT_URI;
            }
        }

        // Call Uri to Database query and return on worker thread.
        return new CursorLoader(getActivity(), contentUri, projection, null, null, null);
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        // The loader hands the same cursor back on onStart; only a new one moves the list.
        boolean isNewCursor = data != mAdapter.getCursor();

        // Swap the new cursor in.  (The framework will take care of closing the
        // old cursor once we return.)
        mAdapter.swapCursor(data);

        // isSlangCursor follows the segmented control, so the row formatting switches together
        // with the data.
        mAdapter.setIsSlangCursorAdapter(isSlangCursor);

        // Reset Position
        if (isNewCursor)
        {
            getListView().setSelection(0);
            // Both calls return to the top, so a new filter or tab starts at the first row.
            getListView().setScrollY(0);
        }

        // The list should now be shown.
        if (isResumed())
        {
            // The list animates in only while resumed; before that it appears without animation.
            setListShown(true);
        }
        else
        {
            setListShownNoAnimation(true);
        }
    }

    public void onLoaderReset(Loader<Cursor> loader)
    {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        mAdapter.swapCursor(null);
    }

    /**
     * This class uses a Cursor Adapter to target any desired View items to
     * display any desired Cursor data.
     *
     * Can set the adapter to slang or emoticon style based adapterType.
     */
    public class SearchCursorAdapter extends CursorAdapter
    {
        /**
         * Emoticon mode may collapse multi-line titles to a label. Slang mode decodes subtitles.
         */
        private boolean isSlangCursorAdapter;

        public SearchCursorAdapter(Context context, Cursor c, boolean isSlangCursorAdapter)
        {
            super(context, c, 0);
            this.isSlangCursorAdapter = isSlangCursorAdapter;
        }

        public void setIsSlangCursorAdapter(boolean isSlangCursorAdapter)
        {
            this.isSlangCursorAdapter = isSlangCursorAdapter;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            return LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {
            TextView text1 = view.findViewById(R.id.text1);
            TextView text2 = view.findViewById(R.id.text2);
            TextView text3 = view.findViewById(R.id.text3);

            // Colors come from the fragment's settings field. updateViewIfNeeded must replace that
            // field before restarting the loader, or rebound rows keep the old colors.
            int textColor = settings.isShouldInvertColors()
                            ? R.color.search_list_title_text_inverted
                            : R.color.search_list_title_text;
            text1.setTextColor(context.getResources().getColor(textColor));

            textColor = settings.isShouldInvertColors()
                        ? R.color.search_list_subtitle_text_inverted
                        : R.color.search_list_subtitle_text;
            text2.setTextColor(context.getResources().getColor(textColor));

            textColor = settings.isShouldInvertColors()
                        ? R.color.search_list_stars_text_inverted
                        : R.color.search_list_stars_text;
            text3.setTextColor(context.getResources().getColor(textColor));

            String title = cursor.getString(cursor.getColumnIndexOrThrow("Title"));

            // If !isSlangCursorAdapter, cursor is the emoticon cursor, check to see
            // if the emoticon term has multiple lines and display "Multiple Lines"
            // if true.
            if (!isSlangCursorAdapter && title != null)
            {
                try
                {
                    if (title.contains("\n")) title = "Multiple Lines";
                }
                catch (IllegalArgumentException e) {/* Squash */}
            }

            String sub = cursor.getString(cursor.getColumnIndexOrThrow("Subtitle"));

            if (isSlangCursorAdapter)
            {
                // Slang meanings are stored encoded. If decoding throws IllegalArgumentException,
                // the stored text is shown as is.
                try { sub = DBHelper.decode(sub); }
                catch (IllegalArgumentException e) { /* Squash */ }
            }

            text1.setText(title);
            text2.setText(sub);

            // Index 3 is "Common AS Stars" in both projections. Reordering either projection would
            // show the wrong column here.
            int common = cursor.getInt(3);
            text3.setText(HtmlHelper.starsString(common));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // The tab only triggers a restart. onCreateLoader reads the checked radio button to pick
        // the URI and projection.
        if (checkedId == R.id.slang_radio_button)
        {
            isSlangCursor = true;
            getLoaderManager().restartLoader(0, null, this);
        }
        else if (checkedId == R.id.emoticon_radio_button)
        {
            isSlangCursor = false;
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    public void updateViewIfNeeded(Settings settings, boolean forceUpdate)
    {
        // Settings must compare by value, or every call restyles and reloads. A new copy is kept
        // so that later edits to the caller's object are not mistaken for the current state.
        if (settings != null && !settings.equals(this.settings))
        {
            this.settings = new Settings(settings.shouldInvertColors, settings.textSize);
            setListViewStyle(getListView(), this.settings);
            getLoaderManager().restartLoader(0, null, this);
        }
        else if (forceUpdate)
        {
            // Reloads even when the settings are unchanged, at the caller's request.
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    private void setListViewStyle(ListView listView, Settings settings)
    {
        int backgroundColor = settings.shouldInvertColors
                ? getActivity().getResources().getColor(R.color.search_background_inverted)
                : getActivity().getResources().getColor(R.color.search_background);

        int dividerColor = settings.shouldInvertColors
                ? getActivity().getResources().getColor(R.color.search_divider_inverted)
                : getActivity().getResources().getColor(R.color.search_divider);

        listView.setBackgroundColor(backgroundColor);
        listView.setDivider(new ColorDrawable(dividerColor));
        // The height is in pixels, so the divider is one physical pixel at any density.
        listView.setDividerHeight(1);
    }

    /**
     * Bundle key shared by newInstance and onCreate for the favorites flag.
     */
    private static String IS_FAVORITES_FRAGMENT = "IS_FAVORITES_FRAGMENT";
}
