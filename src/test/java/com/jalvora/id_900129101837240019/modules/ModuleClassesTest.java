/*
 * Opens each of the remaining module types from the sliding menu's drawer and checks what it shows
 * and does. The checks cover the texts read off the view tree, the HTML of a page pushed over a
 * module, intents handed to other apps, form posts the test server logs, and toasts. Most tests go
 * through open, which taps a drawer row and returns the fragment's view, and shows, which waits
 * until texts gives exactly the expected string. texts flattens every TextView under a view, list
 * rows included, into one string with each text followed by "|".
 */
package com.jalvora.id_900129101837240019.modules;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvora.id_900129101837240019.AppTest;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.navigationmodes.MainViewAppSlidingMenu;
import com.jalvora.id_900129101837240019.modules.mBoilerPlate.MBoilerPlate;
import com.jalvora.id_900129101837240019.modules.mDirections.MDirections;
import com.jalvora.id_900129101837240019.modules.mForms.MForm;
import com.jalvora.id_900129101837240019.modules.mGallery.MGallery;
import com.jalvora.id_900129101837240019.modules.mListview.MListView;
import com.jalvora.id_900129101837240019.modules.mLocation.MLocations;
import com.jalvora.id_900129101837240019.modules.mNews.MNews;
import com.jalvora.id_900129101837240019.modules.mQRScanner.MQRScanner;
import com.jalvora.id_900129101837240019.modules.mQuiz.MQuiz;
import com.jalvora.id_900129101837240019.modules.mRSSFeed.MRSSFeed;
import com.jalvora.id_900129101837240019.modules.mTopics.MTopics;
import com.jalvora.id_900129101837240019.modules.mrcap.hereweare.MMrCapHereWeAre;
import com.jalvora.id_900129101837240019.modules.mrcap.news.MMrCapNews;
import com.jalvora.id_900129101837240019.modules.mrcap.serviceprogram.MMrCapServiceProgram;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The module classes that only ModulesList names, each opened from the sliding menu. */
public class ModuleClassesTest extends AppTest {

    private MainViewAppSlidingMenu main;

    @Before
    public void start() {
        main = startAppDownloaded("slideright");
    }

    /** Taps the drawer row with the name and returns the module's view. */
    private View open(String name, Class<? extends Fragment> type) {
        // Rows are matched by their label in the drawer list.
        tapMenu(main.findViewById(R.id.listViewDrawer), name);
        return waitForFragment(main, type).getView();
    }

    /** Waits until the view shows these texts, and returns it. */
    private static View shows(View v, String expected) {
        waitFor(() -> texts(v).equals(expected));
        return v;
    }

    /** The texts on screen under the view, list rows included, joined by "|". */
    private static String texts(View v) {
        // A TextView ends the recursion; buttons and edit fields are TextViews too, so their
        // labels count, as "Scan|" does in the scanner test.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            // List rows are built from the adapter rather than read as children, so rows that are
            // not on screen also count.
            for (int i = 0; i < list.getCount(); i++) s.append(texts(list.getAdapter().getView(i, null, list)));
        } else if (v instanceof ViewGroup) {
            // Other groups add their children in order; views of any other type add nothing.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    private void tap(View list, int position) {
        ((ListView) list).performItemClick(null, position, 0);
        settle(0);
    }

    /** The HTML of the page shown over the module. */
    private String page() {
        // The page shown over a module is the first child of a GenericWebFragment.
        WebView web = (WebView) ((ViewGroup) waitForFragment(main, GenericWebFragment.class).getView()).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page is loaded as a base64 data URL, so everything after the first comma is decoded
        // as UTF-8 to give the HTML.
        return new String(Base64.decode(url.substring(url.indexOf(',') + 1), 0), StandardCharsets.UTF_8);
    }

    private String started() {
        // Returns the latest started intent and removes it, so each call sees a new one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent.getAction() + " " + intent.getData();
    }

    @Test
    public void listViewOpensAnItemsHtmlOrItsTargetModule() {
        View guide = shows(open("Guide", MListView.class), "How to order|Delivery|Our stores|");
        // Row 1 has its own HTML, so it opens as a page; row 2 links to another module.
        tap(guide, 1);
        assertTrue(page().contains("<p>We deliver within 3 to 5 working days.</p>"));
        // Back leaves the page and returns to the list before the next tap.
        main.onBackPressed();
        tap(waitForFragment(main, MListView.class).getView(), 2);
        // The linked module, Stores, replaces the list and shows each place's name and address.
        shows(waitForFragment(main, MLocations.class).getView(),
                "Stockholm store|Drottninggatan 1, Stockholm|Gothenburg store|Avenyn 10, Gothenburg|");
    }

    @Test
    public void newsShowsAnItemAndBackReturnsToTheList() {
        String list = "New mugs in the shop|2024-03-01|Our community is open|2024-02-15|";
        tap(shows(open("News", MNews.class), list), 1);
        assertTrue(page().contains("<h1>Our community is open</h1>"));
        main.onBackPressed();
        // Back from an item goes back to the list rather than finishing the activity.
        assertFalse(main.isFinishing());
        shows(waitForFragment(main, MNews.class).getView(), list);
    }

    @Test
    public void mrCapNewsShowsAnItem() {
        View news = shows(open("Member news", MMrCapNews.class),
                "Members save 10% on tyres|2024-03-05|Longer opening hours|2024-02-20|");
        tap(news, 0);
        assertTrue(page().contains("<p>Show the app at the desk.</p>"));
    }

