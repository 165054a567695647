/*
 * Drives the content, web and PDF modules of an app started with the sliding menu, and inspects
 * what each puts into its WebView through Robolectric shadows. Every test begins from start(),
 * which waits until the start-up download has stored the modules. Tests then change stored module
 * files or the stored app JSON, open a module from the menu, and check several things: the loaded
 * HTML or address, the intents started for special links, the full-screen state, and Back across
 * an activity rebuild. The helpers web and html take the first child of the fragment's view as its
 * page, so they depend on that layout.
 */
package com.jalvora.id_900129101837240019.modules;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvora.id_900129101837240019.AppTest;
import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.navigationmodes.MainViewAppSlidingMenu;
import com.jalvora.id_900129101837240019.application.util.ModuleHandler;
import com.jalvora.id_900129101837240019.application.util.Util;
import com.jalvora.id_900129101837240019.modules.mContent.MContent;
import com.jalvora.id_900129101837240019.modules.mPdfViewer.MPdfViewer;
import com.jalvora.id_900129101837240019.modules.mWeb.MWeb;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentWebPdfTest extends AppTest {

    /**
     * The address the web modules point at; loaded URLs are compared with it.
     */
    private static final String PAGE = "http://localhost:8089/web.html";
    private MainViewAppSlidingMenu main;

    /** Starts the app, waits until its start-up download has stored every module, and lets the rest come back. */
    @Before
    public void start() {
        main = startAppDownloaded("slideright");
        settle(500);
    }

    private boolean stored(String id) {
        // A module counts as stored when ModuleHandler finds it for this app; deleting its file
        // makes this false.
        return ModuleHandler.getModule(main, id, APP) != null;
    }

    /** The module's page: the first child of its container. */
    private static WebView web(Fragment f) {
        // Relies on the module's view being a ViewGroup whose first child is the WebView.
        return (WebView) ((ViewGroup) f.getView()).getChildAt(0);
    }

    private static String html(Fragment f) {
        ShadowWebView web = shadowOf(web(f));
        // Yields the data of the last loadDataWithBaseURL call once there is one, so a content
        // module must load its HTML as data, not by address.
        return waitFor(() -> web.getLastLoadDataWithBaseURL()).data;
    }

    @Test
    public void contentShowsItsHtmlInTheDesignCssAndFetchesTheModulesItLinks() throws Exception {
        String html = html(waitForFragment(main, MContent.class));
        // The page opens with a style block that declares the font face and then adds the design's
        // CSS, ahead of the module's own HTML.
        assertTrue(html, html.contains("<style>@font-face{font-family:'DejaVuSans';src:url('fonts/DejaVuSans.ttf');}"));
        assertTrue(html, html.contains("body{margin:16px;line-height:1.5}") && html.contains("<h1>Welcome to Jalvora</h1>"));

        // Offers (a button) and About us (a gallery image) are fetched again only because Home links them.
        Util.getFile(main, APP, "module_100016").delete();
        // Both modules were stored by the start-up download; removing their files shows whether
        // opening Home brings them back.
        Util.getFile(main, APP, "module_100021").delete();
        // A button and a gallery image linking a module of a type this app doesn't have are passed over.
        File home = Util.getFile(main, APP, "module_100001");
        // Home's stored module JSON is edited in place, so that the next time Home opens it reads
        // the extra links.
        JSONObject module = new JSONObject(Util.getStringFromFile(home));
        // The new links go into the json array of the first content entry, beside Home's existing
        // links.
        JSONArray links = module.getJSONObject("classes").getJSONArray("content").getJSONObject(0).getJSONArray("json");
        // The target names a module that is not in this app, so both links below must be skipped
        // without a fetch or an error.
        String target = "{target:{type:'module',value:{id:'100099',mod_type:'1'}}}";
        links.put(new JSONObject("{type:'button',value:" + target + "}"));
        links.put(new JSONObject("{type:'slide_gallery',value:{images:[" + target + "]}}"));
        Util.writeFile(home, module.toString());
        // Gives pending work time to run, so the check below shows the files stay missing until
        // Home is opened.
        settle(300);
        assertFalse(stored("100016") || stored("100021"));
        open(main, "Home", MContent.class);
        // Passes only once both linked modules are on disk again, fetched because Home links them.
        waitFor(() -> stored("100016") && stored("100021"));
    }

    @Test
    public void contentFullScreenViewHidesTheBarsUntilItCloses() {
        MContent home = waitForFragment(main, MContent.class);
        // The chrome client set on Home's page is called directly, as the WebView would call it
        // for a full-screen video.
        WebChromeClient chrome = shadowOf(web(home)).getWebChromeClient();
        View video = new View(main);
        // The callback is empty because the test leaves full screen itself, through
        // onHideCustomView.
        chrome.onShowCustomView(video, () -> { });
        // The full-screen view is attached to the fragment's own view rather than to the activity.
        assertSame(home.getView(), video.getParent());
        assertFullScreen(main, true);

        // Turning the device rebuilds the activity; the retained page hides its bars again.
        main.recreate();
        // The lambda returns null until the fragment sits in a new, resumed activity, so it passes
        // only if the same fragment instance outlives the rebuild.
        AppCompatActivity turned = waitFor(() -> home.getActivity() != main && home.isResumed() ? (AppCompatActivity) home.getActivity() : null);
        assertFullScreen(turned, true);
        // Hiding must restore the bars on the rebuilt activity, not on the destroyed one.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertFullScreen(turned, false);
    }

    private static void assertFullScreen(AppCompatActivity activity, boolean full) {
        // Only these two flags are masked, so other system UI flags do not affect the check; the
        // action bar must be hidden exactly while the screen is full.
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(full ? flags : 0, activity.getWindow().getDecorView().getSystemUiVisibility() & flags);
        assertEquals(!full, activity.getSupportActionBar().isShowing());
    }

    @Test
    public void contentWithoutDesignCssBuildsItFromTheDesignColoursAndFonts() throws Exception {
        // The stored app JSON is read from the "app" preferences under app_json, and design.css is
        // removed so that content modules must build their CSS themselves.
        JSONObject app = new JSONObject(main.getSharedPreferences("app", 0).getString("app_json", null));
        app.getJSONObject("design").remove("css");
        ((ApplicationSpottr) main.getApplication()).storeAppJson(app.toString());
        // Offers is opened after the change, so it renders with the altered JSON.
        String html = html(open(main, "Offers", MContent.class));
        // The built rules take the background, text, heading and link colours and the font sizes
        // from the design: body first, then h1 to h3, then links, closing the style block.
        assertTrue(html, html.contains("body{background-color:#FFFFFF;color:#2E3A44;font-family:'DejaVuSans';font-size:14px;}"
                + "h1,h2,h3{color:#1A2530;font-family:'DejaVuSans';font-size:20px;}a{color:#1E88E5;}</style>"));
        assertTrue(html, html.contains("<h1>Offers</h1>"));
    }

    @Test
    public void webLoadsItsAddressHandsSpecialLinksToOtherAppsAndStepsBack() {
        MWeb blog = open(main, "Blog", MWeb.class);
        WebView web = web(blog);
        ShadowWebView page = shadowOf(web);
        // Unlike content, the web module loads its address as a URL.
        waitFor(() -> PAGE.equals(page.getLastLoadedUrl()));
        WebViewClient client = page.getWebViewClient();
        // A history entry plus onPageFinished stand for a completed load, after which the page
        // must be visible.
        page.pushEntryToHistory(PAGE);
        client.onPageFinished(web, PAGE);
        assertEquals(View.VISIBLE, web.getVisibility());

        // A mailto link becomes a chooser that wraps a send intent, with the address from the link
        // and the subject from its query.
        Intent mail = handed(client, web, "mailto:info@example.com?subject=Hello");
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hello", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // A tel link goes to the dialler with the number unchanged.
        assertEquals(Intent.ACTION_DIAL + " tel:+4612345678", shown(handed(client, web, "tel:+4612345678")));
        // An smsto link is split at the slash: the number goes into an sms URI and the text after
        // it into sms_body.
        Intent sms = handed(client, web, "smsto:+4612345678/Hello");
        assertEquals(Intent.ACTION_VIEW + " sms:+4612345678", shown(sms));
        assertEquals("Hello", sms.getStringExtra("sms_body"));
        assertEquals(Intent.ACTION_VIEW + " http://localhost:8089/terms.html",
                shown(handed(client, web, "external://http://localhost:8089/terms.html")));

        // A plain link stays in the page; Back returns to the page, and at its start leaves the app.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://localhost:8089/terms.html"));
        // Nothing was started for the plain link.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("http://localhost:8089/terms.html", page.getLastLoadedUrl());
        page.pushEntryToHistory("http://localhost:8089/terms.html");
        // Turning the device keeps the retained page where the user went.
        main.recreate();
        // Same wait as in the full-screen test: the page's fragment must reach a new, resumed
        // activity.
        MainViewAppSlidingMenu turned = waitFor(() -> blog.getActivity() != main && blog.isResumed() ? (MainViewAppSlidingMenu) blog.getActivity() : null);
        assertEquals("http://localhost:8089/terms.html", page.getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        // The first Back walks the WebView history back to the module's page; the second finds no
        // history left and finishes the activity.
        turned.onBackPressed();
        assertEquals(PAGE, web.getOriginalUrl());
        assertFalse(turned.isFinishing());
        turned.onBackPressed();
        assertTrue(turned.isFinishing());
    }

    private Intent handed(WebViewClient client, WebView web, String url) {
        // Asserts that the client kept the link, then returns the intent started for it;
        // getNextStartedActivity removes that intent, so each call sees only its own.
        assertTrue(client.shouldOverrideUrlLoading(web, url));
        return shadowOf(main).getNextStartedActivity();
    }

    private static String shown(Intent intent) {
        // Action and data URI on one line, for compact comparisons.
        return intent.getAction() + " " + intent.getData();
    }

    @Test
    public void webOpenedBeforeItsModuleArrivesLoadsTheAddressThenAndReportsLinksNoAppOpens() {
        // Without its stored module, Website opens with nothing to load.
        Util.getFile(main, APP, "module_100022").delete();
        MWeb site = open(main, "Website", MWeb.class);
        ShadowWebView page = shadowOf(web(site));
        // The page stays blank until the module arrives.
        assertEquals("about:blank", page.getLastLoadedUrl());
        // The module arrives as the start-up download hands it in.
        main.startModuleDownload(new String[]{"100022"}, new String[]{"content"}, 545699);
        waitFor(() -> PAGE.equals(page.getLastLoadedUrl()));

        // With activity checking on, starting an intent that no app handles fails, so each link
        // below must end in the intent_fail toast quoting that link.
        shadowOf(main.getApplication()).checkActivities(true);
        for (String link : new String[]{"whatsapp://send?text=Hi", "tel:+4612345678", "smsto:+4612345678/Hello", "external://market://details?id=x"}) {
            assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web(site), link));
            assertEquals(main.getString(R.string.intent_fail, link), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void pdfLoadsTheModulesFirstPdfThroughItsViewer() {
        MPdfViewer pdf = open(main, "Brochure", MPdfViewer.class);
        // The PDF is not loaded directly: its address, encoded with Uri.encode, is passed as the
        // url parameter of an embedded document viewer.
        String viewer = "https://docs.google.com/viewer?embedded=true&url=" + Uri.encode("http://localhost:8089/files/sample.pdf");
        waitFor(() -> viewer.equals(shadowOf(web(pdf)).getLastLoadedUrl()));
    }
}
