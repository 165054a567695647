/*
 * Exercises the social feed and post screens against the local test server. The helpers sign
 * accounts in directly on the server and store them through SocialUserManager, call the social
 * REST endpoints to set up and check likes and comments, and open the feed from the grid menu or a
 * post from the feed. The tests then tap hearts, send, report and remove comments, and check both
 * the rows shown in the RecyclerViews and what the server holds afterwards. Further cases cover
 * signed-out and unverified accounts, sign-in from the heart, a restore from a parcelled Bundle,
 * and modules opened on swipe tabs.
 */
package com.jalvora.id_900129101837240019.modules.mSocial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.id_900129101837240019.AppTest;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.enduser.SocialActivity;
import com.jalvora.id_900129101837240019.enduser.SocialLoginFragment;
import com.jalvora.id_900129101837240019.enduser.SocialUser;
import com.jalvora.id_900129101837240019.enduser.SocialUserManager;
import com.jalvora.id_900129101837240019.modules.mProductList.MProductList;
import com.jalvora.id_900129101837240019.modules.mProductList.ProductDetailView;
import com.jalvora.id_900129101837240019.modules.mSocial.mSocialFeed.MSocialFeedFragment;
import com.jalvora.id_900129101837240019.modules.mSocial.mSocialPost.MSocialPostFragment;
import com.jalvora.id_900129101837240019.modules.mSocial.report.ReportDialog;
import com.jalvora.id_900129101837240019.networking.Rest;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The social feed module (100004, posts p1..p3 on the stand-in server) and its post screen. The
 * feed tests change only p1 and p2, the post tests only p3. A tall screen shows every row; the grid
 * menu, as the sliding menu opens its first module again after a restore.
 */
@Config(qualifiers = "w360dp-h3000dp")
public class SocialTest extends AppTest {

    /**
     * Every REST call in call() joins this base with a path.
     */
    private static final String API = "http://localhost:8089/social";
    /**
     * The like views show a filled heart when the signed-in account likes the post and an empty
     * one when it does not.
     */
    private static final String HEART = "♥", NO_HEART = "♡", NAV = "gridmenu";