    @Test
    public void topicsListNewestFirstAndShowATopic() {
        View topics = shows(open("Topics", MTopics.class), "Spring colours|Erik|Caring for your mug|Anna|");
        tap(topics, 0);
        assertTrue(page().contains("<p>Green and yellow are here.</p>"));
    }

    @Test
    public void galleryShowsEachImage() {
        ViewGroup column = (ViewGroup) ((ViewGroup) open("Gallery", MGallery.class)).getChildAt(0);
        // The gallery's first child is a column with one view per image, three here; the last one
        // has a drawable only after its image has loaded.
        assertEquals(3, column.getChildCount());
        waitFor(() -> ((ImageView) column.getChildAt(2)).getDrawable() != null);
    }

    @Test
    public void rssFeedListsTheFeedsItemsAndOpensALink() {
        View feed = shows(open("Feed", MRSSFeed.class), "Winter tyres in stock|New opening hours|Spring service offer|");
        tap(feed, 1);
        // A feed item's link opens in another app through a view intent, not in a page over the
        // module.
        assertEquals(Intent.ACTION_VIEW + " http://localhost:8089/web.html", started());
    }

    @Test
    public void quizCountsTheRightChoices() {
        View quiz = shows(open("Quiz", MQuiz.class), "Which colour is our classic mug?|Red|White|Blue|");
        click(find(quiz, "White"));
        click(find(quiz, "10"));
        // One right answer out of two questions; after the last answer the whole view holds only
        // the score.
        assertEquals("Your score: 1 of 2|", texts(quiz));
    }

    @Test
    public void formSendsItsFieldsToTheServer() {
        View form = open("Contact", MForm.class);
        String[] values = {"Anna", "anna@example.com", "Hello"};
        // The fields are filled in order: name, email, message.
        for (int i = 0; i < values.length; i++) input(form, i).setText(values[i]);
        click(find(form, "Send"));
        waitFor(() -> main.getString(R.string.form_sent).equals(ShadowToast.getTextOfLatestToast()));
        List<String> log = server.formLog();
        // The server logs each form as the module id and then the fields as JSON, keyed by field
        // name.
        assertEquals("100012 {\"name\":\"Anna\",\"email\":\"anna@example.com\",\"message\":\"Hello\"}", log.get(log.size() - 1));
        // A successful send empties the fields.
        assertEquals("", input(form, 0).getText().toString());

        // With the server gone the user is told, and keeps what was typed.
        stopServer();
        // After the failed send below, the text typed here must still be there.
        input(form, 0).setText("Anna");
        click(find(form, "Send"));
        waitFor(() -> main.getString(R.string.form_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Anna", input(form, 0).getText().toString());
    }

    private static EditText input(View form, int index) {
        // The fields are the children of the form view's first child, in order.
        return (EditText) ((ViewGroup) ((ViewGroup) form).getChildAt(0)).getChildAt(index);
    }

    @Test
    public void placesAreHandedToTheMapsApp() {
        tap(open("Stores", MLocations.class), 1);
        // A place becomes a geo URI: the latitude and longitude, then q repeating the point with
        // the URL-encoded name, where a space is %20.
        assertEquals(Intent.ACTION_VIEW + " geo:57.7,11.975?q=57.7,11.975(Gothenburg%20store)", started());
        tap(shows(open("Directions", MDirections.class), "Head office|Storgatan 5, Uppsala|"), 0);
        assertEquals(Intent.ACTION_VIEW + " geo:59.8586,17.6389?q=59.8586,17.6389(Head%20office)", started());
        tap(open("Here we are", MMrCapHereWeAre.class), 0);
        // The third module's first row hands its place in the same form.
        assertEquals(Intent.ACTION_VIEW + " geo:59.847,17.664?q=59.847,17.664(Exempelbolaget%20Uppsala)", started());
    }

    @Test
    public void qrScannerAsksAScannerAppAndShowsTheScannedText() {
        View scanner = shows(open("Scanner", MQRScanner.class), "Scan the QR code on a mug's box to read it.|Scan||");
        click(find(scanner, "Scan"));
        Intent scan = shadowOf(main).getNextStartedActivity();
        // The Scan button starts an intent with the scanner app's action; the reply is then passed
        // back as if that app had returned SCAN_RESULT.
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "MUG-42"));
        // The scanned text is shown as the last text in the view.
        assertTrue(texts(scanner).endsWith("|MUG-42|"));

        // Without a scanner app the user is told so.
        shadowOf(main.getApplication()).checkActivities(true);
        click(find(scanner, "Scan"));
        // With activity checking turned on, no app takes the scan intent, and the module shows
        // qr_no_scanner.
        assertEquals(main.getString(R.string.qr_no_scanner), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boilerPlateFromTheSettingsMenuShowsItsTitleAndText() {
        // What the settings popup's item does: the activity opens the module it names.
        shows(open(main, "Imprint", MBoilerPlate.class).getView(),
                "Imprint|Jalvora AB, Storgatan 5, 753 20 Uppsala, Sweden. Org. no. 556000-0000.|");
    }

    @Test
    public void serviceProgramListsTheServices() {
        // Each service shows its name and then its description.
        shows(open("Services", MMrCapServiceProgram.class), "Oil change|Every 15 000 km or once a year."
                + "|Tyre change|Spring and autumn, storage included.|Full service|Every 30 000 km or every second year.|");
    }
}
