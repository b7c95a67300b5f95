package com.evtero.slangit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.util.function.Supplier;

/** Waits for the app's loaders, which run on background threads, and reads its pages. */
final class AppTestSupport {

    private AppTestSupport() {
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
}
