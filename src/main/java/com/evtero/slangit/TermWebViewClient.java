/*
 * Handles each link clicked in a term page's WebView. A URL containing one of HtmlHelper's app
 * prefixes is handled inside the app, with its last path segment as the identifier. That
 * identifier is used to copy the current emoticon, to add or remove a slang or emoticon favorite
 * and then have the PageReloader re-render, or to open ViewTermActivity for a related term by link
 * text or id. Any other URL is offered to an external app through ACTION_VIEW. True is returned in
 * every case except an app URL with no slash, where false lets the WebView load the URL itself.
 */
package com.evtero.slangit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evtero.slangit.core.Emoticon;
import com.evtero.slangit.helper.FavoritesHelper;
import com.evtero.slangit.helper.HtmlHelper;

public class TermWebViewClient extends WebViewClient {
    private Context context;
    /**
     * May be null, as TermWebFragment passes it; a copy link then just returns true without
     * copying.
     */
    private EmoticonProvider emoticonProvider;
    /**
     * Asked to re-render after each successful favorite change, so the page shows the new favorite
     * state.
     */
    private PageReloader pageReloader;

    public TermWebViewClient(Context context, EmoticonProvider emoticonProvider, PageReloader pageReloader) {
        this.context = context;
        this.emoticonProvider = emoticonProvider;
        this.pageReloader = pageReloader;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url != null) {
            // Each prefix is searched for anywhere in the lowercased URL, not only at its start.
            if (    url.toLowerCase().contains(HtmlHelper.RELATED_MEANING_URL_PREFIX) ||
                    url.toLowerCase().contains(HtmlHelper.RELATED_ID_URL_PREFIX) ||
                    url.toLowerCase().contains(HtmlHelper.COPY_EMOTICON_URL_PREFIX) ||
                    url.toLowerCase().contains(HtmlHelper.ADD_SLANG_FAVORITE_URL_PREFIX) ||
                    url.toLowerCase().contains(HtmlHelper.ADD_EMOTICON_FAVORITE_URL_PREFIX) ||
                    url.toLowerCase().contains(HtmlHelper.REMOVE_SLANG_FAVORITE_URL_PREFIX) ||
                    url.toLowerCase().contains(HtmlHelper.REMOVE_EMOTICON_FAVORITE_URL_PREFIX)) {

                FavoritesHelper favoritesHelper = FavoritesHelper.getInstance(context);
                // The identifier is everything after the last slash: ".../42" gives "42", and a
                // related-meaning link ending in "/lol_xd" gives "lol_xd".
                int index = url.lastIndexOf("/");
                if (index == -1) {
                    return false;
                }

                String identifier;
                try {
                    identifier = url.substring(index + 1);
                } catch (IndexOutOfBoundsException e) {
                    return false;
                }

                // Branch order matters when a URL contains more than one prefix. Copy is checked
                // first, then the four favorite actions, and only a URL matching none of those is
                // treated as a related-term link.
                if (url.toLowerCase().contains(HtmlHelper.COPY_EMOTICON_URL_PREFIX)) {
                    if (emoticonProvider != null) {
                        Emoticon emoticon = emoticonProvider.getEmoticon();
                        if (emoticon != null) {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText("Copied Emoticon", emoticon.getTitle()));

                            Toast toast = Toast.makeText(context, "Emoticon copied!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }

                    return true;

                } else if (url.toLowerCase().contains(HtmlHelper.ADD_SLANG_FAVORITE_URL_PREFIX)) {
                    // getId shows the error toast and returns -1 for a non-numeric identifier, so
                    // in that case no favorite changes and no reload happens.
                    int id = getId(identifier, "Error adding to favorites");
                    if (id != -1) {
                        favoritesHelper.addSlangFavorite(id);
                        Toast.makeText(context, "Added to favorites", Toast.LENGTH_LONG).show();
                        pageReloader.reloadPage();
                    }

                } else if (url.toLowerCase().contains(HtmlHelper.ADD_EMOTICON_FAVORITE_URL_PREFIX)) {
                    int id = getId(identifier, "Error adding to favorites");
                    if (id != -1) {
                        favoritesHelper.addEmoticonFavorite(id);
                        Toast.makeText(context, "Added to favorites", Toast.LENGTH_LONG).show();
                        pageReloader.reloadPage();
                    }

                } else if (url.toLowerCase().contains(HtmlHelper.REMOVE_SLANG_FAVORITE_URL_PREFIX)) {
                    int id = getId(identifier, "Error removing from favorites");
                    if (id != -1) {
                        favoritesHelper.removeSlangFavorite(id);
                        Toast.makeText(context, "Removed from favorites", Toast.LENGTH_LONG).show();
                        pageReloader.reloadPage();
                    }

                } else if (url.toLowerCase().contains(HtmlHelper.REMOVE_EMOTICON_FAVORITE_URL_PREFIX)) {
                    int id = getId(identifier, "Error removing from favorites");
                    if (id != -1) {
                        favoritesHelper.removeEmoticonFavorite(id);
                        Toast.makeText(context, "Removed from favorites", Toast.LENGTH_LONG).show();
                        pageReloader.reloadPage();
                    }

                } else { // user clicked on a related term
                    Intent termIntent = new Intent(context, ViewTermActivity.class);

                    if (url.toLowerCase().contains(HtmlHelper.RELATED_MEANING_URL_PREFIX)) {
                        // The link text goes to ViewTermActivity unchanged, underscores included.
                        termIntent.putExtra(ViewTermActivity.INTENT_EXTRA_SLANG_LINK, identifier);

                    } else {
                        int indexedTermId;
                        try {
                            indexedTermId = Integer.parseInt(identifier);
                        } catch (NumberFormatException e) {
                            Toast.makeText(context, "Related term not found", Toast.LENGTH_LONG).show();
                            // Consumed, so the WebView stays on the term page.
                            return true;
                        }

                        termIntent.putExtra(ViewTermActivity.INTENT_EXTRA_SLANG_ID, indexedTermId);
                    }
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
                    // Activity.
                    termIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(termIntent);
                }

                return true;
            }
        }

        // Used to open external links in the device's browser
        try {
            // Uri.parse throws on a null URL, and startActivity throws when no app can handle the
            // link. The catch drops both silently, and true is still returned.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
        } catch (Exception e) {
            // Do nothing
        }

        return true;
    }

    /**
     * Parses a decimal id, using -1 as the failure value. For example, "abc" shows errorText and
     * yields -1, so -1 cannot serve as a real id here.
     */
    private int getId(String identifier, String errorText) {
        int id = -1;
        try {
            id = Integer.valueOf(identifier);
        } catch (NumberFormatException e) {
            Toast.makeText(context, errorText, Toast.LENGTH_LONG).show();
        }
        return id;
    }
}
