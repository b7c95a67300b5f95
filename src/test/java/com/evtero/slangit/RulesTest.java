/*
 * Unit checks of the app's pure rules, run against the Robolectric application context: parsing
 * related-term lines, building a slang page's HTML, favorites bookkeeping, text-size mapping and
 * Settings equality. Each test calls the helpers directly, without starting an activity, and
 * asserts exact strings or values.
 */
package com.evtero.slangit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evtero.slangit.core.Slang;
import com.evtero.slangit.helper.FavoritesHelper;
import com.evtero.slangit.helper.HtmlHelper;
import com.evtero.slangit.helper.Settings;
import com.evtero.slangit.helper.SettingsHelper;
import com.evtero.slangit.helper.SettingsHelper.TextSize;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTest {

    /**
     * Application context from Robolectric, handed to the singleton helpers that need one.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void relatedLinesGiveTitleAndIdOrNoId() {
        // Each non-empty line becomes a title and an id. "lol,12" gives 12, while a missing or
        // non-numeric id gives 0, as for "brb", "x,y" and "omg, 7" (the space makes " 7" fail to
        // parse). ",," keeps an empty title, and the blank line yields no pair at all.
        assertEquals("[Pair{lol 12}, Pair{brb 0}, Pair{x 0}, Pair{ 0}, Pair{omg 0}]",
                Slang.parseRelatedString("lol,12\nbrb\nx,y\n,,\n\nomg, 7").toString());
        assertEquals(0, Slang.parseRelatedString(null).size());
    }

    @Test
    public void pagesEscapeTagsAndLinkMeanings() {
        Slang slang = new Slang(5, "BRB", "Be Right Back", 5, 0,
                "Say _AFK_ or [away from keyboard|AFK].\n\n<i>x</i> <b>y</b>", "<script>", "");
        String html = HtmlHelper.getInstance(context).getHtmlForSlang(slang, null, false);
        // Both link forms point to /meaning/AFK: _AFK_ links its own text, while [label|target]
        // shows the label and links the part after the bar.
        assertTrue(html.contains("Say <a href=\"/meaning/AFK\">AFK</a> or <a href=\"/meaning/AFK\">away from keyboard</a>."));
        // A blank line becomes a line-break div, and <i> is escaped while <b> passes through
        // unchanged.
        assertTrue(html.contains("<div class=\"commentslinebreak\"></div>&lt;i&gt;x&lt;/i&gt; <b>y</b>"));
        assertTrue(html.contains("\"&lt;script&gt;\""));
        assertTrue(html.contains("<a href=\"https://termlookup.example/ss/brb\">"));
        assertTrue(html.contains("<a href=\"/add_slang_favorite/5\">Add to Favorites</a>"));
        // A value of 0 still shows three filled stars, so the argument is not a plain star count.
        assertEquals("★★★☆☆", HtmlHelper.starsString(0));
    }

    @Test
    public void favoritesKeepNoDuplicatesAndDropByValue() {
        FavoritesHelper favorites = FavoritesHelper.getInstance(context);
        favorites.addSlangFavorite(7);
        favorites.addSlangFavorite(1);
        favorites.addSlangFavorite(7);
        // No favorite has the value 0, so nothing changes; removal by index would have dropped 7
        // instead.
        favorites.removeSlangFavorite(0);
        assertEquals("[7, 1]", favorites.getSlangFavoritesIds().toString());
        favorites.removeSlangFavorite(1);
        assertEquals("[7]", favorites.getSlangFavoritesIds().toString());
        assertEquals("[]", favorites.getEmoticonFavoritesIds().toString());
    }

    @Test
    public void textSizesMapInTheirOrderWithMediumAsDefault() {
        SettingsHelper settings = SettingsHelper.getInstance(context);
        assertEquals(TextSize.Medium, settings.getTextSize());
        settings.setTextSize(4);
        assertEquals(TextSize.Largest, settings.getTextSize());
        assertEquals(24, settings.getCurrentTextSizeInPx());
        assertEquals(17, SettingsHelper.getTextSizeInPx(9));
        assertEquals("text-smallest.css", HtmlHelper.stylesheetForTextSize(TextSize.Smallest));
        assertEquals("text-medium.css", HtmlHelper.stylesheetForTextSize(TextSize.Medium));
    }

    @Test
    public void settingsCompareByValue() {
        assertEquals(new Settings(true, TextSize.Large), new Settings(true, TextSize.Large));
        assertEquals(new Settings(true, TextSize.Large).hashCode(), new Settings(true, TextSize.Large).hashCode());
        assertNotEquals(new Settings(true, TextSize.Large), new Settings(false, TextSize.Large));
        assertNotEquals(new Settings(true, TextSize.Large), new Settings(true, TextSize.Small));
    }
}
