/*
 * Serves read-only cursors over the Acronyms and Emoticons tables of the app database. Each
 * request URI is matched against a fixed set of path patterns. query turns the matched code into a
 * table, a WHERE clause and a default sort order on one SQLiteQueryBuilder, then runs it on the
 * database held by the DBHelper singleton. Related and favorite lookups first collect ID lists,
 * from the Related column or from FavoritesHelper, and OR them into the clause, returning null
 * instead of a cursor when no IDs are found. Insert, update and delete change nothing.
 */
package com.evtero.slangit;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Pair;

import com.evtero.slangit.core.IndexedTerm;
import com.evtero.slangit.core.Slang;
import com.evtero.slangit.helper.DBHelper;
import com.evtero.slangit.helper.FavoritesHelper;

import java.util.HashMap;
import java.util.List;

public class SlangitProvider extends ContentProvider
{
    ////// PROVIDER_NAME-related \\\\\\\
    static final String PROVIDER_NAME = "com.evtero.slangit.provider";
    static final String ACRONYMS_TABLE_NAME = "Acronyms";
    static final String EMOTICONS_TABLE_NAME = "Emoticons";
    static final String _ID = "_id";
    static final String ACRONYM = "Acronym";
    static final String ACRONYM_COMMON = "Common";
    static final String EMOTICON = "Emoticon";
    static final String EMOTICON_MEANING = "Meaning";
    /**
     * Shares the same column name as ACRONYM_COMMON, so both tables are sorted by a column called
     * Common.
     */
    static final String EMOTICON_COMMON = "Common";
    /////////////////////////////////////

    // The following URI codes solely identify each unique URI
    static final int ACRONYMS = 1;
    static final int ACRONYM_ID = 2;
    static final int ACRONYM_MATCH = 3;
    static final int EMOTICONS = 4;
    static final int EMOTICON_ID = 5;
    static final int EMOTICON_MEANING_MATCH = 6;
    static final int ACRONYM_RELATED = 7;
    static final int ACRONYM_LINK = 8;
    static final int ACRONYM_FAVORITES = 9;
    static final int EMOTICON_FAVORITES = 10;

    // Maps content URI "patterns" to the integer values that were set above.
    static final UriMatcher uriMatcher;
    static
    {
        // Unregistered URIs match as NO_MATCH, which reaches the default branch of query and
        // throws.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "slang", ACRONYMS);
        // A "#" segment matches digits only, while "*" below matches any text, so ID lookups
        // receive numeric segments and match lookups receive the raw search text.
        uriMatcher.addURI(PROVIDER_NAME, "slang/#", ACRONYM_ID);
        uriMatcher.addURI(PROVIDER_NAME, "slang_match/*", ACRONYM_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "emoticons", EMOTICONS);
        // Single items use the singular emoticon path, while the full list uses emoticons.
        uriMatcher.addURI(PROVIDER_NAME, "emoticon/#", EMOTICON_ID);
        uriMatcher.addURI(PROVIDER_NAME, "emoticon_match/*", EMOTICON_MEANING_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "slang_related/#", ACRONYM_RELATED);
        uriMatcher.addURI(PROVIDER_NAME, "slang_link/*", ACRONYM_LINK);
        uriMatcher.addURI(PROVIDER_NAME, "slang_favorites", ACRONYM_FAVORITES);
        uriMatcher.addURI(PROVIDER_NAME, "emoticon_favorites", EMOTICON_FAVORITES);
    }

    //for database
    @Override
    public boolean onCreate()
    {
        // Touches the singleton at provider start so the database helper exists before the first
        // query.
        DBHelper.getInstance(getContext()); // ensure DBHelper is initialized.
        return false;
    }

