/*
 * Shows a feed of social posts in a one-column list and keeps each post's like state in step with
 * a remote social API. onRedrawView turns the module's "feed" JSON into items and hands them to
 * updateUI. It also asks the server which of those posts the user has liked, while the adapter
 * calls back for per-post stats and for taps. Every request goes through restRequest with a
 * numeric code, and onRestRequestCallback routes each reply by that code. A like tap is applied to
 * its item at once and held in a static map by post id until the reply confirms it, undoes it or
 * triggers a full re-check.
 */
package com.jalvora.id_900129101837240019.modules.mSocial.mSocialFeed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Log;
import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.enduser.SocialUser;
import com.jalvora.id_900129101837240019.enduser.SocialUserManager;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.modules.MainFragment;
import com.jalvora.id_900129101837240019.modules.mSocial.graphics.SocialFeedItemAnimator;
import com.jalvora.id_900129101837240019.modules.mSocial.mSocialPost.MSocialPostFragment;
import com.jalvora.id_900129101837240019.networking.Rest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSocialFeedFragment extends MainFragment {

    public static final String TAG = MSocialFeedFragment.class.getSimpleName();
    /**
     * Maps post id to item for like or unlike requests still waiting for a reply. Being static, it
     * is shared by every instance of this fragment and outlives any one view. handleLikes removes
     * entries as replies arrive, or swaps in a fresh map after a full re-check. A second tap on
     * the same post before its reply just overwrites that post's entry.
     */
    private static HashMap<String, SocialFeedItem> socialFeedItemRef = new HashMap<>();
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Null until the first updateUI call with a non-null list. The like, liked-status and stats
     * reply handlers all call into it, so they rely on it having been set.
     */
    SocialFeedRecyclerAdapter recyclerAdapter;
    @BindView(R.id.socialFeed_recyclerView)
    RecyclerView recyclerViewSocialFeed;
    private int index = -1;

    /**
     * Adapter callbacks. A post tap opens MSocialPostFragment with the item in its arguments; a
     * like tap needs a logged-in user.
     */
    SocialFeedRecyclerAdapter.OnSocialItemClickListener onSocialItemClickListener = new SocialFeedRecyclerAdapter.OnSocialItemClickListener() {
        @Override
        public void onItemClick(SocialFeedItem socialItem) {
            Log.d(TAG, "clicked item");
            MSocialPostFragment mSocialPostFragment = new MSocialPostFragment();
            Bundle b = new Bundle();
            b.putParcelable("feedItem", socialItem);
            mSocialPostFragment.setArguments(b);
            switchFragmentInContainer(mSocialPostFragment, "social_post", true);
        }

        @Override
        public void onLikeClick(SocialFeedItem socialItem) {
            // if not logged in ask for log in, else send DELETE/POST
            if (!checkLogin()) {
                openLogin("mode_login");
            } else {
                // The toggle, the new count and the adapter refresh all happen before the server
                // answers, and handleLikes later confirms or undoes them. For example, an unliked
                // post with 5 likes becomes liked with 6 and a POST is sent; tapping it again
                // brings it back to 5 and sends a DELETE.
                socialItem.setLiked(!socialItem.isLiked());
                int likeCount;
                if (socialItem.isLiked()) {
                    likeCount = socialItem.getLikes() + 1;
                } else {
                    likeCount = socialItem.getLikes() - 1;
                }
                socialItem.setLikes(likeCount);

                // Records the item as pending so its reply can be matched by post id.
                socialFeedItemRef.put(socialItem.getId(), socialItem);
                String url = getActivity().getString(R.string.social_api_url) + getActivity().getString(R.string.api_social_feed_likes);
                Rest.Builder likesbuilder = new Rest.Builder(getActivity(), url, applicationContext.getHelper().getId());
                ContentValues authHeader = socialUserManager.getAuthHeader(socialUser);
                likesbuilder.headers(authHeader);
                Log.d(TAG, "token type " + socialUser.getType());
                Log.d(TAG, "token uuid " + socialUser.getUuid());
                JSONObject body = new JSONObject();
                try {
                    body.put("post_id", socialItem.getId());
                    likesbuilder.body(body);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The method follows the new state: liked sends POST and unliked sends DELETE.
                // Both use request code 49231, so both replies reach handleLikes through the same
                // route.
                likesbuilder.method(socialItem.isLiked() ? "POST" : "DELETE");
                restRequest(likesbuilder, getTag(), 49231);

                recyclerAdapter.updateItem(socialItem);
            }
        }
    };


    public MSocialFeedFragment() {
    }


    /**
     * Current user from the manager. checkLogin treats null, or the type "anonymous", as logged
     * out. It is reloaded after a successful login result, and lazily in onRedrawView and the
     * resend handler.
     */
    private SocialUser socialUser;
    private SocialUserManager socialUserManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is read once here; onRedrawView and onActivityResult refresh it when needed.
        socialUserManager = new SocialUserManager(getActivity(), getAppId());
        socialUser = socialUserManager.getCurrentUser();
    }

    @BindView(R.id.socialFeed_root)
    FrameLayout root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (root != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, a root kept from an earlier view creation is reused. It is
            // detached from its old parent so it can be returned again.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        } else {
            // On the first creation, or on any creation below Lollipop, the layout is inflated
            // fresh. ButterKnife binds only on this path, so a reused root keeps the fields bound
            // earlier.
            root = (FrameLayout) inflater.inflate(R.layout.msocialfeed_main, container, false);
            ButterKnife.bind(this, root);
        }
        // A new item animator is set on every call, including when the view is reused.
        RecyclerView.ItemAnimator itemAnimator = new SocialFeedItemAnimator();
        recyclerViewSocialFeed.setItemAnimator(itemAnimator);
        super.onCreateView(inflater, container, savedInstanceState);
        return root;
    }

    /**
     * Does nothing for a null list. The first call builds the adapter and a one-column
     * GridLayoutManager with predictive item animations turned on. Later calls build a new adapter
     * and pass it to swapAdapter with true, which keeps that layout manager and removes and
     * recycles the old item views.
     */
    private void updateUI(ArrayList<SocialFeedItem> socialFeedItems) {
        design = getLayoutHelper();
        if (socialFeedItems != null) {
            if (recyclerAdapter != null) {
                recyclerAdapter = new SocialFeedRecyclerAdapter(getActivity(), socialFeedItems, design, onSocialItemClickListener, getStatsListener, getAppId());
                recyclerViewSocialFeed.swapAdapter(recyclerAdapter, true);
            } else {
                recyclerAdapter = new SocialFeedRecyclerAdapter(getActivity(), socialFeedItems, design, onSocialItemClickListener, getStatsListener, getAppId());
                layoutManager = new GridLayoutManager(getActivity(), 1) {
                    @Override
                    public boolean supportsPredictiveItemAnimations() {
                        return true;
                    }
                };
                recyclerViewSocialFeed.setLayoutManager(layoutManager);
                recyclerViewSocialFeed.setAdapter(recyclerAdapter);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // login request finished with RESULT_OK
        if (requestCode == 1113322 && resultCode == Activity.RESULT_OK) {
            // Picks up the user who just logged in, so later like taps pass checkLogin and send
            // that user's auth header.
            socialUser = socialUserManager.getCurrentUser();
        }
    }

    /**
     * Rebuilds the list from moduleData's "feed" array and asks the server, under code 49233,
     * which posts the user has liked. A missing user or manager is recovered first, because the
     * liked-status request needs the auth header.
     */
    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        ArrayList<SocialFeedItem> socialFeedItems = new ArrayList<>();
        if (socialUser == null) {
            if (socialUserManager == null) {
                socialUserManager = new SocialUserManager(getActivity(), getAppId());
            }
            socialUser = socialUserManager.getCurrentUser();
        }
        try {
            // A JSONException at any point skips the rest of the feed and the liked-status
            // request. The items parsed before it are still drawn below. An empty feed sends an
            // empty "ids" array.
            JSONArray jFeed = moduleData.getModuleClasses().getJSONArray("feed");
            Log.d(getClass().getSimpleName(), "total social feeds: " + jFeed.length());
            String[] postIDs = new String[jFeed.length()];
            for (int i = 0; i < jFeed.length(); i++) {
                JSONObject currentItem = jFeed.getJSONObject(i);
                Log.d(MSocialFeedFragment.class.getSimpleName(), "social item json: " + currentItem.toString());
                SocialFeedItem socialFeed = SocialFeedItem.fromJSON(currentItem, null);
                postIDs[i] = socialFeed.getId();
                Log.d(MSocialFeedFragment.class.getSimpleName(), "social item: " + socialFeed.toString());
                socialFeedItems.add(socialFeed);
            }
            JSONObject body = new JSONObject();
            JSONArray jIDs = new JSONArray();
            for (String s : postIDs) {
                jIDs.put(s);
            }
            body.put("ids", jIDs);
            // The lookup is a POST whose body carries "action": "GET" and the list of post ids;
            // checkLikedBoxes applies the reply.
            body.put("action", "GET");
            String likesUrl = getString(R.string.social_api_url) + getString(R.string.api_social_feed_likes) + getString(R.string.api_social_feed_liked_status);
            Rest.Builder restBuilder = new Rest.Builder(getActivity(), likesUrl, getAppId())
                    .method("POST").headers(socialUserManager.getAuthHeader(socialUser)).body(body);
            restRequest(restBuilder, getTag(), 49233);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // design is set before updateUI; showResendDialog later depends on it for colours and
        // fonts.
        design = getLayoutHelper();
        root.setBackgroundColor(Color.parseColor(design.getContent().getColors().getBackground()));
        updateUI(socialFeedItems);
        setScreenShotReady();
    }

    /**
     * The adapter calls this with a post id. It requests that post's comment and like counts under
     * code 49230, and updateStats applies the reply. The id is appended to the query unchanged.
     */
    SocialFeedRecyclerAdapter.GetStatsListener getStatsListener = new SocialFeedRecyclerAdapter.GetStatsListener() {
        @Override
        public void getStats(String postID) {
            String statsUrl = getString(R.string.social_api_url) + getString(R.string.api_social_feed_stats);
            String query = "?post_id=" + postID;
            Rest.Builder restBuilder = new Rest.Builder(getActivity(), statsUrl + query,
                    getAppId());
            restRequest(restBuilder, getTag(), 49230);
        }
    };

    @Override
    public void onRestRequestCallback(ArrayList<Response> responses, int requestCode) {
        if (this.root != null) {
            Response r = responses.get(0);
            switch (requestCode) {
                case 49230:
                    updateStats(r);
                    break;
                case 49231:
                    handleLikes(true, r);
                    break;
                case 49232:
                    handleLikes(false, r);
                    break;
                case 49233:
                    checkLikedBoxes(r);
                    break;
                case 229988:
                    if (r.getResponseCode() == 200) {
                        // show snackbar success
                        if (alertDialogVerify != null && alertDialogVerify.isShowing()) {
                            alertDialogVerify.dismiss();
                        }
                        Snackbar.make(root, "A verification email has been sent to your registered email", Snackbar.LENGTH_LONG).show();
                    } else {
                        if (alertDialogVerify != null && alertDialogVerify.isShowing()) {
                            alertDialogVerify.dismiss();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Expects a 200 whose body is a JSON array of objects holding post_id and liked. For each
     * entry it scans the adapter's items for the matching id and, only if the liked flag differs,
     * sets it and refreshes that position. Like counts are not touched. Entries with no matching
     * post are skipped, and a parse error stops processing at that entry while keeping the updates
     * already made.
     */
    private void checkLikedBoxes(Response r) {
        if (r.getResponseCode() == 200) {
            try {
                JSONArray jsonArray = new JSONArray(r.getBody());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsi = jsonArray.getJSONObject(i);
                    ArrayList<SocialFeedItem> feeditems = recyclerAdapter.getFeedItems();
                    for (int y = 0; y < feeditems.size(); y++) {
                        String id = jsi.getString("post_id");
                        if (!feeditems.get(y).getId().equals(id)) {
                            continue;
                        }
                        boolean liked = jsi.getBoolean("liked");
                        if (feeditems.get(y).isLiked() != liked) {
                            feeditems.get(y).setLiked(liked);
                            recyclerAdapter.updateItem(feeditems.get(y), y);
                        }
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Handles replies to like and unlike requests; code 49231 passes true here. A 204 or 400 on
     * that path, or a 403 on any path, rolls back pending likes. A 200 or 202 confirms one by the
     * "id" in the body.
     */
    private void handleLikes(boolean deleted, Response r) {
        if (deleted && (r.getResponseCode() == 204 || r
                .getResponseCode() == 400)) {
            // These replies are handled without reading a post id, so a local rollback is tried
            // only when at most one item is pending. With two or more pending, the code re-reads
            // every post's liked state from the server and drops all pending entries.
            if (socialFeedItemRef.size() < 2) {
                Collection<SocialFeedItem> sf = socialFeedItemRef.values();
                for (Iterator<SocialFeedItem> it = sf.iterator(); it.hasNext(); ) {
                    SocialFeedItem sfi = it.next();
                    if (sfi.isLiked()) {
                        // Only a pending like is undone: for example, a post shown as liked with 6
                        // goes back to unliked with 5. A pending unlike, whose item is not liked,
                        // is just dropped from the map.
                        sfi.setLiked(false);
                        sfi.setLikes(sfi.getLikes() - 1);
                        recyclerAdapter.updateItem(sfi);
                    }
                    socialFeedItemRef.remove(sfi.getId());
                }
            } else {
                JSONObject body = new JSONObject();
                JSONArray jIDs = new JSONArray();
                ArrayList<SocialFeedItem> socialFeedItems = recyclerAdapter.getFeedItems();
                for (int i = 0; i < socialFeedItems.size(); i++) {
                    jIDs.put(socialFeedItems.get(i).getId());
                }
                try {
                    body.put("ids", jIDs);
                    body.put("action", "GET");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String likesUrl = getString(R.string.social_api_url) + getString(R.string.api_social_feed_likes) +
                        getString(R.string.api_social_feed_liked_status);
                Rest.Builder restBuilder = new Rest.Builder(getActivity(), likesUrl, getAppId())
                        .method("POST")
                        .headers(socialUserManager.getAuthHeader(socialUser))
                        .body(body);
                restRequest(restBuilder, getTag(), 49233);
                // A new map replaces the static one, so every pending entry is dropped; the
                // refreshed states come from the server reply.
                socialFeedItemRef = new HashMap<>();
            }
        }

        // A 200 or 202 carries the post's "id". The post ends liked and its count is raised by one
        // only if it is not liked locally yet. A post no longer pending is left as it is.
        if (r.getResponseCode() == 200 || r
                .getResponseCode() == 202) {
            // OK
            try {
                JSONObject body = new JSONObject(r.getBody());
                SocialFeedItem socialFeedItem = socialFeedItemRef.get(body.getString("id"));
                if (socialFeedItem != null && !socialFeedItem.isLiked()) {
                    socialFeedItem.setLiked(true);
                    socialFeedItem.setLikes(socialFeedItem.getLikes() + 1);
                    recyclerAdapter.updateItem(socialFeedItem);
                }
                // The id is removed even when no pending item matched or the item was already
                // liked.
                socialFeedItemRef.remove(body.getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (r.getResponseCode() == 403) {
            // show verification dialog
            showResendDialog();
            // After the dialog opens, the same rollback or full re-check as in the 204/400 branch
            // runs, so a pending like is not left showing.
            if (socialFeedItemRef.size() < 2) {
                Collection<SocialFeedItem> sf = socialFeedItemRef.values();
                for (Iterator<SocialFeedItem> it = sf.iterator(); it.hasNext(); ) {
                    SocialFeedItem sfi = it.next();
                    if (sfi.isLiked()) {
                        sfi.setLiked(false);
                        sfi.setLikes(sfi.getLikes() - 1);
                        recyclerAdapter.updateItem(sfi);
                    }
                    socialFeedItemRef.remove(sfi.getId());
                }
            } else {
                JSONObject body = new JSONObject();
                JSONArray jIDs = new JSONArray();
                ArrayList<SocialFeedItem> socialFeedItems = recyclerAdapter.getFeedItems();
                for (int i = 0; i < socialFeedItems.size(); i++) {
                    jIDs.put(socialFeedItems.get(i).getId());
                }
                try {
                    body.put("ids", jIDs);
                    body.put("action", "GET");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String likesUrl = getString(R.string.social_api_url) + getString(R.string.api_social_feed_likes) +
                        getString(R.string.api_social_feed_liked_status);
                Rest.Builder restBuilder = new Rest.Builder(getActivity(), likesUrl, getAppId())
                        .method("POST")
                        .headers(socialUserManager.getAuthHeader(socialUser))
                        .body(body);
                restRequest(restBuilder, getTag(), 49233);
                socialFeedItemRef = new HashMap<>();
            }
        }
    }

    /**
     * Needs post_id, comment_count and like_count in the body; a missing key drops the whole
     * update.
     */
    private void updateStats(Response r) {
        // only update if 200 OK
        if (r.getResponseCode() == 200) {
            try {
                JSONObject body = new JSONObject(r.getBody());
                String postID = body.getString("post_id");
                int commentCount = body.getInt("comment_count");
                int likeCount = body.getInt("like_count");
                recyclerAdapter.updateStats(commentCount, likeCount, postID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds at most one verification dialog. It is closed on pause, by the exit button and by any
     * resend reply.
     */
    private AlertDialog alertDialogVerify;
    /**
     * Set by onRedrawView and updateUI; null until one of them runs.
     */
    private JsonHelper.DesignHelper design;

    /**
     * Builds the email-verification dialog only when none is on screen, so repeated 403 replies do
     * not stack dialogs. The dialog is not cancelable, so only its exit button, a resend reply or
     * onPause closes it. Colours and fonts come from design, which must already be set. The
     * spinner starts spinning here, and the click handler makes it visible when resend is tapped.
     */
    private void showResendDialog() {
        if (alertDialogVerify == null || !alertDialogVerify.isShowing()) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.msocial_verify_resend, null);
            alertBuilder.setView(v);
            alertBuilder.setCancelable(false);
            // Set up button
            CardView buttonExit = (CardView) v.findViewById(R.id.socialFeed_dialog_exit);
            buttonExit.setCardBackgroundColor(Color.parseColor(design.getContent().getColors().getButtonBackground()));
            CustomTextView buttonCancel = (CustomTextView) v.findViewById(R.id.socialFeed_dialog_textviewCancel);
            buttonCancel.setColor(design.getContent().getColors().getButtonText());
            buttonCancel.setFontProperties(design.getContent().getFonts().getButton());
            buttonCancel.setText("Cancel");
            CardView cvResend = (CardView) v.findViewById(R.id.socialFeed_dialog_cvResend);
            cvResend.setCardBackgroundColor(Color.parseColor(design.getContent().getColors().getButtonBackground()));
            CustomTextView buttonUpdate = (CustomTextView) v.findViewById(R.id.socialFeed_dialog_tvResend);
            buttonUpdate.setColor(design.getContent().getColors().getButtonText());
            buttonUpdate.setFontProperties(design.getContent().getFonts().getButton());
            buttonUpdate.setText("Resend");
            ProgressWheel progressWheel = (ProgressWheel) v.findViewById(R.id.socialFeed_dialog_spinner);
            progressWheel.setBarColor(Color.parseColor(design.getContent().getColors().getButtonText()));
            progressWheel.spin();
            // Set up background
            RelativeLayout background = (RelativeLayout) v.findViewById(R.id.socialFeed_dialog_background);
            background.setBackgroundColor(Color.parseColor(design.getContent().getColors().getForeground()));
            // Set up text body
            CustomTextView tvBody = (CustomTextView) v.findViewById(R.id.socialFeed_dialog_body);
            tvBody.setColor(design.getContent().getColors().getText());
            tvBody.setFontProperties(design.getContent().getFonts().getText());
            tvBody.setText("You haven't verified your email, please check your inbox or resend the verification");
            // Set up title
            CustomTextView tvTitle = (CustomTextView) v.findViewById(R.id.socialFeed_dialog_title);
            tvTitle.setColor(design.getContent().getColors().getTitle());
            tvTitle.setFontProperties(design.getContent().getFonts().getTitle());
            tvTitle.setText("Email not verified");
            // Set on click
            buttonExit.setOnClickListener(onClickDialogListener);
            cvResend.setOnClickListener(onClickDialogListener);
            // create the dialog
            alertDialogVerify = alertBuilder.create();
            if (alertDialogVerify != null && alertDialogVerify.isShowing()) {
                alertDialogVerify.dismiss();
            }
            alertDialogVerify.show();
        }
    }

    /**
     * Exit closes the dialog. Resend hides the resend label and shows the spinner inside the
     * tapped card. It then posts the resend-verification request with the user's auth header under
     * code 229988, and the spinner stays until the dialog is closed.
     */
    View.OnClickListener onClickDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.socialFeed_dialog_exit:
                    alertDialogVerify.dismiss();
                    break;
                case R.id.socialFeed_dialog_cvResend:
                    //make rest call and show spinner
                    v.findViewById(R.id.socialFeed_dialog_tvResend).setVisibility(View.INVISIBLE);
                    v.findViewById(R.id.socialFeed_dialog_spinner).setVisibility(View.VISIBLE);
                    String url = getString(R.string.social_api_url) + getString(R.string.api_social_endusers) +
                            getString(R.string.api_enduser_resend_verification);
                    if (socialUser == null) {
                        socialUser = getSocialUser();
                    }
                    Rest.Builder restBuilder = new Rest.Builder(getActivity(),
                            url, getAppId()).method("POST")
                            .headers(socialUserManager.getAuthHeader(socialUser));
                    restRequest(restBuilder, getTag(), 229988);
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        // The dialog is closed on pause and not restored; a later 403 builds a new one.
        if (alertDialogVerify != null && alertDialogVerify.isShowing()) {
            alertDialogVerify.dismiss();
        }
        super.onPause();
    }


    /**
     * Logged in means a user is loaded and its type is not "anonymous". A false result sends a
     * like tap to the login screen instead of the server.
     */
    private boolean checkLogin() {
        return socialUser != null && !socialUser.getType().equals("anonymous");
    }
}
