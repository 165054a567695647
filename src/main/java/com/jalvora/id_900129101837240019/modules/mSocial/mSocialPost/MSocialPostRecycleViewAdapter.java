/*
 * Displays one social post and its comments in a RecyclerView: position 0 is a header bound to the
 * SocialFeedItem, positions 1 through the comment count hold one SocialComment each, and a final
 * footer closes the list. The header draws the post text, image, app logo, like and comment counts
 * and up to two liker names, all styled from the application's design colors and fonts. Tapping
 * the heart flips the like on the shared SocialFeedItem at once, hands a POST or DELETE request to
 * the host through ICommentRequests, and rebinds position 0 to redraw it. Comment rows send remove
 * and report taps to the same ICommentRequests. Attach and detach callbacks swap the header's
 * progress wheel with its like and comment row.
 */
package com.jalvora.id_900129101837240019.modules.mSocial.mSocialPost;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSImageView;
import com.jalvora.id_900129101837240019.application.util.ImagesHelper;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Units;
import com.jalvora.id_900129101837240019.application.util.Util;
import com.jalvora.id_900129101837240019.application.util.asBmpHandler.ASBMP;
import com.jalvora.id_900129101837240019.application.util.asBmpHandler.ASBmpHandler;
import com.jalvora.id_900129101837240019.enduser.SocialActivity;
import com.jalvora.id_900129101837240019.enduser.SocialUser;
import com.jalvora.id_900129101837240019.enduser.SocialUserManager;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;
import com.jalvora.id_900129101837240019.modules.mSocial.mSocialFeed.SocialFeedItem;
import com.jalvora.id_900129101837240019.modules.mSocial.mSocialFeed.SocialLikeItem;
import com.jalvora.id_900129101837240019.networking.Rest;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSocialPostRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public static final String TAG = MSocialPostRecycleViewAdapter.class.getSimpleName();
    /**
     * Target image width, set in the constructor. It is used to pick a URL from the post's image
     * list and, after dpToPx, as the decode size for both the post image and the logo.
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * Highest position that has run the fade-in. Starting at -1 lets position 1, the first
     * comment, animate on its first bind.
     */
    private int lastPosition = -1;
    private ApplicationSpottr applicationContext;
    /**
     * Stored by reference and not copied. Its size drives getItemCount and the mapping of
     * positions to comments.
     */
    private List<SocialComment> commentsList;
    /**
     * The post shown in the header. LikeOnClickListener changes its liked flag, like count and
     * like items in place, and HolderComment compares comment post ids against its id.
     */
    private SocialFeedItem feedItem;
    private ICommentRequests iCommentRequests;
    /**
     * Supplies only the foreground color painted behind the header and behind the comment rows;
     * every other color and font comes from the application's design helper.
     */
    private JsonHelper.Content designContentHelper;
    private String appID;
    private Context context;

    public MSocialPostRecycleViewAdapter(ICommentRequests iCommentRequests, SocialFeedItem feedItem,
                                         List<SocialComment> socialComments, JsonHelper.Content designContentHelper,
                                         Context context, String appID) {
        this.iCommentRequests = iCommentRequests;
        this.feedItem = feedItem;
        this.commentsList = socialComments;
        this.applicationContext = (ApplicationSpottr) context.getApplicationContext();
        this.designContentHelper = designContentHelper;
        this.context = context;
        this.appID = appID;

        // dpToPx is applied to the screen width and the result is compared with 700. Below that,
        // the raw screen width becomes imageWidth; otherwise imageWidth is 700 passed through
        // pxToDp.
        boolean isScreenSmall = Units.dpToPx(context, Units.getScreenSize(context).getX()) < 700;

        this.imageWidth = isScreenSmall ? Units.getScreenSize(context).getX() : Units.pxToDp(context, 700);

        // imageHeight does not depend on the screen: it is always 502 passed through pxToDp.
        this.imageHeight = Units.pxToDp(context, 502);
    }


    /**
     * The first attach of a header hides the like and comment row behind the progress wheel.
     * RecyclerView binds a holder before attaching it, so this runs after the showBottomHeader
     * call in onBindViewHolder, and the wheel stays until the header is bound again or detached.
     * The initialized flag stops later attaches of the same holder from hiding the row again.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof HolderHeader && !((HolderHeader) holder).initialized) {
            ((HolderHeader) holder).hideBottomHeader();
            ((HolderHeader) holder).initialized = true;
        }
    }

    /**
     * Detaching restores the like and comment row and marks the holder initialized. A header that
     * is detached before its first attach therefore never has its row hidden by
     * onViewAttachedToWindow.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof HolderHeader) {
            ((HolderHeader) holder).showBottomHeader();
            ((HolderHeader) holder).initialized = true;
        }
    }

    /**
     * View types come from getItemViewType: 1 inflates the post header, 2 a comment row, and any
     * other value, in practice 3, the footer.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;
        switch (viewType) {
            case 1://header
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msocialpostheader, parent, false);

                holder = new HolderHeader(itemView);
                break;
            case 2://comments normal
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msocialcomment, parent, false);
                holder = new HolderComment(itemView);
                break;
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
                holder = new HolderFooter(itemView);
                break;
        }

        return holder;
    }

    /**
     * Maps positions onto the three row kinds. With 3 comments the count is 5: position 0 returns
     * 1, positions 1 to 3 return 2, and position 4, equal to size + 1, returns 3.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return 1;
        } else if (position >= commentsList.size() + 1) {
            return 3;
        } else
            return 2;
    }

    /**
     * The branches mirror getItemViewType, so each cast matches the holder created for that
     * position. Comments sit one slot after the header, hence position - 1. Only comment rows get
     * the fade-in.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position <= 0) {
            HolderHeader head = (HolderHeader) holder;
            // Restores the like and comment row on every rebind, including the one triggered by
            // notifyItemChanged(0) after a like tap.
            head.showBottomHeader();
            head.bindItem(feedItem);
        } else if (position >= commentsList.size() + 1) {
            HolderFooter footer = (HolderFooter) holder;
            footer.bindItem();
        } else if (commentsList != null && commentsList.size() != 0) {
            SocialComment comment = commentsList.get(position - 1);
            HolderComment cHolder = (HolderComment) holder;
            cHolder.bindItem(comment);
            setAnimation(cHolder.itemView, position);
        }

    }

    /**
     * lastPosition only grows, so each position fades in the first time it is bound while
     * scrolling down. With lastPosition at 4, binding 3 again on the way up does nothing, while
     * binding 5 animates and raises lastPosition to 5.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * One header and one footer surround the comments. With an empty list the count is 2, and only
     * the header and the footer are shown.
     */
    @Override
    public int getItemCount() {
        return commentsList.size() + 2;
    }


    /**
     * Holds the views of the post header. bindItem fills them from a SocialFeedItem, and the
     * adapter's attach and detach callbacks swap the progress wheel with the like and comment row.
     */
    public class HolderHeader extends RecyclerView.ViewHolder {

        public View divider1, divider2, divider3;
        public CustomTextView author, text, when, likes, comments, dateLastComment, likers, txtLikers, txtComments;
        public APSImageView image, logo;
        public View background;
        public IonIconsTextView like, commentsImage;
        public ProgressWheel progressBar;
        /**
         * Set by the first attach or detach, so onViewAttachedToWindow calls hideBottomHeader at
         * most once per holder.
         */
        public boolean initialized;

        public HolderHeader(View view) {
            super(view);
            divider1 = view.findViewById(R.id.socialPost_divider1);
            divider2 = view.findViewById(R.id.socialPost_divider2);
            divider3 = view.findViewById(R.id.socialPost_divider3);

            author = (CustomTextView) view.findViewById(R.id.socialPost_author);
            text = (CustomTextView) view.findViewById(R.id.socialPost_bodyText);
            when = (CustomTextView) view.findViewById(R.id.socialPost_createdAt);
            background = view.findViewById(R.id.socialPost_paintForegroundColor);
            image = (APSImageView) view.findViewById(R.id.socialPost_image);
            logo = (APSImageView) view.findViewById(R.id.socialPost_logo);
            like = (IonIconsTextView) view.findViewById(R.id.socialPost_like);
            likes = (CustomTextView) view.findViewById(R.id.socialPost_likesText);
            commentsImage = (IonIconsTextView) view.findViewById(R.id.socialPost_commentsImage);
            txtComments = (CustomTextView) view.findViewById(R.id.socialPost_txtComments);
            comments = (CustomTextView) view.findViewById(R.id.socialPost_comments);
            dateLastComment = (CustomTextView) view.findViewById(R.id.socialPost_dateLastComment);
            likers = (CustomTextView) view.findViewById(R.id.socialPost_likers);
            txtLikers = (CustomTextView) view.findViewById(R.id.socialPost_textLikers);
            progressBar = (ProgressWheel) view.findViewById(R.id.socialPost_progressHeader);
            // Color.parseColor throws IllegalArgumentException for an unparsable string, so the
            // design background and detail colors must be valid color strings before any header is
            // created.
            progressBar.setRimColor(Color.parseColor(applicationContext.getDesignHelper().getContent().getColors().getBackground()));
            progressBar.setBarColor(Color.parseColor(applicationContext.getDesignHelper().getContent().getColors().getDetail()));
            initialized = false;

        }

        /**
         * Leaves only the progress wheel in the lower part of the header by hiding the heart, like
         * count, liker names, comment count and comment icon. showBottomHeader is its exact
         * inverse, and neither touches dateLastComment.
         */
        public void hideBottomHeader() {
            progressBar.setVisibility(View.VISIBLE);
            like.setVisibility(View.GONE);
            likes.setVisibility(View.GONE);
            txtLikers.setVisibility(View.GONE);
            likers.setVisibility(View.GONE);
            txtComments.setVisibility(View.GONE);
            comments.setVisibility(View.GONE);
            commentsImage.setVisibility(View.GONE);
        }

        public void showBottomHeader() {
            progressBar.setVisibility(View.GONE);
            txtLikers.setVisibility(View.VISIBLE);
            like.setVisibility(View.VISIBLE);
            likes.setVisibility(View.VISIBLE);
            likers.setVisibility(View.VISIBLE);
            txtComments.setVisibility(View.VISIBLE);
            comments.setVisibility(View.VISIBLE);
            commentsImage.setVisibility(View.VISIBLE);
        }



            /*
            Bind the item to the view of the header
         */
        public void bindItem(final SocialFeedItem feedItem) {

            // This runs again after every like tap. The URL tags below keep a repeat bind from
            // reloading images, while texts, colors and listeners are all set again each time.
            itemView.setTag(feedItem);

            // The divider color is computed from the design background and foreground colors with
            // a fraction of 0.2f and shared by all three dividers.
            int dividerColor = Util.getFractionBetweenColors(applicationContext.getDesignHelper().getContent().getColors().getBackground(),
                    applicationContext.getDesignHelper().getContent().getColors().getForeground(), 0.2f);

            divider1.setBackgroundColor(dividerColor);
            divider2.setBackgroundColor(dividerColor);
            divider3.setBackgroundColor(dividerColor);


            JSONArray imageURLs = feedItem.getImageURLs();

            if (imageURLs != null && imageURLs.length() > 0) {
                image.setVisibility(View.VISIBLE);
                ImagesHelper ih = new ImagesHelper();
                // ImagesHelper chooses one URL from the list for the target imageWidth and
                // imageHeight.
                String imageURL = ih.getAppropriateURL(imageWidth, imageHeight, imageURLs, true);
                String imgURL = (String) image.getTag();

                // The image view's tag holds the last URL requested for it, so a rebind with the
                // same URL, as after a like tap, starts no new load.
                if (TextUtils.isEmpty(imgURL) || !imgURL.equals(imageURL)) {
                    // Requests the bitmap with FILL_WIDTH_HEIGHT scaling at imageWidth by
                    // imageHeight, converted with dpToPx, and delivered into the image view.
                    ASBmpHandler.Builder builder =
                            new ASBmpHandler.Builder(context, appID)
                                    .withUrl(imageURL)
                                    .setImageScaling(ASBMP.FILL_WIDTH_HEIGHT)
                                    .withDimensions(Units.dpToPx(context, imageWidth), Units.dpToPx(context, imageHeight))
                                    .intoImageView(image);
                    image.setTag(imageURL);
                    builder.build();

                }
            } else {
                image.setVisibility(View.GONE);
            }

            // The logo comes from the application's design icon, not from the post. It uses the
            // same tag check as the post image, so it loads once per holder unless the icon URL
            // changes, and it is decoded at the same size as the post image.
            String iconURL = applicationContext.getDesignHelper().getIcon().getUrl();
            if (!TextUtils.isEmpty(iconURL)) {
                String logoURLOld = (String) logo.getTag();
                if (TextUtils.isEmpty(logoURLOld) || !logoURLOld.equals(iconURL)) {
                    ASBmpHandler.Builder builder =
                            new ASBmpHandler.Builder(context, appID)
                                    .withUrl(iconURL)
                                    .setImageScaling(ASBMP.FILL_WIDTH_HEIGHT)
                                    .withDimensions(Units.dpToPx(context, imageWidth), Units.dpToPx(context, imageHeight))
                                    .intoImageView(logo);
                    logo.setTag(iconURL);
                    builder.build();
                }
            } else {
                logo.setVisibility(View.GONE);
            }

            author.setText(feedItem.getAuthor());
            author.setFontProperties(applicationContext.getDesignHelper().getContent().getFonts().getSubtitle());
            author.setColor(applicationContext.getDesignHelper().getContent().getColors().getSubtitle());
            Date now = new Date();
            // FORMAT_ABBREV_RELATIVE asks DateUtils for the abbreviated relative wording, measured
            // against the single now taken above.
            CharSequence formatedDate = DateUtils.getRelativeTimeSpanString(feedItem.getCreatedAt().getTime(),
                    now.getTime(), DateUtils.FORMAT_ABBREV_RELATIVE);
            when.setText(formatedDate.toString());
            when.setFontProperties(applicationContext.getDesignHelper().getContent().getFonts().getDetail());
            when.setColor(applicationContext.getDesignHelper().getContent().getColors().getDetail());
            text.setText(feedItem.getDescription());
            text.setFontProperties(applicationContext.getDesignHelper().getContent().getFonts().getText());
            text.setColor(applicationContext.getDesignHelper().getContent().getColors().getText());

            //like buttons and infos: update view
            if (feedItem.isLiked()) {
                like.setText(context.getString(R.string.ion_ios_heart));

            } else {
                like.setText(context.getString(R.string.ion_ios_heart_outline));
            }
            // A new listener is attached on each bind. It reads the adapter's feedItem field,
            // which onBindViewHolder also passes in here, so both refer to the same post.
            like.setOnClickListener(new LikeOnClickListener());
            like.setTextColor(Color.parseColor(applicationContext.getDesignHelper().getContent().getColors().getText()));

            // Chooses the wording. 0 shows the Like label and 1 shows the oneLike string. Any
            // other value, negative included, shows the number followed by a space and the likes
            // string, so 7 gives "7 " plus that string.
            switch (feedItem.getLikes()) {
                case 0:
                    likes.setText(R.string.Like);
                    break;
                case 1:
                    likes.setText(R.string.oneLike);
                    break;
                default:
                    likes.setText(feedItem.getLikes() + " " + context.getString(R.string.likes));
                    break;
            }
            likes.setFontProperties(applicationContext.getDesignHelper().getContent().getFonts().getText());
            likes.setColor(applicationContext.getDesignHelper().getContent().getColors().getText());
            commentsImage.setTextColor(Color.parseColor(applicationContext.getDesignHelper().getContent().getColors().getText()));

            // Uses the same three-way wording, driven by the comment count stored on the post,
            // which is not derived from commentsList.
            switch (feedItem.getComments()) {
                case 0:

                    comments.setText(R.string.Comment);
                    break;
                case 1:

                    comments.setText(R.string.oneComment);
                    break;
                default:
                    comments.setText(feedItem.getComments() + " " + context.getString(R.string.comments));
                    break;
            }
            comments.setFontProperties(applicationContext.getDesignHelper().getContent().getFonts().getText());
            comments.setColor(applicationContext.getDesignHelper().getContent().getColors().getText());

            // Reuses now from above, so both relative times are measured against the same instant.
            CharSequence formatedUpdateDate = DateUtils.getRelativeTimeSpanString(feedItem.getDateLastComment().getTime(),
                    now.getTime(), DateUtils.FORMAT_ABBREV_RELATIVE);
            dateLastComment.setText(formatedUpdateDate);
            dateLastComment.setFontProperties(applicationContext.getDesignHelper().getContent().getFonts().getDetail());
            dateLastComment.setColor(applicationContext.getDesignHelper().getContent().getColors().getDetail());

            // Collecting into a set drops repeated and null usernames, so the count below is of
            // distinct likers. HashSet iteration order is unspecified, so which two names are
            // printed does not follow the order of the like items.
            Set<String> authors = new HashSet<>();

            for (SocialLikeItem item : feedItem.getSocialLikeItems()) {
                if (item.getUsername() != null) {
                    authors.add(item.getUsername());
                }
            }


            txtLikers.setFontProperties(applicationContext.getDesignHelper().getContent().getFonts().getSubtitle());
            txtLikers.setColor(applicationContext.getDesignHelper().getContent().getColors().getSubtitle());

            likers.setFontProperties(applicationContext.getDesignHelper().getContent().getFonts().getText());
            likers.setColor(applicationContext.getDesignHelper().getContent().getColors().getText());

            // Shows at most two names and then the rest as a count. With 4 distinct likers it
            // reads "a, b & 2 more", and with 2 it reads "a, b". With no liker it is empty.
            likers.setText("");
            // With 3 distinct likers the loop appends a, ", " and b, leaving index at 2, and the
            // tail reads " & 1 more". With a single liker the comma is skipped because
            // it.hasNext() is false.
            if (authors.size() > 0) {
                Iterator<String> it = authors.iterator();
                int index = 0;
                while (it.hasNext() && index < 2) {
                    likers.append(it.next());
                    if (index < 1 && it.hasNext())
                        likers.append(", ");
                    index++;
                }
                if (authors.size() > 2) {
                    likers.append(" & " + (authors.size() - index) + " more");
                }
            }
            // background is null-checked because findViewById can return null for this id. Its
            // color comes from designContentHelper rather than from the application design helper.
            if (background != null) {
                background.setBackgroundColor(Color.parseColor(designContentHelper.getColors().getForeground()));
            }

            txtComments.setFontProperties(applicationContext.getDesignHelper().getContent().getFonts().getSubtitle());
            txtComments.setColor(applicationContext.getDesignHelper().getContent().getColors().getSubtitle());


        }

    }

    /**
     * Handles taps on the header heart. After the login check it builds the likes request, flips
     * the post's like state and count locally, updates the like items to match, passes a POST or
     * DELETE to the host fragment, and rebinds the header.
     */
    public class LikeOnClickListener implements View.OnClickListener {
        /**
         * Built anew on each tap and handed to the fragment together with a request code.
         */
        private Rest.Builder likesbuilder;
        @Override
        public void onClick(View v) {
            // Without a signed-in user checkLogin opens the login screen and nothing is sent.
            if (!checkLogin()) return;
            SocialUserManager manager = new SocialUserManager(context, appID);
            SocialUser user = manager.getCurrentUser();
            // The auth header values are taken from the current user and attached to the request
            // as its headers.
            ContentValues values = manager.getAuthHeader(user);

            manager = new SocialUserManager(context, appID);
            user = manager.getCurrentUser();


            // The endpoint is the social API base string joined to the likes path, both read from
            // resources. The request is built with the application helper id and carries the post
            // id as post_id in a JSON body.
            String url = context.getString(R.string.social_api_url) + context.getString(R.string.api_social_feed_likes);
            likesbuilder = new Rest.Builder(context, url, applicationContext.getHelper().getId());
            likesbuilder.headers(values);
            JSONObject body = new JSONObject();
            try {
                body.put("post_id", feedItem.getId());
                likesbuilder.body(body);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The local state changes before any response exists. Tapping an unliked post with 4
            // likes sets liked to true and the count to 5, and the header redraws with those
            // values at once.
            feedItem.setLiked(!feedItem.isLiked());

            int likes = feedItem.getLikes();
            if (feedItem.isLiked()) {
                likes = likes + 1;
            } else {
                likes = likes - 1;
            }
            feedItem.setLikes(likes);

            // Only iCommentRequests is cast to MSocialPostFragment, so any other implementation of
            // ICommentRequests throws ClassCastException here.
            switch (feedItem.isLiked() ? 1 : 0) {
                case 0:
                    feedItem.setLikes(likes);
                    // Removes every like whose username equals the user's username. Each like
                    // item must have a non-null username here, unlike the header, which skips null
                    // names.
                    Iterator<SocialLikeItem> it = feedItem.getSocialLikeItems().iterator();
                    while (it.hasNext()) {
                        SocialLikeItem item = it.next();
                        if (item.getUsername().equals(user.getUserName()))
                            it.remove();
                    }
                    // DELETE shares the URL, headers and post_id body with the like request. Only
                    // the method and the REQUEST_DELETE_LIKE code differ.
                    likesbuilder.method("DELETE");
                    ((MSocialPostFragment) iCommentRequests).restRequestFromAdapter(likesbuilder, MSocialPostFragment.REQUEST_DELETE_LIKE);
                    break;
                case 1:
                    feedItem.setLikes(likes);
                    // The new like item gets an empty first value plus the user's username and
                    // display name, so this user appears among the likers after the rebind.
                    SocialLikeItem newItem = new SocialLikeItem("", user.getUserName(), user.getDisplayName());
                    feedItem.addSocialLikeItem(newItem);
                    likesbuilder.method("POST");
                    ((MSocialPostFragment) iCommentRequests).restRequestFromAdapter(likesbuilder, MSocialPostFragment.REQUEST_POST_LIKE);
                    break;
            }

            // Rebinds position 0, which runs showBottomHeader and bindItem again so the heart
            // icon, count and liker names show the change.
            notifyItemChanged(0);

        }
    }

    /**
     * Shows one comment with its author, text and relative time, plus a hidden menu of remove and
     * report buttons that a long press toggles.
     */
    public class HolderComment extends RecyclerView.ViewHolder {

        public CustomTextView author, text, when, txtReport, txtRemove;
        public ViewGroup longClickLayout;
        public View background;
        /**
         * Tracks whether the remove and report menu is visible. Each toggle flips this flag and
         * the menu's visibility together.
         */
        public boolean menuShown;

        public HolderComment(View view) {
            super(view);
            author = (CustomTextView) view.findViewById(R.id.socialPost_username);
            text = (CustomTextView) view.findViewById(R.id.socialPost_content);
            when = (CustomTextView) view.findViewById(R.id.socialPost_createdAt);
            longClickLayout = (ViewGroup) view.findViewById(R.id.social_post_comment_menu);
            txtRemove = (CustomTextView) longClickLayout.findViewById(R.id.social_post_txt_remove_comment);
            txtReport = (CustomTextView) longClickLayout.findViewById(R.id.social_post_txt_report_comment);
            background = view.findViewById(R.id.socialPost_paintForegroundColor);
        }

        /**
         * A null comment, or one whose post_id differs from the shown post, returns before any
         * view is set.
         */
        public void bindItem(final SocialComment comment) {


            if (comment != null) {

                // getPost_id() must not be null here, because equals is called on it.
                if (!comment.getPost_id().equals(feedItem.getId())) {
                    return;
                }
                author.setText(comment.getUsername());
                author.setFontProperties(applicationContext.getDesignHelper().getContent().getFonts().getSubtitle());
                author.setColor(applicationContext.getDesignHelper().getContent().getColors().getSubtitle());
                text.setText(comment.getContent());
                text.setFontProperties(applicationContext.getDesignHelper().getContent().getFonts().getText());
                text.setColor(applicationContext.getDesignHelper().getContent().getColors().getText());
                try {
                    Date now = new Date();
                    // The createdAt string is parsed with SocialComment's shared format. Flags of
                    // 0 give the unabbreviated relative wording. On ParseException the trace is
                    // printed, the time text is left unchanged, and the styling below still runs.
                    Date dateLastComment = SocialComment.simpleDateFormat.parse(comment.getCreatedAt());
                    CharSequence formatedUpdateDate = DateUtils.getRelativeTimeSpanString(dateLastComment.getTime(),
                            now.getTime(), 0);
                    when.setText(formatedUpdateDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                when.setFontProperties(applicationContext.getDesignHelper().getContent().getFonts().getDetail());
                when.setColor(applicationContext.getDesignHelper().getContent().getColors().getDetail());
                txtRemove.setFontProperties(applicationContext.getDesignHelper().getContent().getFonts().getButton());
                txtRemove.setBackgroundColor(Color.parseColor(applicationContext.getDesignHelper().getContent().getColors().getButtonBackground()));
                txtRemove.setColor(applicationContext.getDesignHelper().getContent().getColors().getButtonText());
                // Remove hands the comment to the host and leaves the menu's visibility unchanged.
                txtRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iCommentRequests.deleteComment(comment);

                    }
                });
                txtReport.setFontProperties(applicationContext.getDesignHelper().getContent().getFonts().getButton());
                txtReport.setBackgroundColor(Color.parseColor(applicationContext.getDesignHelper().getContent().getColors().getButtonBackground()));
                txtReport.setColor(applicationContext.getDesignHelper().getContent().getColors().getButtonText());
                // Report opens the host's dialog, then toggles the menu, which closes it when it
                // was open.
                txtReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iCommentRequests.showReportDialog(comment);
                        longClickLayout.setVisibility(menuShown ? View.GONE : View.VISIBLE);
                        menuShown = !menuShown;

                    }
                });
                // Returning true consumes the long press, so no regular click follows it.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickLayout.setVisibility(menuShown ? View.GONE : View.VISIBLE);
                        menuShown = !menuShown;
                        return true;
                    }
                });

                if (background != null) {
                    background.setBackgroundColor(Color.parseColor(designContentHelper.getColors().getForeground()));
                }
            }


        }
    }

    /**
     * Footer row for the last position. Its layout needs no data, so bindItem does nothing.
     */
    public class HolderFooter extends RecyclerView.ViewHolder {

        public HolderFooter(View view) {
            super(view);

        }

        public void bindItem() {

        }
    }

    /**
     * Login is requested, and false returned, when there is no user, the session is expired or
     * the user type is "anonymous".
     */
    private boolean checkLogin() {
        SocialUserManager manager = new SocialUserManager(context, appID);
        SocialUser user = manager.getCurrentUser();

        if (user == null || (user.isExpired()) || (user.getType().equals("anonymous"))) {

            // The login screen opens with the extra "mode" set to "mode_login". The caller stops
            // on false, so the tap has no other effect.
            Intent intent = new Intent(context, SocialActivity.class);
            intent.putExtra("mode", "mode_login");
            context.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Callbacks the hosting screen supplies: deleteComment for a comment's remove button and
     * showReportDialog for its report button.
     */
    interface ICommentRequests {
        void deleteComment(SocialComment comment);

        void showReportDialog(SocialComment comment);

    }
}
