/*
 * Checks end to end that the invert-colors switch and the text-size spinner in the More screen are
 * saved and then reach the parts of the UI checked here: backgrounds, the daily WebView page,
 * search rows, an emoticon page and a freshly built activity. The invert toggle replaces the More
 * fragment, so the test keeps the old instance and waits for a new one before reading views.
 */
package com.evtero.slangit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evtero.slangit.helper.SettingsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingsTest extends AppTest {

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    private static int background(View view) {
        // Works only for views whose background is a plain ColorDrawable; any other background
        // makes the cast throw ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void invertColorsAndTextSizeAreSavedAndUsed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = main.getSupportFragmentManager();
        WebView daily = (WebView) fragments.findFragmentByTag("DAILY_FRAGMENT_TAG").getView();
        await(() -> html(daily));
        tapMenu(main, R.id.action_more);
        // The await below returns the fragment's view only once the tagged instance differs from
        // this one, so the checks read the replacement.
        Fragment before = fragments.findFragmentByTag("MORE_FRAGMENT_TAG");
        ((Switch) main.findViewById(R.id.invert_colors_switch)).setChecked(true);
        View more = await(() -> fragments.findFragmentByTag("MORE_FRAGMENT_TAG") != before
                ? fragments.findFragmentByTag("MORE_FRAGMENT_TAG").getView() : null);
        assertTrue(SettingsHelper.getInstance(main).shouldInvertColors());
        assertTrue(((Switch) more.findViewById(R.id.invert_colors_switch)).isChecked());
        assertEquals(color(R.color.main_background_inverted), background(more));
        assertEquals(color(R.color.main_background_inverted), background(main.findViewById(R.id.main_background)));

        Spinner sizes = more.findViewById(R.id.text_size_spinner);
        // Spinner positions follow TextSize ordinals, so the default Medium sits at its ordinal.
        assertEquals(SettingsHelper.TextSize.Medium.ordinal(), sizes.getSelectedItemPosition());
        sizes.setSelection(SettingsHelper.TextSize.Large.ordinal());
        await(() -> SettingsHelper.getInstance(main).getTextSize() == SettingsHelper.TextSize.Large);

        // Tapping the toolbar title reloads the daily page, and the await waits for the inverted
        // stylesheet before the text-size link is checked.
        main.findViewById(R.id.toolbar_title).performClick();
        String html = await(() -> html(daily).contains("sid-inverted.css") ? html(daily) : null);
        assertTrue(html.contains("<link href=\"text-large.css\""));

        tapMenu(main, R.id.action_search);
        ListView list = awaitRows(listFragment(main, "SEARCH_FRAGMENT_TAG"), count -> count > 0);
        assertEquals(color(R.color.search_background_inverted), background(list));
        // A row view is built straight from the adapter so that its title color can be read.
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.text1);
        assertEquals(color(R.color.search_list_title_text_inverted), title.getCurrentTextColor());

        ViewTermActivity emoticon = openTerm(new Intent(main, ViewTermActivity.class)
                .putExtra(ViewTermActivity.INTENT_EXTRA_EMOTICON_ID, 1));
        assertTrue(pageHtml(emoticon).contains("<img src=\"copy-inverted-hdpi.png\""));

        // A new activity reads the saved text size back, which shows it outlived the first
        // activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapMenu(again, R.id.action_more);
        Spinner reopened = again.getSupportFragmentManager().findFragmentByTag("MORE_FRAGMENT_TAG").getView().findViewById(R.id.text_size_spinner);
        assertEquals(SettingsHelper.TextSize.Large.ordinal(), reopened.getSelectedItemPosition());
    }
}
