/*
 * Queries the app's content provider through the application's ContentResolver and checks the
 * rows, their order, the MIME types and the null answers for each URI path. query returns one
 * chosen column of every row as strings, or null when the provider gives no cursor, so tests
 * compare whole lists by their toString. Insert, update and delete are checked to change nothing.
 */
package com.evtero.slangit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evtero.slangit.helper.FavoritesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ProviderTest extends AppTest {

    /**
     * The aliases make column 1 the title in both projections, and column 2 the stars for slang or
     * the subtitle for emoticons.
     */
    private static final String[] SLANG = {"ID AS _id", "Acronym AS Title", "Common AS Stars"};
    private static final String[] EMOTICON = {"ID AS _id", "Emoticon AS Title", "Meaning AS Subtitle"};

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static Uri uri(String path) {
        // The path is appended as given, so callers encode reserved characters themselves, as with
        // %3A and Uri.encode below.
        return Uri.parse("content://com.evtero.slangit.provider/" + path);
    }

    /** The column of each row, or null where the provider answers null. */
    private List<String> query(String path, String[] projection, int column) {
        Cursor cursor = resolver.query(uri(path), projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        // An empty cursor gives an empty list, kept apart from the null of a missing cursor
        // because the tests assert "[]" and null separately.
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(column));
        }
        cursor.close();
        return values;
    }

    @Test
    public void eachUriAnswersAsTheCodeSays() {
        // With a null projection the provider's own column order applies, and column 1 holds the
        // acronyms, AFK and BRB first.
        assertEquals(11, query("slang", null, 1).size());
        assertEquals("[AFK, BRB]", query("slang", null, 1).subList(0, 2).toString());
        assertEquals("[SMH]", query("slang/342", SLANG, 1).toString());
        // An id with no row gives an empty cursor, not null.
        assertEquals("[]", query("slang/2", SLANG, 1).toString());
        assertEquals("[IMHO, IMO]", query("slang_match/I", SLANG, 1).toString());
        assertEquals("[LOL]", query("slang_link/LOL", SLANG, 1).toString());
        assertEquals("[Cheering, Frown, Happy, Heart, Smile, Wink]", query("emoticons", null, 2).toString());
        assertEquals("[Cheering]", query("emoticon/5", EMOTICON, 2).toString());
        // The same match path finds emoticons by meaning (H gives Heart and Happy) and by face (an
        // encoded colon gives the two faces with a colon).
        assertEquals("[Heart, Happy]", query("emoticon_match/H", EMOTICON, 2).toString());
        assertEquals("[:-), :-(]", query("emoticon_match/%3A", EMOTICON, 1).toString());
        // Related rows keep the order of the Related string; lines without an id are left out.
        assertEquals("[OMG, LOL]", query("slang_related/342", SLANG, 1).toString());

        // The list path reports the dir type and a path ending in an id the item type.
        assertEquals("vnd.android.cursor.dir/vnd.slangit.slang", resolver.getType(uri("slang")));
        assertEquals("vnd.android.cursor.item/vnd.slangit.slang", resolver.getType(uri("slang/3")));
    }

    @Test
    public void nullAnswersQuotesAndUnknownUris() {
        // Related lookups answer null, not an empty cursor, both for id 10 and for 999.
        assertNull(query("slang_related/10", SLANG, 1));
        assertNull(query("slang_related/999", SLANG, 1));
        // Favorites paths answer null while nothing is stored; favoritesListTheStoredIds shows
        // them returning rows once ids are added.
        assertNull(query("slang_favorites", SLANG, 1));
        assertNull(query("emoticon_favorites", EMOTICON, 1));
        // A quote in the match text still runs and finds nothing, instead of failing the query.
        assertEquals("[]", query("slang_match/" + Uri.encode("it's"), SLANG, 1).toString());
        // An unknown path throws rather than returning null.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(uri("nothing"), null, null, null, null));
    }

    @Test
    public void favoritesListTheStoredIds() {
        FavoritesHelper favorites = FavoritesHelper.getInstance(RuntimeEnvironment.getApplication());
        favorites.addSlangFavorite(342);
        favorites.addSlangFavorite(3);
        favorites.addEmoticonFavorite(2);
        // The rows do not follow the order the ids were added: 342 was added before 3, yet BRB
        // comes before SMH.
        assertEquals("[BRB, SMH]", query("slang_favorites", SLANG, 1).toString());
        assertEquals("[:-(]", query("emoticon_favorites", EMOTICON, 1).toString());
    }

    @Test
    public void insertUpdateAndDeleteChangeNothing() {
        ContentValues values = new ContentValues();
        values.put("Acronym", "NEW");
        // insert returns null and update and delete report 0 rows; the reads below show that row 3
        // and the row count are unchanged.
        assertNull(resolver.insert(uri("slang"), values));
        assertEquals(0, resolver.update(uri("slang/3"), values, null, null));
        assertEquals(0, resolver.delete(uri("slang/3"), null, null));
        assertEquals("[BRB]", query("slang/3", SLANG, 1).toString());
        assertEquals(11, query("slang", null, 1).size());
    }
}
