/*
 * Shows one social post with its comments in a RecyclerView whose row 0 is the post and whose row
 * i+1 is comment i of commentsList, and keeps both in step with a REST API. onCreate takes the
 * post and comments from saved state or arguments, builds the adapter around those same objects
 * and at once asks for the post's comments and likes. User actions (posting, deleting and
 * reporting a comment, resending verification) each send a request with its own request code.
 * onRestRequestCallback routes each response by that code and HTTP status, changes feedItem or
 * commentsList in place and tells the adapter which rows to redraw. onCreate must run before
 * onCreateView, which attaches the layout manager and adapter that onCreate made.
 */
package com.jalvora.id_900129101837240019.modules.mSocial.mSocialPost;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSMaterialEditText;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Log;
import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.enduser.SocialUser;
import com.jalvora.id_900129101837240019.enduser.SocialUserManager;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.modules.MainFragment;
import com.jalvora.id_900129101837240019.modules.mSocial.mSocialFeed.SocialFeedItem;
import com.jalvora.id_900129101837240019.modules.mSocial.mSocialFeed.SocialLikeItem;
import com.jalvora.id_900129101837240019.modules.mSocial.report.Report;
import com.jalvora.id_900129101837240019.modules.mSocial.report.ReportDialog;
import com.jalvora.id_900129101837240019.networking.Rest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing a single post with its comments.
 */
