package com.evtero.slangit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evtero.slangit.helper.DBHelper;
import com.evtero.slangit.helper.FavoritesHelper;
import com.evtero.slangit.helper.HtmlHelper;
import com.evtero.slangit.helper.SettingsHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.function.Supplier;

/**
 * Runs the app under Robolectric, waits for its loaders, which run on background threads, and
 * reads its pages.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Drops the app's singletons, which keep the context of the test that made them: each test
     * starts with a fresh database copy and empty preferences.
     */
    @Before
    public void resetSingletons() {
        try {
            for (Class<?> type : new Class<?>[] {DBHelper.class, FavoritesHelper.class, HtmlHelper.class, SettingsHelper.class}) {
                for (String name : new String[] {"instance", "db"}) {
                    try {
                        Field field = type.getDeclaredField(name);
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (NoSuchFieldException e) {
                        // only DBHelper keeps a db
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the value is there (not null and not false), for up to 5 s. */
    static <T> T await(Supplier<T> value) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /** The HTML last loaded into the web view, or null. */
    static String html(WebView webView) {
        return webView == null || shadowOf(webView).getLastLoadDataWithBaseURL() == null
                ? null : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** Taps a toolbar menu item as a person would: the item's action runs and a collapsible
     * action view expands. */
    static void tapMenu(AppCompatActivity activity, int itemId) {
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list fragment (search or favorites) that the activity keeps under the tag. */
    static SearchFragment listFragment(AppCompatActivity activity, String tag) {
        return (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Checks a tab of the list's segmented control: slang or emoticons. */
    static void tab(SearchFragment list, int radioButtonId) {
        ((RadioButton) list.getView().findViewById(radioButtonId)).performClick();
    }

    /** Waits until the list's row count passes the test, and returns its ListView. */
    static ListView awaitRows(SearchFragment list, IntPredicate count) {
        return await(() -> list.getListAdapter() != null && count.test(list.getListAdapter().getCount()) ? list.getListView() : null);
    }

    /** The texts of a list row: title, subtitle and stars. */
    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        List<String> texts = new ArrayList<>();
        for (int id : new int[] {R.id.text1, R.id.text2, R.id.text3}) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts.toString();
    }

    /** Starts the term screen with the intent and waits for its current page. */
    static ViewTermActivity openTerm(Intent intent) {
        ViewTermActivity activity = Robolectric.buildActivity(ViewTermActivity.class, intent).setup().get();
        await(() -> pageHtml(activity));
        return activity;
    }

    static TermViewPagerFragment pager(ViewTermActivity activity) {
        return (TermViewPagerFragment) activity.getSupportFragmentManager().findFragmentByTag("VIEWTERM_FRAGMENT_TAG");
    }

    /** The pager's current page, as FragmentPagerAdapter tags it. */
    static WebView currentPage(ViewTermActivity activity) {
        TermViewPagerFragment pager = pager(activity);
        Fragment page = pager.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.term_viewpager + ":" + pager.viewPager.getCurrentItem());
        return page == null ? null : (WebView) page.getView();
    }

    static String pageHtml(ViewTermActivity activity) {
        return html(currentPage(activity));
    }

    /** Follows the page's link that shows the given text (or image), through the page's web client. */
    static boolean click(WebView webView, String linkText) {
        String html = html(webView);
        int end = html.indexOf("\">" + linkText);
        String href = html.substring(html.lastIndexOf("href=\"", end) + 6, end);
        String url = URI.create(shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl).resolve(href).toString();
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }
}