    //for getting data - where we get all the queries in SlangitProvider from
    @Override
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder)
    {
        Cursor c;
        SQLiteDatabase db = DBHelper.getInstance(getContext()).getDb();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        FavoritesHelper favoritesHelper = FavoritesHelper.getInstance(getContext());
        // Default sort order for the emoticon cases that don't set their own.
        String orderBy = "Meaning";
        String query;

        switch(uriMatcher.match(uri))
        {
            case ACRONYMS:
                //all the projections for all the columns
                builder.setTables(ACRONYMS_TABLE_NAME);
                builder.setProjectionMap(ACRONYMS_PROJECTION_MAP);
                orderBy = "Acronym";
                break;
            case ACRONYM_ID:
                builder.setTables(ACRONYMS_TABLE_NAME);
                // Segment 1 is the number after slang/, e.g. slang/42 yields _id=42.
                builder.appendWhere("_id=" + uri.getPathSegments().get(1));
                orderBy = "Acronym";
                break;
            case ACRONYM_MATCH:
                builder.setTables(ACRONYMS_TABLE_NAME);
                // Single quotes are doubled so text such as can't stays inside the quoted literal
                // as can''t. The trailing % makes this a prefix match, so "lo" finds "lol".
                String matchingString = escapeSql(uri.getPathSegments().get(1));
                builder.appendWhere("Acronym LIKE '" + matchingString + "%'");
                // Most common terms come first, then ascending by the second column of the
                // caller's projection.
                orderBy = "Common DESC, 2 ASC";
                break;
            case EMOTICONS:
                builder.setTables(EMOTICONS_TABLE_NAME);
                builder.setProjectionMap(EMOTICONS_PROJECTION_MAP);
                break;
            case EMOTICON_ID:
                builder.setTables(EMOTICONS_TABLE_NAME);
                builder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case EMOTICON_MEANING_MATCH:
                builder.setTables(EMOTICONS_TABLE_NAME);
                matchingString = escapeSql(uri.getPathSegments().get(1));
                // A term matches when either its meaning or the emoticon itself starts with the
                // search text.
                builder.appendWhere("Meaning LIKE '" + matchingString + "%' OR " +
                                    "Emoticon LIKE '" + matchingString + "%'");
                // Relevant search shows Common emoticons first else Meaning order.
                orderBy = "Common DESC, Meaning ASC";
                break;
            case ACRONYM_RELATED:
                builder.setTables(ACRONYMS_TABLE_NAME);
                String slangId = uri.getPathSegments().get(1);
                // slangId can only be digits, because the pattern for this path uses "#".
                query = "SELECT ID, Related FROM " + ACRONYMS_TABLE_NAME + " WHERE ID=" + slangId;
                Cursor nameCursor = db.rawQuery(query, null);

                if (nameCursor.moveToFirst())
                {
                    int numIds = 0;
                    String relatedStr = nameCursor.getString(1);
                    // Related is stored encoded and must be decoded before it can be split into
                    // text and ID pairs.
                    relatedStr = DBHelper.decode(relatedStr);
                    List<Pair<String, Integer>> relatedList = Slang.parseRelatedString(relatedStr);

                    for (Pair<String, Integer> p : relatedList)
                    {
                        // If parsing an ID, append to query.
                        if (p.second != IndexedTerm.NO_ID)
                        {
                            // If the first ID, do not append an OR. If subsequent IDs, do.
                            if (numIds == 0)
                            {
                                builder.appendWhere("_id=" + p.second);
                                // Builds a CASE expression that keeps the related list's order.
                                // For IDs 12 then 5, the clause becomes _id=12 OR _id=5 and the
                                // order becomes (case _id when 12 then 1 when 5 then 2 end).
                                orderBy = "(case _id when " + p.second + " then " + (numIds + 1);
                            }
                            else
                            {
                                // appendWhere concatenates raw text, so the leading OR is what
                                // joins this ID to the previous one.
                                builder.appendWhere(" OR _id=" + p.second);
                                orderBy += " when " + p.second + " then " + (numIds + 1);
                            }

                            numIds += 1;
                        }
                    }

                    // A related list with no usable IDs yields null rather than an empty cursor,
                    // so callers must handle null.
                    if (numIds == 0)
                    {
                        nameCursor.close();
                        return null;
                    }
                    else
                    {
                        orderBy += " end)";
                        nameCursor.close();
                    }
                }
                else
                {
                    // An ID with no row also yields null.
                    nameCursor.close();
                    return null;
                }

                break;
            case ACRONYM_LINK:
                builder.setTables(ACRONYMS_TABLE_NAME);
                // Exact, not prefix, match on the acronym text from the link path.
                builder.appendWhere("Acronym='" + escapeSql(uri.getPathSegments().get(1)) + "'");
                orderBy = "Acronym";
                break;
            case ACRONYM_FAVORITES:
                builder.setTables(ACRONYMS_TABLE_NAME);
                List<Integer> slangFavoriteIds = favoritesHelper.getSlangFavoritesIds();

                // No favorites yields null rather than an empty cursor.
                if (slangFavoriteIds.size() == 0)
                    return null;

                int numIds = 0;

                for (Integer i : slangFavoriteIds)
                {
                    // Joins IDs with OR, e.g. favorites [3, 8] become _id=3 OR _id=8.
                    String appendString = numIds == 0 ? "_id=" + i : " OR _id=" + i;
                    builder.appendWhere(appendString);
                    numIds += 1;
                }

                orderBy = "Acronym";
                break;
            case EMOTICON_FAVORITES:
                builder.setTables(EMOTICONS_TABLE_NAME);
                List<Integer> emoticonFavoriteIds = favoritesHelper.getEmoticonFavoritesIds();

                if (emoticonFavoriteIds.size() == 0)
                    return null;

                // Reuses the numIds variable declared in the slang favorites case, since both
                // cases share the switch's scope, so it must be reset here.
                numIds = 0;

                for (Integer i : emoticonFavoriteIds)
                {
                    String appendString = numIds == 0 ? "_id=" + i : " OR _id=" + i;
                    builder.appendWhere(appendString);
                    numIds += 1;
                }

                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A sort order from the caller takes precedence; only a null or empty one falls back to
        // the per-URI default.
        if (sortOrder == null || sortOrder.equals(""))
        {
            sortOrder = orderBy;
        }

        c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // Ties the cursor to the requested URI, so a change notification on that URI signals
        // loaders to reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    private String escapeSql(String original)
    {
        // Null passes through unchanged.
        if (original == null) return null;
        return original.replaceAll("'", "''");
    }

    @Override
    public String getType(Uri uri)
    {
        // Only the full slang list and single slang URIs have MIME types; every other URI,
        // including ones query accepts, throws here.
        switch (uriMatcher.match(uri))
        {
            //get all Slang
            case ACRONYMS:
                return "vnd.android.cursor.dir/vnd.slangit.slang";
            case ACRONYM_ID:
                return "vnd.android.cursor.item/vnd.slangit.slang";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    /**
     * The provider is read-only, so delete, insert and update report no change.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        // No delete ops on db.
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // No insert ops on db.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        // No update ops on db.
        return 0;
    }

    private static HashMap<String, String> ACRONYMS_PROJECTION_MAP;
    private static HashMap<String, String> EMOTICONS_PROJECTION_MAP;
}