    @Test
    public void feedShowsPostsLikedStateAndStatsAndLikesAndUnlikes() throws Exception {
        // The returned token is sent as a bearer token, so the setup calls below act as this
        // account.
        String anna = signIn("anna@example.com");
        // The like and the comment on p2 are created before the feed opens, so the feed must show
        // them from its first load.
        call("POST", "/likes", new JSONObject().put("post_id", "p2"), anna);
        call("POST", "/comments", new JSONObject().put("post_id", "p2").put("content", "Mine is blue"), anna);
        RecyclerView list = openFeed();
        final View p1 = row(list, 0), p2 = row(list, 1);
        assertEquals("Our new spring mugs are here.", text(p1, R.id.socialFeed_bodyText));
        waitFor(() -> ((ImageView) p1.findViewById(R.id.socialFeed_image)).getDrawable() != null);
        // The liked state and the counts can arrive after the rows are drawn, hence the wait.
        waitFor(() -> text(p2, R.id.socialFeed_likesText).equals("1 like") && text(p2, R.id.socialFeed_likes).equals(HEART));
        assertEquals("1 comment", text(p2, R.id.socialFeed_comments));

        // While the count flips, the row's holder is kept from recycling until the flip ends.
        p1.findViewById(R.id.socialFeed_likes).performClick();
        // The count view is the one that flips when the heart is tapped.
        View likes = p1.findViewById(R.id.socialFeed_likesText);
        // Main looper tasks run one at a time, at most 100, until the flip starts, so the checks
        // below see the row in mid-animation rather than after it.
        for (int i = 0; i < 100 && likes.getRotationX() == 0; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(likes.getRotationX() != 0);
        assertFalse(list.findViewHolderForAdapterPosition(0).isRecyclable());
        // The server lists likers by username, so the quoted name shows the like was stored.
        waitFor(() -> call("GET", "/likes?post_id=p1", null, null).getBody().contains("\"anna\""));
        // Rows are looked up again through row(), as the holder may have been rebound since the
        // click.
        assertEquals(HEART, text(row(list, 0), R.id.socialFeed_likes));
        assertEquals("1 like", text(row(list, 0), R.id.socialFeed_likesText));
        click(row(list, 0).findViewById(R.id.socialFeed_likes));
        // After the second tap the server's list is an empty JSON array, and the count reads "0
        // likes", plural for zero.
        waitFor(() -> call("GET", "/likes?post_id=p1", null, null).getBody().equals("[]"));
        assertEquals(NO_HEART, text(row(list, 0), R.id.socialFeed_likes));
        assertEquals("0 likes", text(row(list, 0), R.id.socialFeed_likesText));
    }

    @Test
    public void feedLikeWhenSignedOutAsksSignIn() {
        RecyclerView list = openFeed();
        Activity main = (Activity) list.getContext();
        click(row(list, 0).findViewById(R.id.socialFeed_likes));
        // The sign-in screen is started for a result in login mode.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SocialActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("mode_login", login.getStringExtra("mode"));
        // The heart stays empty, so no like is shown before sign-in.
        assertEquals(NO_HEART, text(row(list, 0), R.id.socialFeed_likes));
    }

    @Test
    public void feedLikeOfUnverifiedUserOffersResend() throws Exception {
        signIn("bob@example.com");
        final RecyclerView list = openFeed();
        click(row(list, 0).findViewById(R.id.socialFeed_likes));
        // The dialog comes up once the server refuses the like.
        AlertDialog dialog = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        // The like shown on the tap is taken back: empty heart and 0 likes.
        waitFor(() -> text(row(list, 0), R.id.socialFeed_likes).equals(NO_HEART));
        assertEquals("0 likes", text(row(list, 0), R.id.socialFeed_likesText));
        // The dialog's resend button must close it and have the server send a verification mail to
        // that address.
        click(dialog.findViewById(R.id.socialFeed_dialog_cvResend));
        waitFor(() -> !dialog.isShowing());
        assertTrue(server.mailLog().get(server.mailLog().size() - 1).startsWith("MAIL to bob@example.com: verify"));
    }

    @Test
    public void postShowsCommentsAndLikersAndLikesAndUnlikes() throws Exception {
        String anna = signIn("anna@example.com");
        // The new comment and the removed like make the post start unliked, so the count text
        // reads "Like" rather than a number.
        call("POST", "/comments", new JSONObject().put("post_id", "p3").put("content", "Congratulations!"), anna);
        call("DELETE", "/likes", new JSONObject().put("post_id", "p3"), anna);
        RecyclerView list = openPost();
        // Comments load after the post row, hence the wait.
        waitFor(() -> comment(list, "Congratulations!") != null);
        assertEquals("Like", text(row(list, 0), R.id.socialPost_likesText));

        click(row(list, 0).findViewById(R.id.socialPost_like));
        waitFor(() -> call("GET", "/likes?post_id=p3", null, null).getBody().contains("\"anna\""));
        // After the like, the count, the likers line (usernames) and the heart all update
        // together.
        assertEquals("1 like", text(row(list, 0), R.id.socialPost_likesText));
        assertEquals("anna", text(row(list, 0), R.id.socialPost_likers));
        assertEquals(HEART, text(row(list, 0), R.id.socialPost_like));
        click(row(list, 0).findViewById(R.id.socialPost_like));
        waitFor(() -> call("GET", "/likes?post_id=p3", null, null).getBody().equals("[]"));
        assertEquals("Like", text(row(list, 0), R.id.socialPost_likesText));
        // With no likers the likers line is empty and the count text is back to "Like".
        assertEquals("", text(row(list, 0), R.id.socialPost_likers));
    }

    @Test
    public void postAddsRemovesAndReportsComments() throws Exception {
        call("POST", "/comments", new JSONObject().put("post_id", "p3").put("content", "Also mine"), signIn("anna@example.com"));
        final RecyclerView list = openPost();
        // The fragment is needed because the comment field and Send button belong to its view, not
        // to the list.
        MSocialPostFragment post = waitForFragment((Activity) list.getContext(), MSocialPostFragment.class);
        ((TextView) post.getView().findViewById(R.id.edit_post_comment)).setText("Well done");
        click(send(post));
        View mine = waitFor(() -> comment(list, "Well done"));
        // The new comment carries the signed-in account's username.
        assertEquals("anna", text(mine, R.id.socialPost_username));

        click(mine.findViewById(R.id.social_post_txt_report_comment));
        ReportDialog report = waitForFragment((Activity) list.getContext(), ReportDialog.class);
        ((TextView) report.getView().findViewById(R.id.social_report_editTxtReport)).setText("spam");
        // The report dialog sends the typed reason; the confirmation text is looked for anywhere
        // under the root view.
        click(report.getView().findViewById(R.id.social_report_btnReport));
        waitFor(() -> find(list.getRootView(), "Comment reported successfully."));

        // The long press on one's own comment must be handled before its remove action is used.
        assertTrue(mine.performLongClick());
        // Two removals before either answer comes back: each answer removes its own comment.
        mine.findViewById(R.id.social_post_txt_remove_comment).performClick();
        // This removal is sent before the answer to the first one has come back.
        click(comment(list, "Also mine").findViewById(R.id.social_post_txt_remove_comment));
        waitFor(() -> comment(list, "Well done") == null && comment(list, "Also mine") == null);
        // The server must no longer hold the removed comment, not just the list.
        assertFalse(call("GET", "/comments?post_id=p3", null, null).getBody().contains("Well done"));
    }

    /** fromJSON of comments and likes, the comments' order, and both Parcelables on a restore. */
    @Test
    public void postComesBackWithCommentsInOrderAndLikersAfterRestore() throws Exception {
        String anna = signIn("anna@example.com");
        call("POST", "/comments", new JSONObject().put("post_id", "p3").put("content", "First"), anna);
        // The pause gives the two comments different creation times, so their order can be checked
        // after the restore.
        Thread.sleep(5);
        call("POST", "/comments", new JSONObject().put("post_id", "p3").put("content", "Second"), anna);
        // A like from the same account, so the restored post must still show the filled heart.
        call("POST", "/likes", new JSONObject().put("post_id", "p3"), anna);
        RecyclerView list = openPost();
        waitFor(() -> comment(list, "Second") != null && text(row(list, 0), R.id.socialPost_likers).equals("anna"));

        // The controller is read from the activity's shadow by reflection, so the very same
        // activity can be saved and taken through its lifecycle to destroy.
        ActivityController<?> old = ReflectionHelpers.getField(shadowOf((Activity) list.getContext()), "controller");
        Bundle state = new Bundle();
        old.saveInstanceState(state).pause().stop().destroy();
        Parcel parcel = Parcel.obtain();
        // Writing the Bundle to a Parcel and reading it back makes the saved comments and likes go
        // through their Parcelable code rather than staying as live objects.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // A new activity of the same class and intent is set up from the parcelled state.
        Activity again = Robolectric.buildActivity(old.get().getClass(), old.get().getIntent())
                .setup(Bundle.CREATOR.createFromParcel(parcel)).get();
        final RecyclerView restored = waitForFragment(again, MSocialPostFragment.class).getView().findViewById(R.id.socialPost_comments);
        waitFor(() -> comment(restored, "Second") != null && text(row(restored, 0), R.id.socialPost_likers).equals("anna"));
        // Adapter positions must keep the older comment before the newer one.
        assertTrue(restored.getChildAdapterPosition(comment(restored, "First"))
                < restored.getChildAdapterPosition(comment(restored, "Second")));
        assertEquals(HEART, text(row(restored, 0), R.id.socialPost_like));
    }

    /**
     * Swipe-tab pages and their sub-pages send requests without a tag: the answers reach the page
     * that asked. A sub-page takes its tab's position, and with it that tab's saved state.
     */
    @Test
    public void postAndProductOpenedOnSwipeTabsGetTheirOwnAnswersAndBackReturns() throws Exception {
        // The swipe-tab navigation starts its own app instance, separate from the grid menu used
        // elsewhere in this class.
        Activity main = startAppDownloaded("swipetabs");
        call("POST", "/comments", new JSONObject().put("post_id", "p1").put("content", "On a tab"), signIn("anna@example.com"));
        android.support.design.widget.TabLayout tabs = main.findViewById(R.id.mainTabLayout);
        // Tab 3 holds the social feed; the pager scroll is finished before its fragment is looked
        // for.
        tabs.getTabAt(3).select();
        finishPagerScroll(main);
        RecyclerView feed = waitForFragment(main, MSocialFeedFragment.class).getView().findViewById(R.id.socialFeed_recyclerView);
        waitFor(() -> feed.getAdapter() != null && feed.getChildCount() == 3);
        // Like openFeed, lets the start-up download and the feed's refresh redraw the rows before
        // the tap.
        settle(500);
        // The post opens on the feed's tab, and its comments must come back to it.
        click(row(feed, 0));
        RecyclerView post = waitForFragment(main, MSocialPostFragment.class).getView().findViewById(R.id.socialPost_comments);
        waitFor(() -> comment(post, "On a tab") != null);
        // Back puts the feed back on the tab, and it loads its three rows again.
        main.onBackPressed();
        RecyclerView again = waitForFragment(main, MSocialFeedFragment.class).getView().findViewById(R.id.socialFeed_recyclerView);
        waitFor(() -> again.getAdapter() != null && again.getChildCount() == 3);

        // Tab 2 holds the product list, with two products.
        tabs.getTabAt(2).select();
        finishPagerScroll(main);
        RecyclerView products = waitForFragment(main, MProductList.class).getView().findViewById(R.id.mproductListRecyclerView);
        waitFor(() -> products.getChildCount() == 2);
        // The first product opens its detail view on the tab; Back returns to the list.
        click(products.getChildAt(0));
        View detail = waitForFragment(main, ProductDetailView.class).getView();
        assertEquals("Ceramic Mug", text(detail, R.id.mproductListDetailViewTitle));
        main.onBackPressed();
        waitForFragment(main, MProductList.class);
    }

    @Test
    public void postActionsWhenSignedOutAskSignInAndSendNothing() throws Exception {
        RecyclerView list = openPost();
        Activity main = (Activity) list.getContext();
        MSocialPostFragment post = waitForFragment(main, MSocialPostFragment.class);
        // The count is read before the tap so it can be compared afterwards.
        String likes = text(row(list, 0), R.id.socialPost_likesText);
        click(row(list, 0).findViewById(R.id.socialPost_like));
        // Signed out, the heart starts the sign-in screen and leaves the count as it was.
        assertEquals(SocialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(likes, text(row(list, 0), R.id.socialPost_likesText));
        ((TextView) post.getView().findViewById(R.id.edit_post_comment)).setText("Hello");
        click(send(post));
        // Send also starts the sign-in screen instead of posting.
        assertEquals(SocialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        settle(300);
        // After a pause the server still has no such comment.
        assertFalse(call("GET", "/comments?post_id=p3", null, null).getBody().contains("Hello"));
    }

    @Test
    public void postOfUnverifiedUserRollsBackLikeAndCannotRemoveOthersComments() throws Exception {
        String anna = signIn("anna@example.com");
        call("POST", "/comments", new JSONObject().put("post_id", "p3").put("content", "Anna was here"), anna);
        // The second account is signed in last, so the post is opened as that account.
        signIn("bob@example.com");
        final RecyclerView list = openPost();
        View annas = waitFor(() -> comment(list, "Anna was here"));
        // The like state is read before the tap, to show that the refused like leaves it
        // unchanged.
        String likes = text(row(list, 0), R.id.socialPost_likesText), heart = text(row(list, 0), R.id.socialPost_like);
        String likers = text(row(list, 0), R.id.socialPost_likers);

        click(row(list, 0).findViewById(R.id.socialPost_like));
        AlertDialog dialog = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertTrue(dialog.isShowing());
        assertEquals(likes, text(row(list, 0), R.id.socialPost_likesText));
        assertEquals(heart, text(row(list, 0), R.id.socialPost_like));
        assertEquals(likers, text(row(list, 0), R.id.socialPost_likers));
        // Closing the dialog through its exit button leaves the post as it was.
        click(dialog.findViewById(R.id.socialFeed_dialog_exit));

        // Removing another account's comment fails: the error text appears and the comment stays.
        click(annas.findViewById(R.id.social_post_txt_remove_comment));
        waitFor(() -> find(list.getRootView(), "Couldn't delete comment"));
        assertNotNull(comment(list, "Anna was here"));
    }

    /** After signing in from the feed's heart, the feed and a post opened from it still reach the main screen. */
    @Test
    public void signInFromTheFeedsHeartThenAPostTakesAComment() {
        RecyclerView feed = openFeed();
        Activity main = (Activity) feed.getContext();
        click(row(feed, 0).findViewById(R.id.socialFeed_likes));
        // The sign-in screen was started for a result, so its result is fed back to the main
        // activity.
        signInOnScreen(main, shadowOf(main).getNextStartedActivityForResult().intent, true);
        settle(500);
        // Row 2 is post p3.
        click(row(feed, 2));
        MSocialPostFragment post = waitForFragment(main, MSocialPostFragment.class);
        // The helper waits until the comment shows, so the test passes only if posting works after
        // signing in.
        comment(post, "Signed in from the feed");
    }

    @Test
    public void signInFromAPostsHeartThenSendSendsTheComment() {
        RecyclerView list = openPost();
        Activity main = (Activity) list.getContext();
        click(row(list, 0).findViewById(R.id.socialPost_like));
        // From the post the sign-in screen is started without a result, so nothing is fed back.
        signInOnScreen(main, shadowOf(main).getNextStartedActivity(), false);
        comment(waitForFragment(main, MSocialPostFragment.class), "Signed in from the post");
    }

    /** Signs anna in on the sign-in screen the app opened, which then closes and gives its result back if asked. */
    private static void signInOnScreen(Activity main, Intent asked, boolean forResult) {
        // The sign-in activity is built from the very intent the app started, so its mode extra
        // applies.
        ActivityController<SocialActivity> login = Robolectric.buildActivity(SocialActivity.class, asked).setup();
        View screen = waitForFragment(login.get(), SocialLoginFragment.class).getView();
        ((TextView) screen.findViewById(R.id.social_loginInputEmail)).setText("anna@example.com");
        ((TextView) screen.findViewById(R.id.social_loginInputPassword)).setText("secret123");
        click(screen.findViewById(R.id.social_loginButtonLogin));
        // A successful login makes the screen finish itself.
        waitFor(login.get()::isFinishing);
        login.pause().stop().destroy();
        // Only when started for a result is the closed screen's result code handed back to the
        // activity that asked.
        if (forResult) shadowOf(main).receiveResult(asked, shadowOf(login.get()).getResultCode(), null);
    }

    /** Sends the comment from the post screen and waits until the post shows it. */
    private static void comment(MSocialPostFragment post, String content) {
        ((TextView) post.getView().findViewById(R.id.edit_post_comment)).setText(content);
        click(send(post));
        RecyclerView list = post.getView().findViewById(R.id.socialPost_comments);
        // Waits until a row with this content is shown.
        waitFor(() -> comment(list, content));
    }

    /** Logs in on the server and stores the user as the login screen does; returns the token. */
    private static String signIn(String email) throws JSONException {
        // Starts the server with the grid menu app before any call is made.
        server(NAV);
        // The login body uses the email as id, with a fixed password and device id.
        JSONObject body = new JSONObject().put("id", email).put("password", "secret123").put("device_uuid", "t6");
        JSONObject r = new JSONObject(call("POST", "/endusers/login", body, null).getBody());
        // valid_until is read as an int in seconds, the unit SocialUser takes.
        new SocialUserManager(RuntimeEnvironment.getApplication(), APP).saveUser(new SocialUser(r.getString("token"),
                r.getString("device_uuid"), r.getInt("valid_until"), "user", r.getString("name"), r.getString("username")));
        return r.getString("token");
    }

    private static Response call(String method, String path, JSONObject body, String token) {
        ContentValues auth = new ContentValues();
        // Only calls given a token send a bearer header; calls with a null token, such as the GET
        // checks, are anonymous.
        if (token != null) auth.put("Authorization", "Bearer " + token);
        // execute returns the Response, so callers read its body right away.
        return new Rest.Builder(RuntimeEnvironment.getApplication(), API + path, APP)
                .method(method).headers(auth).body(body).execute();
    }

    /**
     * Starts the app, picks "Community" in the grid menu and waits for the three posts. A tap
     * comes after the start-up download and the feed's own refresh, which redraw the feed.
     */
    private RecyclerView openFeed() {
        Activity main = startAppDownloaded(NAV);
        // The grid row is picked by its label.
        tapMenu(main.findViewById(R.id.gridView), "Community");
        final RecyclerView list = waitForFragment(main, MSocialFeedFragment.class).getView().findViewById(R.id.socialFeed_recyclerView);
        // The feed is ready once its adapter is set and all three posts are laid out.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        settle(500);
        return list;
    }

    /** Opens post p3 from the feed and returns its list (row 0: the post, then the comments). */
    private RecyclerView openPost() {
        RecyclerView feed = openFeed();
        // Row 2 is p3, the post the post tests change.
        click(row(feed, 2));
        final RecyclerView list = waitForFragment((Activity) feed.getContext(), MSocialPostFragment.class)
                .getView().findViewById(R.id.socialPost_comments);
        // The post itself is row 0; its holder exists once the list has laid it out.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /** The Send button beside the comment field (the post's text has the same id). */
    private static View send(MSocialPostFragment post) {
        // The Send button is the second child of the comment field's parent.
        return ((ViewGroup) post.getView().findViewById(R.id.edit_post_comment).getParent()).getChildAt(1);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, and the
        // tall screen keeps every row laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The shown comment row with this text, or null. */
    private static View comment(RecyclerView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Only rows that contain a socialPost_content view count as comments, so the post row
            // at position 0 is passed over.
            TextView t = child.findViewById(R.id.socialPost_content);
            // Children without an adapter position are on their way out, so a removed comment
            // counts as gone as soon as it is removed from the adapter.
            if (t != null && list.getChildAdapterPosition(child) != RecyclerView.NO_POSITION
                    && t.getText().toString().equals(content)) return child;
        }
        return null;
    }
}
