package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.travel.koubei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older map test page (extra list: the places as JSON): it loads the bundled map page and,
 * once loaded, hands the list to the page's script.
 */
@RunWith(RobolectricTestRunner.class)
public class WebMapActivityTest {

    @Test
    public void loadsTheMapPageAndHandsItThePlaces() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebMapActivity.class);
        intent.putExtra("list", "[{\"id\":1}]");
        WebMapActivity screen = Robolectric.buildActivity(WebMapActivity.class, intent).setup().get();
        assertEquals("地图测试", ((TextView) screen.findViewById(R.id.web_map_title)).getText().toString());
        WebView web = screen.findViewById(R.id.webview);
        assertEquals("file:///android_asset/map.html", shadowOf(web).getLastLoadedUrl());
        screen.getAssets().open("map.html").close();

        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/map.html");
        String call = shadowOf(web).getLastLoadedUrl();
        assertEquals("javascript:test('\\u005b\\u007b\\u0022id\\u0022\\u003a1\\u007d\\u005d');", call);
    }

    @Test
    public void aLinkToAnotherSiteIsNotOpenedBesideTheBridge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebMapActivity.class);
        intent.putExtra("list", "[]");
        WebMapActivity screen = Robolectric.buildActivity(WebMapActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/");
        assertEquals("file:///android_asset/map.html", shadowOf(web).getLastLoadedUrl());
    }
}
