/*
 * Checks the simple web pages. Each builds its screen, loads a fixed URL into web_view and shows a
 * title. Back walks the page's history before leaving, and the arrow returns to the home screen
 * while finishing the page.
 */
package com.tortetec.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.maple.innovv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Builds the page through resume and checks both the last URL the WebView was asked to load
     * and the title text. Each call therefore asserts as well as returns the page.
     */
    private Activity page(Class<? extends Activity> cls, String url, String title) {
        Activity page = Robolectric.buildActivity(cls).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(title, ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        return page;
    }

    @Test
    public void eachPageLoadsItsUrlUnderItsTitle() {
        page(BlogActivity.class, "http://www.camera.example/blog", "Blog");
        page(ShareActivity.class, "https://www.dropbox.com/request/YOUR_REQUEST_ID", "Share");
        page(ShopActivity.class, "https://www.camera.example/forum/", "Shop");
        page(WebActvity.class, "http://www.camera.example/", "Website");
    }

    @Test
    public void backWalksHistoryAndArrowReturnsHome() {
        Activity page = page(WebActvity.class, "http://www.camera.example/", "Website");
        WebView web = page.findViewById(R.id.web_view);
        // Two history entries give back somewhere to go, so the back key must move to the first
        // entry instead of finishing the page.
        shadowOf(web).pushEntryToHistory("http://www.camera.example/");
        shadowOf(web).pushEntryToHistory("http://www.camera.example/news");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("http://www.camera.example/", web.getUrl());
        assertFalse(page.isFinishing());
        // Unlike back, the return_back arrow goes to MainvActivity and finishes the page.
        page.findViewById(R.id.return_back).performClick();
        assertEquals(MainvActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