public class MSocialPostFragment extends MainFragment
        implements MSocialPostRecycleViewAdapter.ICommentRequests, ReportDialog.IReportDialog {

    public static final String TAG = MSocialPostFragment.class.getSimpleName();

    /**
     * Request codes route each response to its case in onRestRequestCallback, so every value must
     * stay distinct; the two like codes are package-visible and no method in this class sends
     * them, yet their responses are handled below.
     */
    static final int REQUEST_POST_LIKE = 49231;
    static final int REQUEST_DELETE_LIKE = 49232;
    private static final int REQUEST_GET_COMMENTS = 49233;
    private static final int REQUEST_POST_COMMENT = 49234;
    private static final int REQUEST_DELETE_COMMENT = 49235;
    private static final int REQUEST_GET_LIKES = 49236;
    private static final int REQUEST_VERIFICATION_RESEND = 229988;
    private static final int REQUEST_SEND_REPORT = 229989;
    /**
     * Not a REST code: it is the target request code given to the report dialog in
     * showReportDialog.
     */
    private static final int REQUEST_CODE_REPORT_DIALOG = 229990;

    View rootView;
    MSocialPostRecycleViewAdapter mAdapter;
    RecyclerView mRecyclerView;
    LinearLayoutManager recyclerLayoutManager;
    JsonHelper.Content designContentHelper;
    private JsonHelper.DesignHelper design;
    /**
     * Assigned once in onCreate and never reassigned after, only cleared, added to or removed
     * from, so the adapter built with it keeps seeing the current comments.
     */
    private ArrayList<SocialComment> commentsList;
    private CustomTextView postCommentView;
    private APSMaterialEditText editText;
    /**
     * The post on screen; its like and comment counts are changed here after each response and row
     * 0 is redrawn to show them.
     */
    private SocialFeedItem feedItem;
    /**
     * FIFO queue pairing delete requests with their responses: deleteComment appends, the
     * REQUEST_DELETE_COMMENT case polls, so the pairing holds only while delete responses come
     * back in the order the requests were sent.
     */
    private final LinkedList<SocialComment> commentsMarkedForDeletion = new LinkedList<>();

    /**
     * Null until the first 403; showResendDialog replaces it with a new dialog each time it builds
     * one, and the exit button, the resend response and onPause dismiss it.
     */
    private AlertDialog alertDialogVerify;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Outputs the feed item and the comments into a Bundle object
        outState.putParcelable("feedItem", feedItem);
        // The keys "feedItem" and "comments" must match the ones onCreate reads back, or a
        // restored fragment falls back to its arguments.
        outState.putParcelableArrayList("comments", commentsList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate / savedInstanceState " + ((savedInstanceState == null) ? "null" : "not null"));
        // Saved state that holds a post wins over the arguments (on the swipe tabs a post may get
        // its tab's state). Either way the comment list is copied into a new ArrayList and becomes
        // empty when absent, so commentsList is never null afterwards.
        if (savedInstanceState != null && savedInstanceState.containsKey("feedItem")) {
            feedItem = savedInstanceState.getParcelable("feedItem");
            final ArrayList<SocialComment> socialComments = savedInstanceState.getParcelableArrayList("comments");
            if (socialComments != null) {
                commentsList = new ArrayList<>(socialComments);
            } else {
                commentsList = new ArrayList<>();
            }
        } else {
            // The fragment arguments contain the feed item and the comments
            Bundle bundle = getArguments();
            // Precondition: the arguments exist and carry a "feedItem"; feedItem.getId() is read
            // further down without a null check.
            feedItem = bundle.getParcelable("feedItem");
            ArrayList<SocialComment> socialComments = bundle.getParcelableArrayList("comments");
            if (socialComments != null) {
                commentsList = new ArrayList<>(socialComments);
            } else {
                commentsList = new ArrayList<>();
            }
        }

        designContentHelper = getLayoutHelper().getContent();
        // The adapter gets this fragment as its callback (ICommentRequests) plus the same feedItem
        // and commentsList objects, so changes made in the response handler show after a notify
        // call.
        mAdapter = new MSocialPostRecycleViewAdapter(this, feedItem, commentsList, designContentHelper, getActivity(), getAppId());
        // Predictive item animations are switched off for this list's layout manager.
        recyclerLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        recyclerLayoutManager.setSmoothScrollbarEnabled(false);
        recyclerLayoutManager.setStackFromEnd(false);

        // The comments URL ends in "?post_id=" plus the post id, e.g. an id of 42 gives
        // "...?post_id=42"; the reply replaces commentsList in the REQUEST_GET_COMMENTS case.
        String baseUrl = getString(R.string.social_api_url) + getString(R.string.api_social_feed_comments);
        String queryParams = "?post_id=" + feedItem.getId();
        Rest.Builder restBuilder = new Rest.Builder(getActivity(), baseUrl + queryParams, getAppId());
        restBuilder.method("GET");
        restRequest(restBuilder, getTag(), REQUEST_GET_COMMENTS);

        Log.d(TAG, "request sent to " + baseUrl + queryParams);

        // Likes are fetched by a second request sent right after the comments one; the two replies
        // are handled independently.
        sendGetLikesRequest();
    }

    /**
     * Each like in the reply is appended to feedItem with addSocialLikeItem; likes already on the
     * item are not cleared first.
     */
    private void sendGetLikesRequest() {
        String baseUrl = getString(R.string.social_api_url) + getString(R.string.api_social_feed_likes);
        String queryParams = "?post_id=" + feedItem.getId();
        Rest.Builder restBuilder = new Rest.Builder(getActivity(), baseUrl + queryParams, getAppId());
        restBuilder.method("GET");
        restRequest(restBuilder, getTag(), REQUEST_GET_LIKES);

        Log.d(TAG, "request sent to " + baseUrl + queryParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.msocialpost, container, false);
        design = getLayoutHelper();

        // This text view works as the send button for a new comment: its click listener reads
        // editText and posts the comment.
        postCommentView = (CustomTextView) rootView.findViewById(R.id.socialPost_bodyText);

        PostCommentListener postCommentListener = new PostCommentListener();

        postCommentView.setOnClickListener(postCommentListener);
        postCommentView.setFontProperties(applicationContext.getDesignHelper().getContent().getFonts().getDetail());
        postCommentView.setColor(applicationContext.getDesignHelper().getContent().getColors().getDetail());

        editText = (APSMaterialEditText) rootView.findViewById(R.id.edit_post_comment);
        // Every colour in the styling goes through Color.parseColor, so the design's colour
        // strings must be valid colour values or inflating this view throws.
        styleEditText(editText, applicationContext.getDesignHelper(), "Add comment here ...");

        // Setup the recycle view adapter to display the comment list
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.socialPost_comments);
        mRecyclerView.setLayoutManager(recyclerLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        // With change animations off, notifyItemChanged(0) after a like or comment count update
        // redraws the post row in place rather than cross-fading it.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // The parent's view result is ignored; this fragment always returns its own inflated
        // rootView.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * Public entry point that sends a request under this fragment's tag with a caller-chosen code,
     * so its reply comes back to onRestRequestCallback like the requests sent here.
     */
    public void restRequestFromAdapter(final Rest.Builder restBuilder, final int requestCode) {
        restRequest(restBuilder, getTag(), requestCode);
    }

    @Override
    public void switchFragmentInContainer(Fragment f, String moduleID, boolean addToBackStack) {
        // Only delegates to MainFragment; it exists to make the call public for other callers.
        super.switchFragmentInContainer(f, moduleID, addToBackStack);
    }

    @Override
    public void onRestRequestCallback(final ArrayList<Response> responses, final int requestCode) {
        // Only the first response is read; an empty list, and any status code without a case
        // below, changes nothing.
        if (responses.size() > 0) {
            final Response response = responses.get(0);
            final int statusCode = response.getResponseCode();

            switch (requestCode) {
                case REQUEST_POST_LIKE:
                    switch (statusCode) {
                        case 201:
                            try {
                                final JSONObject jsonObject = new JSONObject(responses.get(0).getBody());
                                // The created like's fields are read only to check the body
                                // parses; the values are dropped and a parse error is only
                                // printed.
                                jsonObject.getString("post_id");
                                jsonObject.getString("end_user_id");
                                jsonObject.getString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 403:
                            // Revert the optimistic like and ask the user to verify the account
                            // 'item 0' is the view of post
                            feedItem.setLikes(feedItem.getLikes() - 1);
                            feedItem.setLiked(false);
                            feedItem.getSocialLikeItems().remove(new SocialLikeItem("", getSocialUser().getUserName(), getSocialUser().getDisplayName()));
                            mRecyclerView.getAdapter().notifyItemChanged(0);
                            // A 403 means the account is not verified, so the resend dialog is
                            // offered; a second 403 while it is showing does not open another.
                            showResendDialog();
                            break;
                        default:
                            break;
                    }
                    break;
                case REQUEST_DELETE_LIKE:
                    switch (statusCode) {
                        // Only a 400 restores the like. Other failure codes leave the
                        // decremented count showing.
                        case 400:
                            // Restore the like if the request fails
                            // 'item 0' is the view of post
                            feedItem.setLikes(feedItem.getLikes() + 1);
                            feedItem.setLiked(true);
                            feedItem.addSocialLikeItem(new SocialLikeItem("", getSocialUser().getUserName(), getSocialUser().getDisplayName()));
                            mRecyclerView.getAdapter().notifyItemChanged(0);
                            break;
                        default:
                            break;
                    }
                    break;
                case REQUEST_GET_COMMENTS:
                    switch (statusCode) {
                        case 200:
                            // An empty 200 body leaves the current comment list untouched.
                            if (!responses.get(0).getBody().isEmpty()) {
                                try {
                                    final JSONArray jsonArray = new JSONArray(responses.get(0).getBody());

                                    JSONObject jsonObject;
                                    final List<SocialComment> comments = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        SocialComment socialComment = SocialComment.fromJSON(jsonObject);
                                        // Comments of other posts in the reply are skipped, so
                                        // only this post's comments can reach the list.
                                        if (socialComment.getPost_id().equals(feedItem.getId())) {
                                            comments.add(socialComment);
                                        }
                                    }
                                    // The clear comes after the parsing loop, so a JSONException
                                    // thrown in the loop keeps the old comments; a valid reply
                                    // with no matching comments empties the list.
                                    commentsList.clear();
                                    if (!comments.isEmpty()) {
                                        SocialComment socialComment = comments.get(0);
                                        if (socialComment.getPost_id().equals(feedItem.getId())) {
                                            // Sorted by the reverse of SocialComment's natural
                                            // ordering before being copied into the shared list.
                                            Collections.sort(comments, Collections.<SocialComment>reverseOrder());
                                            commentsList.addAll(comments);
                                        }
                                    }
                                    // The number of comments may have changed, so every row is
                                    // redrawn.
                                    mRecyclerView.getAdapter().notifyDataSetChanged();
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                    }
                    break;
                case REQUEST_POST_COMMENT:
                    switch (statusCode) {
                        case 201:
                            if (!responses.get(0).getBody().isEmpty()) {
                                try {
                                    final JSONObject jsonObject = new JSONObject(responses.get(0).getBody());

                                    SocialComment socialComment = SocialComment.fromJSON(jsonObject);
                                    // The new comment is appended at the end whatever the sort
                                    // order; the next full reload re-sorts it with the rest.
                                    commentsList.add(socialComment);
                                    // Increment the number of comments inside the post items and notify the adapter
                                    // 'item 0' is the post view
                                    feedItem.setComments(feedItem.getComments() + 1);
                                    mRecyclerView.getAdapter().notifyItemChanged(0);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            // Notify the data set of changes so it refreshes
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                            break;
                        case 403:
                            // if the user didn't manage to verify his account and open the app we will capture it here
                            showResendDialog();
                            break;
                    }
                    break;
                case REQUEST_DELETE_COMMENT:
                    // The oldest pending deletion is polled before the status is checked, so a
                    // failed delete also consumes its entry and the comment stays in the list.
                    final SocialComment commentMarkedForDeletion = commentsMarkedForDeletion.poll();
                    switch (statusCode) {
                        case 204:
                            // The index is read before removal; the comment's row is index + 1
                            // because row 0 is the post, e.g. the comment at list index 2 sits in
                            // row 3.
                            int index = commentsList.indexOf(commentMarkedForDeletion);
                            commentsList.remove(commentMarkedForDeletion);
                            // Decrement the number of comments inside the post items and notify the adapter
                            // 'item 0' is the post view
                            feedItem.setComments(feedItem.getComments() - 1);
                            mRecyclerView.getAdapter().notifyItemChanged(0);

                            mRecyclerView.getAdapter().notifyItemRemoved(index + 1);
                            break;
                        default:
                            Snackbar.make(rootView, "Couldn't delete comment", Snackbar.LENGTH_LONG).show();
                            break;
                    }
                    break;
                case REQUEST_GET_LIKES:
                    switch (statusCode) {
                        case 200:
                            if (!responses.get(0).getBody().isEmpty()) {
                                try {
                                    final JSONArray jsonArray = new JSONArray(responses.get(0).getBody());

                                    JSONObject jsonObject;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        SocialLikeItem socialLikeItem = SocialLikeItem.fromJSON(jsonObject);
                                        // Likes are appended one by one; a JSONException midway
                                        // keeps the likes added before it and skips the redraw of
                                        // row 0.
                                        feedItem.addSocialLikeItem(socialLikeItem);
                                    }
                                    // 'item 0' is the view of post
                                    mRecyclerView.getAdapter().notifyItemChanged(0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        default:
                            break;
                    }
                    break;
                // Either outcome dismisses the dialog; only a 200 also confirms with a snackbar,
                // and other statuses say nothing.
                case REQUEST_VERIFICATION_RESEND:
                    // The resend finished, dismiss the dialog if necessary
                    if (response.getResponseCode() == 200) {
                        if (alertDialogVerify != null && alertDialogVerify.isShowing()) {
                            alertDialogVerify.dismiss();
                        }
                        Snackbar.make(rootView, "A verification email has been sent to your registered email",
                                Snackbar.LENGTH_LONG).show();
                    } else {
                        if (alertDialogVerify != null && alertDialogVerify.isShowing()) {
                            alertDialogVerify.dismiss();
                        }
                    }
                    break;
                case REQUEST_SEND_REPORT:
                    // Only 201 and 400 give feedback; any other status ends silently.
                    switch (statusCode) {
                        case 201:
                            Snackbar.make(rootView, "Comment reported successfully.", Snackbar.LENGTH_LONG).show();
                            break;
                        case 400:
                            Snackbar.make(rootView, "Comment couldn't be reported!", Snackbar.LENGTH_LONG).show();
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void deleteComment(SocialComment socialComment) {
        // A missing or anonymous user is sent to login and no request goes out.
        if (!checkLogin()) {
            openLogin("mode_login");
        } else {
            // Prepare the authorization headers
            final SocialUserManager socialUserManager = new SocialUserManager(getActivity(), getAppId());
            final SocialUser socialUser = socialUserManager.getCurrentUser();
            // The auth header comes from the stored current user, so the server decides whether
            // this user may delete the comment.
            ContentValues headers = socialUserManager.getAuthHeader(socialUser);

            // Send the request to the api delete request
            String urlEnd = getString(R.string.api_social_feed_comments) + "/" + socialComment.getId();
            String api = getString(R.string.social_api_url);
            Rest.Builder builder = new Rest.Builder(getActivity(), api + urlEnd, getAppId());
            builder.headers(headers);
            builder.method("DELETE");
            // Each pending deletion is kept, in the order sent, before the request goes out. Each
            // response settles the oldest one.
            commentsMarkedForDeletion.add(socialComment);
            restRequest(builder, getTag(), REQUEST_DELETE_COMMENT);
        }
    }

    /**
     * Activate the comment sending button.
     */
    private class PostCommentListener implements View.OnClickListener {

        /**
         * Holds the last text sent; it is overwritten on each click and read nowhere else.
         */
        private String content;

        PostCommentListener() {
        }

        @Override
        public void onClick(View view) {
            if (!checkLogin()) {
                openLogin("mode_login");
            } else {
                final SocialUserManager socialUserManager = new SocialUserManager(getActivity(), getAppId());
                final SocialUser socialUser = socialUserManager.getCurrentUser();
                final ContentValues headers = socialUserManager.getAuthHeader(socialUser);
                content = editText.getText().toString();
                // Only an empty field is skipped; whitespace-only text is not empty and is posted
                // as is.
                if (!content.isEmpty()) {
                    String urlEnd = getString(R.string.api_social_feed_comments);
                    final String api = getString(R.string.social_api_url);
                    final Rest.Builder builder = new Rest.Builder(getActivity(), api + urlEnd, getAppId());
                    builder.headers(headers);
                    builder.method("POST");
                    JSONObject body = new JSONObject();
                    try {
                        body.put("content", content);
                        body.put("post_id", feedItem.getId());
                        // If building the JSON fails, the request is still sent, without a body.
                        builder.body(body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The field is cleared as soon as the request is queued, not on success, so
                    // text rejected with a 403 is not restored.
                    restRequest(builder, getTag(), REQUEST_POST_COMMENT);
                    // Reset the text content in the EditText and notify any changes that occurred
                    editText.setText("");
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Style the EditText.
     *
     * @param editText the edit text that needs to be styled
     * @param design   the design helper
     * @param hint     the value of the hint that the edit text displays by default
     */
    private void styleEditText(APSMaterialEditText editText, final JsonHelper.DesignHelper design, final String hint) {
        // All text, hint, label and line colours come from the design's input-text colour except
        // the underline, which uses the input-background colour.
        editText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        editText.setFontStyle(design.getContent().getFonts().getText().getName());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, design.getContent().getFonts().getText().getSize());
        editText.setFloatingLabelTextColor(Color.parseColor(design.getContent().getColors().getInputText()));
        editText.setFloatingLabelText(hint);
        editText.setHint(hint);

        editText.setHintTextColor(Color.parseColor(design.getContent().getColors().getInputText()));
        editText.setUnderlineColor(Color.parseColor(design.getContent().getColors().getInputBackground()));
        editText.setBaseColor(Color.parseColor(design.getContent().getColors().getInputText()));
        editText.setPrimaryColor(Color.parseColor(design.getContent().getColors().getInputText()));
        editText.setTextColor(Color.parseColor(design.getContent().getColors().getInputText()));
    }

    /**
     * Display the dialog allowing the user to resend the verification email.
     */
    private void showResendDialog() {
        // To avoid duplicate dialog / NPE
        if (alertDialogVerify == null || !alertDialogVerify.isShowing()) {
            // A new dialog view is inflated on every call, so each showing starts from the
            // layout's initial state.
            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            final View v = LayoutInflater.from(getActivity()).inflate(R.layout.msocial_verify_resend, null);

            alertBuilder.setView(v);
            // Not cancelable: only the exit button, the resend reply or onPause close it.
            alertBuilder.setCancelable(false);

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
            // The spinner's visibility comes from the layout; the resend click makes it visible
            // while the request runs.
            progressWheel.spin();

            RelativeLayout background = (RelativeLayout) v.findViewById(R.id.socialFeed_dialog_background);
            background.setBackgroundColor(Color.parseColor(design.getContent().getColors().getForeground()));

            CustomTextView tvBody = (CustomTextView) v.findViewById(R.id.socialFeed_dialog_body);
            tvBody.setColor(design.getContent().getColors().getText());
            tvBody.setFontProperties(design.getContent().getFonts().getText());
            tvBody.setText("You haven't verified your email, please check your inbox or resend the verification");

            CustomTextView tvTitle = (CustomTextView) v.findViewById(R.id.socialFeed_dialog_title);
            tvTitle.setColor(design.getContent().getColors().getTitle());
            tvTitle.setFontProperties(design.getContent().getFonts().getTitle());
            tvTitle.setText("Email not verified");

            // Both cards share one listener, which tells them apart by view id.
            buttonExit.setOnClickListener(onClickDialogListener);
            cvResend.setOnClickListener(onClickDialogListener);

            alertDialogVerify = alertBuilder.create();
            if (alertDialogVerify != null && alertDialogVerify.isShowing()) {
                alertDialogVerify.dismiss();
            }
            // The new dialog replaces the old reference, which the outer check found not showing.
            alertDialogVerify.show();
        }
    }

    // The listener of the different Views in the resend dialog
    View.OnClickListener onClickDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Exit only dismisses; the resend card swaps its label for the spinner and posts the
            // resend request, whose reply closes the dialog.
            switch (v.getId()) {
                case R.id.socialFeed_dialog_exit:
                    alertDialogVerify.dismiss();
                    break;
                case R.id.socialFeed_dialog_cvResend:
                    // v is the clicked resend card and findViewById searches only v and its
                    // descendants, so the label and spinner must sit inside that card in the
                    // layout.
                    v.findViewById(R.id.socialFeed_dialog_tvResend).setVisibility(View.INVISIBLE);
                    v.findViewById(R.id.socialFeed_dialog_spinner).setVisibility(View.VISIBLE);
                    String url = getString(R.string.social_api_url) + getString(R.string.api_social_endusers)
                            + getString(R.string.api_enduser_resend_verification);

                    SocialUser socialUser = getSocialUser();
                    final SocialUserManager userManager = new SocialUserManager(getActivity(), getAppId());
                    // The resend request is authorised with the current user's auth header, as the
                    // other user actions are.
                    Rest.Builder builder = new Rest.Builder(getActivity(), url, getAppId())
                            .method("POST")
                            .headers(userManager.getAuthHeader(socialUser));
                    restRequest(builder, getTag(), REQUEST_VERIFICATION_RESEND);

                default:
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        // The dialog is closed whenever the fragment pauses; a later 403 builds and shows a fresh
        // one.
        if (alertDialogVerify != null && alertDialogVerify.isShowing()) {
            alertDialogVerify.dismiss();
        }
        super.onPause();
    }

    /**
     * The stored user is read at each check, so a sign-in from any screen counts. A missing user
     * and a user of type "anonymous" both count as not logged in. In that case each
     * action opens the login screen instead of sending a request.
     */
    private boolean checkLogin() {
        SocialUser socialUser = getSocialUser();
        return socialUser != null && !socialUser.getType().equals("anonymous");
    }

    @Override
    public void showReportDialog(final SocialComment socialComment) {
        if (!checkLogin()) {
            openLogin("mode_login");
        } else {
            // The dialog is built with the comment's id and this fragment as target under
            // REQUEST_CODE_REPORT_DIALOG; this fragment implements ReportDialog.IReportDialog,
            // whose callbacks are onSendReport and onCancelReport below.
            ReportDialog reportDialog = ReportDialog.newInstance(socialComment.getId());
            reportDialog.setTargetFragment(this, REQUEST_CODE_REPORT_DIALOG);
            reportDialog.show(getFragmentManager(), ReportDialog.TAG);
        }
    }

    @Override
    public void onSendReport(final Report report) {
        // No login check here; showReportDialog already sends logged-out users to login before the
        // dialog can open.
        SocialUser socialUser = getSocialUser();
        final SocialUserManager socialUserManager = new SocialUserManager(getActivity(), getAppId());
        // The comment id goes into the query string, e.g. id 7 ends the URL with "?id=7", and the
        // reason goes in a JSON body {"reason": ...}.
        String urlEnd = getString(R.string.api_social_feed_comments) + getString(R.string.api_social_post_report_comment)
                + "?id=" + report.getComment_id();
        String api = getString(R.string.social_api_url);
        Rest.Builder restBuilder = new Rest.Builder(getActivity(), api + urlEnd, getAppId())
                .method("POST")
                .headers(socialUserManager.getAuthHeader(socialUser));
        restBuilder.method("POST");
        JSONObject body = new JSONObject();
        try {
            body.put("reason", report.getReason());
            restBuilder.body(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply lands in the REQUEST_SEND_REPORT case, which only shows a snackbar.
        restRequest(restBuilder, getTag(), REQUEST_SEND_REPORT);
    }

    @Override
    public void onCancelReport() {
        // Cancelling only logs; no request is sent and nothing on screen changes.
        Log.d(TAG, "Reporting cancelled by user");
    }
}
