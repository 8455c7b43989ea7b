package com.priralio.tanshu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.priralio.tanshu.AppTest;
import com.priralio.tanshu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest extends AppTest {

    /** The page opens with its title and a loading dialog that closes once loaded; callers may turn the dialog off. */
    @Test
    public void pageWithLoading() {
        // The page is served by the test's own server, so the URL the WebView loaded can be
        // checked exactly.
        String url = host.server.url() + "/pages/tutorial.html";
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra("extra_url", url).putExtra("extra_title", "使用教程");
        WebViewActivity page = host.launch(WebViewActivity.class, intent);
        assertEquals("使用教程", text(page, R.id.tv_toolbar_title));
        WebView web = page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        Dialog loading = host.dialog();
        assertEquals("请稍后", text(loading, R.id.tipTextView));
        // Only progress 100 closes the dialog; at 60 it must still be showing.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertTrue(loading.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(loading.isShowing());

        // The same intent with is_show_loading set to false, so this extra is the only difference
        // from the first launch.
        host.launch(WebViewActivity.class, intent.putExtra("is_show_loading", false));
        assertNull(host.dialog());
    }
}
