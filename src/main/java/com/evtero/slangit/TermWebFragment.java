/*
 * Renders one slang term as an HTML page in a WebView, using two loader steps. The first load
 * reads the term's full row by id and builds a Slang, and a restart hands that object to the
 * second load, which reads the related terms. Only then is the page generated from both.
 * updateViewIfNeeded and reloadPage re-render from the stored slang and related list without
 * querying again, so settings changes and favorite toggles made through TermWebViewClient show up
 * at once.
 */
package com.evtero.slangit;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.evtero.slangit.core.IndexedTerm;
import com.evtero.slangit.core.Slang;
import com.evtero.slangit.helper.DBHelper;
import com.evtero.slangit.helper.FavoritesHelper;
import com.evtero.slangit.helper.HtmlHelper;
import com.evtero.slangit.helper.Settings;
import com.evtero.slangit.helper.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

public class TermWebFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, PageReloader {

    /**
     * The term id is appended as a path segment, so .../slang/ plus 42 gives .../slang/42; the
     * related URI is built the same way.
     */
    private static final Uri DAILY_SLANG_CONTENT_URI = Uri.parse("content://com.evtero.slangit.provider/slang/");
    private static final Uri RELATED_SLANG_CONTENT_URI = Uri.parse("content://com.evtero.slangit.provider/slang_related/");

    /**
     * onLoadFinished reads these columns by index 0 to 6, so their order matters.
     */
    private static final String[] SLANG_PROJECTION = new String[] {
            "ID AS _id",
            "Acronym AS Title",
            "Meaning AS Subtitle",
            "Common AS Stars",
            "Comments",
            "Example",
            "Related",
    };

    /**
     * These are the same first four columns as in SLANG_PROJECTION, which is enough for a
     * related-term entry.
     */
    private static final String[] SLANG_INDEX_PROJECTION = new String[] {
            "ID AS _id",
            "Acronym AS Title",
            "Meaning AS Subtitle",
            "Common AS Stars",
    };

    private static final int LOADER_ID_SLANG = 0;
    private static final int LOADER_ID_RELATED_SLANG = 1;

    private static final String IS_DAILY_TERM_KEY = "IS_DAILY_TERM_KEY";
    private static final String TERM_ID_KEY = "TERM_ID_KEY";
    private static final String BUNDLE_SLANG_OBJECT = "BUNDLE_SLANG_OBJECT";

    private WebView webView;
    /**
     * Holds the settings the page was last rendered with; updateViewIfNeeded compares against it
     * to skip re-renders that would change nothing.
     */
    private Settings settings;
    private int termId;
    private boolean isDailyTerm;
    /**
     * Set in onCreateLoader when the related-terms load starts, and read by every render; it is
     * null until then.
     */
    private Slang slang;
    /**
     * Null both before the related load finishes and when that load found no related terms.
     */
    private ArrayList<IndexedTerm> relatedSlang;

