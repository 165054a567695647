/*
 * Tests drive the member module screen by screen: open it, enter an account number on the register
 * screen, continue through the info and confirm screens, then wait for the two offers.
 * Registration is checked in the SharedPreferences file named by R.string.app_id, where the flow
 * stores its "MRCAP_" keys. Each test gets its activity from start() or startAppDownloaded, so it
 * begins from the app's first screen. The private helpers find screens by fragment class and
 * buttons by a piece of their label, so label edits in the module can break these tests.
 */
package com.jalvora.id_900129101837240019.modules.mrcap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvora.id_900129101837240019.AppTest;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.modules.mContent.MContent;
import com.jalvora.id_900129101837240019.modules.mrcap.login.MMrCAPConfirmCustomer;
import com.jalvora.id_900129101837240019.modules.mrcap.login.MMrCapInfoStart;
import com.jalvora.id_900129101837240019.modules.mrcap.login.MMrCapNotRegistered;
import com.jalvora.id_900129101837240019.modules.mrcap.login.MMrCapRegister;
import com.jalvora.id_900129101837240019.modules.mrcap.says.MMRCapSays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The MrCap member module (100017): registration by account number, then the offers. */
public class MrCapTest extends AppTest {

    @Test
    public void customerRegistersAndThenSeesTheOffers() {
        Activity main = start();
        // The registration flag is read from the app's own preferences file, so the assertion
        // after BEKRÄFTA sees exactly what the flow wrote.
        SharedPreferences prefs = main.getSharedPreferences(main.getString(R.string.app_id), Context.MODE_PRIVATE);
        View notice = openRegister(main);
        // The view checked here is the notice captured before the tap on "Jag är kund", and it
        // must still show the "inte verifierad" text.
        assertNotNull(text(notice, "inte verifierad"));

        // enterAccount submits with the keyboard's Done action, not the OK button; this number
        // must lead to the customer name checked on the confirm screen.
        enterAccount(main, "100200301");
        click(text(waitForFragment(main, MMrCapInfoStart.class).getView(), "FORTSÄTT"));
        View confirm = waitForFragment(main, MMrCAPConfirmCustomer.class).getView();
        assertNotNull(text(confirm, "Maria Jansen"));
        click(text(confirm, "BEKRÄFTA"));
        // The flag must already be set once BEKRÄFTA is tapped, before the offers are awaited.
        assertTrue(prefs.getBoolean("MRCAP_registered", false));
        waitForOffers(main);

        // Reopened as a registered customer: the offers at once, and Back leaves the module.
        tapMenu(main.findViewById(R.id.listViewDrawer), "Home");
        // Waiting for the Home content first means the next tap opens the module again, instead of
        // finding the offers still on screen.
        waitForFragment(main, MContent.class);
        tapMenu(main.findViewById(R.id.listViewDrawer), "Member");
        waitForOffers(main);
        // Back pops the fragment back stack first (Robolectric's Activity.onBackPressed only finishes).
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void emptyOrUnknownAccountRegistersNothing() {
        Activity main = start();
        SharedPreferences prefs = main.getSharedPreferences(main.getString(R.string.app_id), Context.MODE_PRIVATE);
        openRegister(main);
        MMrCapRegister register = waitForFragment(main, MMrCapRegister.class);
        EditText account = (EditText) find(register.getView(), v -> v instanceof EditText);
        TextView ok = text(register.getView(), "OK");
        // OK is tapped first with an empty field, then with an unknown number, so both cases go
        // through the same button.
        click(ok);
        account.setText("999999999");
        click(ok);
        // The pause gives a late screen change time to show; without it, the checks below could
        // pass only because nothing had happened yet.
        settle(1000);
        assertTrue(register.isResumed());
        // Neither key may exist at all, so a stored false or an empty customer would also fail.
        assertFalse(prefs.contains("MRCAP_registered") || prefs.contains("MRCAP_customer"));

        click(text(register.getView(), "TILLBAKA"));
        waitForFragment(main, MMrCapNotRegistered.class);
    }

    /** On the swipe tabs the flow's screens are sub-pages of the "Member" tab. */
    @Test
    public void memberFlowRunsOnTheSwipeTabs() {
        Activity main = startAppDownloaded("swipetabs");
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.mainTabLayout)).getTabAt(16).select();
        finishPagerScroll(main);
        click(text(waitForFragment(main, MMrCapNotRegistered.class).getView(), "Jag är kund"));
        // Going to the register screen and back checks that TILLBAKA stays inside the tab's
        // sub-pages.
        click(text(waitForFragment(main, MMrCapRegister.class).getView(), "TILLBAKA"));
        click(text(waitForFragment(main, MMrCapNotRegistered.class).getView(), "Jag är kund"));
        enterAccount(main, "100200302");
        waitForFragment(main, MMrCapInfoStart.class);
        // Back from the info screen must return to the register screen, because the next
        // enterAccount waits for it.
        main.onBackPressed();
        enterAccount(main, "100200302");
        click(text(waitForFragment(main, MMrCapInfoStart.class).getView(), "FORTSÄTT"));
        waitForFragment(main, MMrCAPConfirmCustomer.class);
        // Back from the confirm screen must land on the info screen, whose FORTSÄTT is then tapped
        // again.
        main.onBackPressed();
        click(text(waitForFragment(main, MMrCapInfoStart.class).getView(), "FORTSÄTT"));
        click(text(waitForFragment(main, MMrCAPConfirmCustomer.class).getView(), "BEKRÄFTA"));
        waitForOffers(main);
        // After confirming, a single Back must finish the activity, so no sub-page of the flow may
        // be left to pop.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Sets the account number and fires Done, as the soft keyboard would, on the register screen's
     * text field.
     */
    private static void enterAccount(Activity main, String number) {
        EditText account = (EditText) find(waitForFragment(main, MMrCapRegister.class).getView(), v -> v instanceof EditText);
        account.setText(number);
        account.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Opens the member module from the menu, taps "Jag är kund", returns the notice's view. */
    private View openRegister(Activity main) {
        tapMenu(main.findViewById(R.id.listViewDrawer), "Member");
        View notice = waitForFragment(main, MMrCapNotRegistered.class).getView();
        click(text(notice, "Jag är kund"));
        return notice;
    }

    private void waitForOffers(Activity main) {
        MMRCapSays says = waitForFragment(main, MMRCapSays.class);
        // Both offers must show; the texts are waited for, not checked once, because they can
        // appear after the fragment itself.
        waitFor(() -> text(says.getView(), "Gratis tvätt") != null && text(says.getView(), "10 % på däck") != null);
    }

    private Activity start() {
        // The "slideright" layout holds the drawer menu used by tapMenu; the home content must be
        // up before a test taps anything.
        Activity main = startApp("slideright");
        waitForFragment(main, MContent.class);
        return main;
    }

    private static TextView text(View root, String part) {
        // Matches on a substring, so a short label such as "OK" would also hit any longer text
        // that contains it; waitForOffers treats null as "not shown yet".
        return (TextView) find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(part));
    }
}
