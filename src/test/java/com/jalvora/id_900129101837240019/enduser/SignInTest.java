/*
 * Drives login, sign-up, forgotten and reset passwords, password change and the profile header
 * through SocialActivity and its fragments on Robolectric, against the local server that AppTest
 * runs. The UI tests build SocialActivity either from an intent the app recorded or from one made
 * by social(), fill fields and click buttons. They then wait on field errors, the spinning state
 * of a button, a text that appears on screen, or the activity finishing. Other steps bypass the
 * UI: send() posts JSON straight to the server's end-user endpoints, and signedInNewUser() creates
 * a fresh account and stores it as the signed-in user. users() reads the stored user back from the
 * app's storage.
 */
package com.jalvora.id_900129101837240019.enduser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvora.id_900129101837240019.AppTest;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.modules.mSocial.mSocialFeed.MSocialFeedFragment;
import com.jalvora.id_900129101837240019.networking.Rest;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, sign-up, forgot and reset password, and profile, from the app's start on the stand-in server. */
public class SignInTest extends AppTest {

    /**
     * The navigation name passed to startApp and server.
     */
    private static final String NAV = "gridmenu";

    @Test
    public void loginAskedByTheFeedStoresTheUserAndReturnsToIt() {
        Activity main = startApp(NAV);
        tapMenu(main.findViewById(R.id.gridView), "Community");
        RecyclerView list = waitForFragment(main, MSocialFeedFragment.class).getView().findViewById(R.id.socialFeed_recyclerView);
        // Waits until the feed has at least one post and returns that post's like view; waitFor
        // keeps polling while the lambda gives null.
        View like = waitFor(() -> list.getChildCount() > 0 ? list.getChildAt(0).findViewById(R.id.socialFeed_likes) : null);
        click(like);
        // A like from a signed-out user starts SocialActivity for a result. The test takes that
        // recorded intent, builds the activity from it and later hands the result back to the app.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        SocialActivity a = Robolectric.buildActivity(SocialActivity.class, asked.intent).setup().get();
        SocialLoginFragment f = waitForFragment(a, SocialLoginFragment.class);
        f.editTextEmail.setText("bob@example.com");
        f.editTextPassword.setText("secret123");
        click(f.buttonLogin);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("bob", users().getCurrentUser().getUserName());
        // Delivers RESULT_OK to the app as the system would, then clears the recorded starts so
        // the null check below only sees starts caused by the second click.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        shadowOf(main).clearNextStartedActivities();
        click(like); // signed in now: the feed sends the like instead of asking again
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void loginMarksBadFieldsAndReportsWrongCredentials() {
        SocialActivity a = social("mode_login").get();
        SocialLoginFragment f = waitForFragment(a, SocialLoginFragment.class);
        f.editTextEmail.setText("eve@");
        click(f.buttonLogin);
        assertEquals("Invalid email", f.editTextEmail.getError());
        assertEquals("Invalid password", f.editTextPassword.getError());
        // Both fields fail local checks, so the button never starts spinning and nothing reaches
        // the server.
        assertFalse(f.buttonLogin.isCurrentlySpinning()); // nothing sent
        f.editTextEmail.setText("eve@example.com");
        f.editTextPassword.setText("wrong");
        // Each of the five wrong logins waits for its reply before the next one, so all five reach
        // the server and are counted.
        for (int i = 0; i < 5; i++) {
            click(f.buttonLogin);
            waitFor(() -> !f.buttonLogin.isCurrentlySpinning());
        }
        waitShown(a, "Wrong email or password");
        click(f.buttonLogin);
        // The sixth attempt after five wrong ones gets the server's rate-limit message instead of
        // the credentials error.
        waitShown(a, "Too many wrong attempts, please wait a while before trying again");
    }

    @Test
    public void signUpChecksAvailabilityShowsStrengthAndStoresTheUser() throws JSONException {
        SocialSignupFragment f = signUpScreen();
        // The nanoTime suffix gives each run a name the server has not seen, so the availability
        // checks can report it free.
        String name = "carl" + System.nanoTime();
        // Focus moves from field to field as a user's would. The wait below then expects both the
        // email and username underlines to turn green once the server has answered.
        f.editTextEmail.requestFocus();
        f.editTextEmail.setText(name + "@example.com");
        f.editTextUserName.requestFocus();
        f.editTextUserName.setText(name);
        f.editTextDisplayName.requestFocus();
        f.editTextDisplayName.setText("Carl");
        waitFor(() -> f.editTextEmail.getUnderlineColor() == Color.GREEN && f.editTextUserName.getUnderlineColor() == Color.GREEN);
        f.editTextPassword.setText("abc");
        // A three-character password leaves even the first strength bar hidden, while the long
        // passphrase lights the fourth.
        assertEquals(View.INVISIBLE, f.passStrengthViewOne.getVisibility());
        f.editTextPassword.setText("correct horse battery staple 42");
        assertEquals(View.VISIBLE, f.passStrengthViewFour.getVisibility());
        f.editTextConfirmPassword.setText("correct horse battery staple 42");
        click(f.buttonDone);
        waitFor(f.getActivity()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(f.getActivity()).getResultCode());
        assertEquals(name, users().getCurrentUser().getUserName());
        // The server's session for the user carries the device uuid the sign-up sent; the app keeps that one.
        JSONObject session = new JSONObject(new Rest.Builder(null, "http://localhost:8089/social/endusers/password/old", null)
                .method("PUT").headers(users().getAuthHeader(users().getCurrentUser()))
                .body(new JSONObject().put("current", "correct horse battery staple 42").put("new", "correct horse battery staple 42")).execute().getBody());
        assertEquals(session.getString("device_uuid"), users().getCurrentUser().getUuid());
    }

    @Test
    public void signUpMarksBadFieldsAndTakenNames() {
        SocialSignupFragment f = signUpScreen();
        f.editTextEmail.setText("carl");
        f.editTextUserName.setText("c@rl");
        f.editTextPassword.setText("abc12");
        f.editTextConfirmPassword.setText("abc13");
        click(f.buttonDone);
        // All four fields fail at once. The email gets a bare "!", and a confirmation that differs
        // is reported on the password field, not on the confirmation.
        assertEquals("!", f.editTextEmail.getError());
        assertEquals("Passwords doesn't match", f.editTextPassword.getError());
        assertEquals("Username cannot contain \"@\"", f.editTextUserName.getError());
        assertNotNull(f.editTextDisplayName.getError());
        f.editTextConfirmPassword.setText("abc12");
        click(f.buttonDone);
        // Once the two passwords match, the five-character password fails the length check.
        assertEquals(">= 6 chars", f.editTextPassword.getError());
        assertFalse(f.buttonDone.isCurrentlySpinning()); // nothing sent
        f.editTextEmail.requestFocus();
        f.editTextEmail.setText("anna@example.com");
        f.editTextUserName.requestFocus();
        f.editTextUserName.setText("bob");
        f.editTextDisplayName.requestFocus();
        // Taken email and username are reported asynchronously after focus moves on, so the test
        // waits for both errors instead of asserting at once.
        waitFor(() -> "email taken".equals(f.editTextEmail.getError()) && "Username taken".equals(f.editTextUserName.getError()));
        f.editTextUserName.setText("carl" + System.nanoTime());
        f.editTextDisplayName.setText("Carl");
        f.editTextPassword.setText("abc123");
        f.editTextConfirmPassword.setText("abc123");
        click(f.buttonDone);
        // Only the username was changed to a free one; the email stays taken, so submitting passes
        // the local checks and the server refuses it.
        waitShown(f.getActivity(), "email taken"); // the server refuses the taken email
    }

    @Test
    public void forgotPasswordMailsACodeAndOpensTheResetScreenInCodeMode() {
        SocialActivity a = social("mode_login").get();
        click(waitForFragment(a, SocialLoginFragment.class).textViewForgotPassword);
        SocialForgotPasswordFragment f = waitForFragment(a, SocialForgotPasswordFragment.class);
        f.inputEmail.setText("bob@example.com");
        click(f.buttonDone);
        SocialResetPasswordFragment r = waitForFragment(a, SocialResetPasswordFragment.class);
        // After the code is mailed, the reset screen asks for the email and code and hides the old
        // password field.
        assertEquals(View.VISIBLE, r.inputSecurityKey.getVisibility());
        assertEquals(View.VISIBLE, r.inputEmail.getVisibility());
        assertEquals(View.INVISIBLE, r.inputOldPassword.getVisibility());
        assertTrue(lastMail().startsWith("MAIL to bob@example.com: password reset code: "));
    }

    @Test
    public void resetPasswordByTheMailedCode() throws JSONException {
        String email = signedInNewUser();
        send("PUT", "/password/request", "email", email);
        // The code is read as the last six characters of the newest mail log line.
        String code = lastMail().substring(lastMail().length() - 6);
        SocialActivity a = social("mode_login").get();
        click(waitForFragment(a, SocialLoginFragment.class).textViewForgotPassword);
        // The code link on the forgot screen opens the reset screen in code mode without sending
        // another mail.
        click(waitForFragment(a, SocialForgotPasswordFragment.class).tvCode);
        SocialResetPasswordFragment r = waitForFragment(a, SocialResetPasswordFragment.class);
        r.inputEmail.setText(email);
        r.inputSecurityKey.setText(code);
        r.inputNewPassword.setText("newpass1");
        r.inputPasswordConfirm.setText("newpass1");
        click(r.buttonDone);
        waitShown(a, "Password has been changed");
        waitForFragment(a, SocialLoginFragment.class);
        // Logging in with the new password through the API returns 200, so the change reached the
        // server and was not only shown on screen.
        assertEquals(200, send("POST", "/login", "id", email, "password", "newpass1", "device_uuid", "d").getResponseCode());
    }

    @Test
    public void changePasswordFromTheProfileRefusesAWrongOldOneAndTakesTheRightOne() throws JSONException {
        String email = signedInNewUser();
        String token = users().getCurrentUser().getToken();
        SocialActivity a = profile("mode_profile");
        click(waitForFragment(a, SocialProfileFragment.class).getView().findViewById(R.id.social_profileButtonChangePassword));
        SocialResetPasswordFragment r = waitForFragment(a, SocialResetPasswordFragment.class);
        // From the profile, the reset screen works in old-password mode and hides the email field.
        assertEquals(View.INVISIBLE, r.inputEmail.getVisibility());
        r.inputOldPassword.setText("wrong1");
        r.inputNewPassword.setText("newpass1");
        r.inputPasswordConfirm.setText("newpass1");
        click(r.buttonDone);
        waitFor(() -> !r.buttonDone.isCurrentlySpinning()); // 400: wrong old password, stays
        assertTrue(r.isResumed());
        // A refused change keeps the stored token, and the old password still logs in on the
        // server.
        assertEquals(token, users().getCurrentUser().getToken());
        assertEquals(200, send("POST", "/login", "id", email, "password", "secret123", "device_uuid", "d").getResponseCode());

        r.inputOldPassword.setText("secret123");
        click(r.buttonDone);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // A successful change finishes the activity with RESULT_OK and stores a new token for the
        // user.
        assertNotEquals(token, users().getCurrentUser().getToken());
    }

    @Test
    public void forgotAndResetRejectBadFieldsAndRefusedRequests() throws JSONException {
        signedInNewUser();
        ActivityController<SocialActivity> c = social("mode_login");
        click(waitForFragment(c.get(), SocialLoginFragment.class).textViewForgotPassword);
        SocialForgotPasswordFragment f = waitForFragment(c.get(), SocialForgotPasswordFragment.class);
        f.inputEmail.setText("bob");
        click(f.buttonDone);
        assertEquals("Not a valid email", f.inputEmail.getError());
        f.inputEmail.setText("nobody@example.com");
        click(f.buttonDone);
        waitFor(() -> !f.buttonDone.isCurrentlySpinning()); // 404: stays
        click(f.tvCode);
        waitForFragment(c.get(), SocialResetPasswordFragment.class);
        // After recreation the reset screen must still be in code mode: the checks below mark the
        // code and email and leave the hidden old password field without an error.
        c.recreate(); // the code mode survives recreation
        SocialResetPasswordFragment r = waitForFragment(c.get(), SocialResetPasswordFragment.class);
        r.inputNewPassword.setText("abc");
        click(r.buttonDone);
        assertNotNull(r.inputSecurityKey.getError());
        assertNotNull(r.inputEmail.getError());
        assertNull(r.inputOldPassword.getError());
        assertEquals("Password too short", r.inputNewPassword.getError());
        assertEquals("Passwords do not match", r.inputPasswordConfirm.getError());
        r.inputEmail.setText("bob@example.com");
        r.inputSecurityKey.setText("abc");
        r.inputNewPassword.setText("newpass1");
        r.inputPasswordConfirm.setText("newpass1");
        click(r.buttonDone);
        // A well-formed but wrong code gets a 400, and the screen stays open.
        waitFor(() -> !r.buttonDone.isCurrentlySpinning()); // 400: wrong code, stays
        assertTrue(r.isResumed());
    }

    @Test
    public void profileShowsTheSignedInUser() throws JSONException {
        signedInNewUser();
        SocialUser user = users().getCurrentUser();
        TextView header = waitForFragment(profile("mode_profile"), SocialProfileFragment.class).headerTextView;
        // The header shows the display name and the username on two lines.
        assertEquals(user.getDisplayName() + "\n" + user.getUserName(), header.getText().toString());
    }

    /** Opens SocialActivity in the mode given, from the running app, with the intent MainFragment.openLogin builds. */
    private ActivityController<SocialActivity> social(String mode) {
        Activity main = startApp(NAV);
        // Builds the activity with a plain "mode" extra rather than one recorded from the app, so
        // a test can enter any mode directly.
        return Robolectric.buildActivity(SocialActivity.class, new Intent(main, SocialActivity.class).putExtra("mode", mode)).setup();
    }

    private SocialSignupFragment signUpScreen() {
        SocialActivity a = social("mode_login").get();
        click(waitForFragment(a, SocialLoginFragment.class).textViewNeedToSignUp);
        return waitForFragment(a, SocialSignupFragment.class);
    }

    /** Picks "Profile" in the settings popup of the app as started, and opens the screen it asks for in the mode given. */
    private SocialActivity profile(String mode) {
        Activity main = startApp(NAV);
        click(main.findViewById(R.id.faSettings));
        pickPopupItem("Profile");
        Intent asked = shadowOf(main).getNextStartedActivity();
        // Checks that the settings popup asked for the expected mode before building the activity
        // from that same intent.
        assertEquals(mode, asked.getStringExtra("mode"));
        return Robolectric.buildActivity(SocialActivity.class, asked).setup().get();
    }

    private static SocialUserManager users() {
        // A new manager on each call, so every read goes back to the app's stored user instead of
        // a cached object.
        return new SocialUserManager(RuntimeEnvironment.getApplication(), APP);
    }

    /**
     * Returns the newest entry of the server's mail log. It throws if no mail has been sent, so
     * callers must first trigger one.
     */
    private static String lastMail() {
        List<String> mail = server.mailLog();
        return mail.get(mail.size() - 1);
    }

    /** Signs a new user up on the server and stores it as the app's signed-in user; returns its email. */
    private static String signedInNewUser() throws JSONException {
        String name = "una" + System.nanoTime();
        // The token and valid_until come from the server's sign-up reply. The device uuid "d"
        // saved locally is the same one sent to the server.
        JSONObject b = new JSONObject(send("POST", "", "email", name + "@example.com", "username", name,
                "name", "Una", "password", "secret123", "device_uuid", "d").getBody());
        users().saveUser(new SocialUser(b.getString("token"), "d", b.getInt("valid_until"), "user", "Una", name));
        return name + "@example.com";
    }

    /**
     * Sends a JSON body straight to the server's end-user base path plus the given suffix,
     * bypassing the app's screens. keyValues alternate key and value: send("PUT",
     * "/password/request", "email", e) sends {"email": e} to the base path plus
     * "/password/request".
     */
    private static Response send(String method, String path, String... keyValues) throws JSONException {
        server(NAV);
        JSONObject body = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) body.put(keyValues[i], keyValues[i + 1]);
        return new Rest.Builder(null, "http://localhost:8089/social/endusers" + path, null).method(method).body(body).execute();
    }

    /** Lets time pass on the main looper until a view shows the text (a Snackbar's, for instance). */
    private static void waitShown(Activity a, String text) {
        waitFor(() -> {
            // Each poll advances the main looper by 200 ms so delayed UI such as a Snackbar gets
            // shown, then searches the whole window for the text.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            return find(a.getWindow().getDecorView(), text) != null;
        });
    }
}