    public static TermWebFragment newInstance(int termId, boolean isDailyTerm) {
        TermWebFragment fragment = new TermWebFragment();
        fragment.termId = termId;
        fragment.isDailyTerm = isDailyTerm;

        Bundle arguments = new Bundle();
        arguments.putBoolean(IS_DAILY_TERM_KEY, isDailyTerm);
        arguments.putInt(TERM_ID_KEY, termId);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        termId = arguments.getInt(TERM_ID_KEY);
        isDailyTerm = arguments.getBoolean(IS_DAILY_TERM_KEY);
        settings = SettingsHelper.getInstance(getActivity()).getCurrentSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        webView = (WebView) inflater.inflate(R.layout.fragment_web, container, false);
        Settings settings = SettingsHelper.getInstance(getActivity()).getCurrentSettings();
        int backgroundColor = settings.isShouldInvertColors() ? R.color.main_background_inverted : R.color.main_background;
        webView.setBackgroundColor(getActivity().getResources().getColor(backgroundColor));

        // No EmoticonProvider is given, so a copy-emoticon link on this page is consumed without
        // copying anything; this fragment acts as the PageReloader for favorite changes.
        TermWebViewClient webViewClient = new TermWebViewClient(getActivity(), null, this);
        webView.setWebViewClient(webViewClient);
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; initLoader reuses an existing loader with this id rather than
        // creating a second one.
        getLoaderManager().initLoader(LOADER_ID_SLANG, null, this);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // do nothing
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Uri contentUri;
        String[] projection;

        switch (id) {

            case LOADER_ID_SLANG:
                contentUri = Uri.withAppendedPath(DAILY_SLANG_CONTENT_URI, "" + termId);
                projection = SLANG_PROJECTION;
                break;

            case LOADER_ID_RELATED_SLANG:
                // The Slang built from the first load arrives through args and becomes the field
                // that getHtml renders.
                slang = (Slang) args.getSerializable(BUNDLE_SLANG_OBJECT);
                contentUri = Uri.withAppendedPath(RELATED_SLANG_CONTENT_URI, "" + termId);
                projection = SLANG_INDEX_PROJECTION;
                break;

            default:
                throw new IllegalArgumentException("Invalid loader id: " + id);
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
        // Both loaders read from the first row, and the related-terms loop advances from there.
        if (data != null) {
            data.moveToFirst();
        }

        switch (loader.getId()) {

            case LOADER_ID_SLANG:

                if (data == null) {
                    return;
                }

                if (data.getCount() == 0) {
                    // fall back to a fixed term when the requested one is missing
                    termId = Slang.SMH_SLANG_ID;
                    // restartLoader replaces the old loader, so onCreateLoader builds the URI
                    // again from the new termId.
                    getLoaderManager().restartLoader(LOADER_ID_SLANG, null, this);
                    return;
                }

                Slang slang = new Slang();
                slang.setId(data.getInt(0));
                slang.setTitle(data.getString(1));
                // Every text column except the title passes through DBHelper.decode before it
                // reaches the page.
                slang.setSubtitle(DBHelper.decode(data.getString(2)));
                slang.setStars(data.getInt(3));
                slang.setComments(DBHelper.decode(data.getString(4)));
                slang.setExample(DBHelper.decode(data.getString(5)));
                slang.setRelated(DBHelper.decode(data.getString(6)));

                Bundle slangBundle = new Bundle();
                slangBundle.putSerializable(BUNDLE_SLANG_OBJECT, slang);

                // The page is rendered only when the related-terms load finishes, so both pieces
                // are present in the HTML. A restart hands the Slang over even where the loader
                // outlived a recreated fragment.
                getLoaderManager().restartLoader(LOADER_ID_RELATED_SLANG, slangBundle, this);
                break;

            case LOADER_ID_RELATED_SLANG:

                // Each related row becomes a Slang with only its id, title, meaning and stars set;
                // comments, example and related stay unset.
                relatedSlang = new ArrayList<IndexedTerm>();

                if (data != null && data.getCount() > 0) {
                    do {
                        IndexedTerm term = new Slang();
                        term.setId(data.getInt(0));
                        term.setTitle(data.getString(1));
                        term.setSubtitle(DBHelper.decode(data.getString(2)));
                        term.setStars(data.getInt(3));
                        relatedSlang.add(term);

                    } while (data.moveToNext());
                }

                // An empty list is passed on as null, so HtmlHelper receives null for a term with
                // no related terms.
                if (relatedSlang.size() == 0) {
                    relatedSlang = null;
                }

                webView.loadDataWithBaseURL(
                    "file:///android_asset/web/",
                    getHtml(this.slang, relatedSlang),
                    "text/html",
                    "utf-8",
                    null
                );
                break;
        }
    }

    public void updateViewIfNeeded(Settings settings) {
        // Re-renders only for a non-null settings object that differs from the stored one. The
        // fragment keeps a copy built from the object's two fields rather than the caller's object
        // itself.
        if (settings != null && !settings.equals(this.settings)) {
            this.settings = new Settings(settings.shouldInvertColors, settings.textSize);
            webView.loadDataWithBaseURL(
                "file:///android_asset/web/",
                getHtml(slang, relatedSlang),
                "text/html",
                "utf-8",
                null
            );
        }
    }

    private String getHtml(Slang slang, List<IndexedTerm> relatedSlang) {

        HtmlHelper helper = HtmlHelper.getInstance(getActivity());
        FavoritesHelper favorites = FavoritesHelper.getInstance(getActivity());
        // Favorite status is looked up on every render, so re-rendering after a favorite change
        // shows the new state.
        boolean isSlangFavorite = favorites.isSlangFavorite(slang.getId());

        // Daily pages use HtmlHelper's daily layout; pager pages are created with isDailyTerm
        // false.
        return isDailyTerm ? helper.getDailyHtmlForSlang(slang, relatedSlang, isSlangFavorite) : helper.getHtmlForSlang(slang, relatedSlang, isSlangFavorite);
    }

    /**
     * TermWebViewClient calls this after a favorite is added or removed; it re-renders with the
     * current favorite status without querying the term again.
     */
    @Override
    public void reloadPage() {
        webView.loadDataWithBaseURL(
            "file:///android_asset/web/",
            getHtml(slang, relatedSlang),
            "text/html",
            "utf-8",
            null
        );
    }
}
