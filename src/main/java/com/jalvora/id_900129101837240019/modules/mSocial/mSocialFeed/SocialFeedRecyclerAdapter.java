/*
 * Shows a list of SocialFeedItems in a RecyclerView and styles each row from design settings. Each
 * row also loads the post image and app logo through ASBmpHandler and asks a GetStatsListener once
 * per item for its counts. The caller pushes counts back through updateStats, which changes the
 * item and rebinds its row. Clicks on a row or its like icon go to OnSocialItemClickListener with
 * the item stored in the row tag. The list passed in is shared with the caller, and getFeedItems
 * returns it, so outside changes need a notify call.
 */
package com.jalvora.id_900129101837240019.modules.mSocial.mSocialFeed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSImageView;
import com.jalvora.id_900129101837240019.application.util.ImagesHelper;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Units;
import com.jalvora.id_900129101837240019.application.util.Util;
import com.jalvora.id_900129101837240019.application.util.asBmpHandler.ASBMP;
import com.jalvora.id_900129101837240019.application.util.asBmpHandler.ASBmpHandler;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

public class SocialFeedRecyclerAdapter extends RecyclerView.Adapter<SocialFeedRecyclerAdapter.ViewHolder> {

    /**
     * Target row size, used to pick the image URL and, after dpToPx, as the pixel size to load
     * images at.
     */
    final int listItemWidth;
    final int listItemHeight;
    private OnSocialItemClickListener onSocialItemClickListener;
    private Context context;
    private ArrayList<SocialFeedItem> socialFeedItems;
    private JsonHelper.DesignHelper design;
    private GetStatsListener statsListener;
    private final String appID;
    public SocialFeedRecyclerAdapter(Context context, ArrayList<SocialFeedItem> socialFeedItems, JsonHelper.DesignHelper design, OnSocialItemClickListener onSocialItemClickListener, GetStatsListener statsListener, String appID) {
        this.socialFeedItems = socialFeedItems;
        this.onSocialItemClickListener = onSocialItemClickListener;
        this.statsListener = statsListener;
        this.design = design;
        this.appID = appID;
        this.context = context;

        // Small screens use the full screen width, larger ones a fixed item width
        boolean screenWidthLessThan700DP = Units.dpToPx(this.context, Units.getScreenSize(this.context).getX()) < 700;
        // Uses the screen's x size below the threshold and pxToDp(700) otherwise.
        listItemWidth = screenWidthLessThan700DP ? Units.getScreenSize(this.context).getX() : Units.pxToDp(this.context, 700);
        // Fixed height from pxToDp(502), whatever the screen size.
        listItemHeight =Units.pxToDp(this.context, 502);

    }






    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.socialfeed_list_item, parent, false);
        // The stored context is replaced by the parent's context at each holder creation; binding
        // uses it for strings and image loading.
        context = parent.getContext();
        return new ViewHolder(v, onSocialItemClickListener, statsListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SocialFeedItem feedItem = socialFeedItems.get(position);
        // The tag lets ViewHolder.onClick get the item for this row.
        holder.itemView.setTag(feedItem);
        holder.text.setFontProperties(design.getContent().getFonts().getText());
        holder.text.setColor(design.getContent().getColors().getText());


        holder.textAuthor.setFontProperties(design.getContent().getFonts().getSubtitle());
        holder.textAuthor.setColor(design.getContent().getColors().getSubtitle());

        if (feedItem.isLiked()) {
            holder.imageLiked.setText(context.getString(R.string.ion_ios_heart));
        } else {
            holder.imageLiked.setText(context.getString(R.string.ion_ios_heart_outline));
        }
        // Zero and counts above one use the number plus the plural string; exactly one uses the
        // single form, so 0 gives "0 " + likes and 1 gives oneLike.
        if (feedItem.getLikes() == 0 || feedItem.getLikes() > 1) {
            holder.textLikes.setText(feedItem.getLikes() + " " + context.getString(R.string.likes));
        } else {
            holder.textLikes.setText(context.getString(R.string.oneLike));
        }
        if (feedItem.getComments() == 0 || feedItem.getComments() > 1) {
            holder.textComments.setText(feedItem.getComments() + " " + context.getString(R.string.comments));
        } else {
            holder.textComments.setText(context.getString(R.string.oneComment));
        }

        // Color.parseColor throws IllegalArgumentException if the design color text is not a color
        // it can parse.
        holder.imageLiked.setTextColor(Color.parseColor(design.getContent().getColors().getText()));
        holder.imageComments.setTextColor(Color.parseColor(design.getContent().getColors().getText()));


        holder.textLikes.setFontProperties(design.getContent().getFonts().getText());
        holder.textLikes.setColor(design.getContent().getColors().getText());

        holder.textComments.setFontProperties(design.getContent().getFonts().getText());
        holder.textComments.setColor(design.getContent().getColors().getText());

        holder.textCreatedAt.setFontProperties(design.getContent().getFonts().getDetail());
        holder.textCreatedAt.setColor(design.getContent().getColors().getDetail());

        holder.textDateLastComment.setFontProperties(design.getContent().getFonts().getDetail());
        holder.textDateLastComment.setColor(design.getContent().getColors().getDetail());

        holder.paintForegroundColor.setBackgroundColor(Color.parseColor(design.getContent().getColors().getForeground()));

        // Divider color is taken at fraction 0.2f between the design background and foreground
        // colors.
        int colorFractionTransition = Util.getFractionBetweenColors(
                design.getContent().getColors().getBackground(),
                design.getContent().getColors().getForeground(),
                0.2f);
        holder.dividerOne.setBackgroundColor(colorFractionTransition);



        holder.textAuthor.setText(feedItem.getAuthor());
        // One "now" is shared by both relative times so the two labels use the same reference.
        Date todayDate = new Date();
        String relativeTime;


        // Abbreviated relative span such as minutes or hours ago; createdAt and dateLastComment
        // must both be non-null here.
        relativeTime = DateUtils.getRelativeTimeSpanString(
                feedItem.getCreatedAt().getTime(),
                todayDate.getTime(),
                DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        holder.textCreatedAt.setText(relativeTime);

        relativeTime = DateUtils.getRelativeTimeSpanString(
                feedItem.getDateLastComment().getTime(),
                todayDate.getTime(),
                DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        holder.textDateLastComment.setText(relativeTime);

        holder.text.setText(feedItem.getDescription());

        final JSONArray imageUrls = feedItem.getImageURLs();

        // A null or empty image array hides the image view for this row.
        if (imageUrls != null && imageUrls.length() > 0) {
            holder.image.setVisibility(View.VISIBLE);
            ImagesHelper imh = new ImagesHelper();

            String url = imh.getAppropriateURL(listItemWidth, listItemHeight, imageUrls, true);

            // Only reload the image when the view does not already show this URL
            String imgURL = (String) holder.image.getTag();
            // The view's tag holds the last URL loaded into it. A recycled view showing the same
            // URL skips reloading, and the tag is set before loading starts.
            if (TextUtils.isEmpty(imgURL) || !imgURL.equals(url)) {
                ASBmpHandler.Builder bmpHandler = new ASBmpHandler.Builder(context, appID)
                        .withUrl(url)
                        .setImageScaling(ASBMP.FILL_WIDTH_HEIGHT)
                        .withDimensions(Units.dpToPx(context, listItemWidth), Units.dpToPx(context, listItemHeight))
                        .intoImageView(holder.image);
                holder.image.setTag(url);
                bmpHandler.build();
            }
        } else {

            holder.image.setVisibility(View.GONE);
        }

        // The logo comes from the design, not the item, so every row loads the same URL and the
        // tag check usually skips reloading.
        final String logoUrl = design.getIcon().getUrl();
        if (!TextUtils.isEmpty(logoUrl)) {

            String logoURLOld = (String) holder.logo.getTag();
            if (TextUtils.isEmpty(logoURLOld) || !logoURLOld.equals(logoUrl)) {
                ASBmpHandler.Builder bmpHandler = new ASBmpHandler.Builder(context, appID)
                        .withUrl(logoUrl)
                        .setImageScaling(ASBMP.FILL_WIDTH_HEIGHT)
                        .withDimensions(Units.dpToPx(context, listItemWidth), Units.dpToPx(context, listItemHeight))
                        .intoImageView(holder.logo);
                holder.logo.setTag(logoUrl);
                bmpHandler.build();
            }
        } else {
            holder.logo.setVisibility(View.GONE);
        }


        // The flag is set right after the request, so scrolling back to this row does not ask
        // again; counts arrive later through updateStats.
        if(!feedItem.gotStats()){
            statsListener.getStats(feedItem.getId());
            feedItem.setGotStats(true);
        }
        // Rows whose holder was attached before show counts at full opacity; others stay dimmed at
        // 0.2 until attached.
        if(holder.initialized) {
            holder.textLikes.setAlpha(1.0f);
            holder.textComments.setAlpha(1.0f);
        } else {
            holder.textLikes.setAlpha(0.2f);
            holder.textComments.setAlpha(0.2f);
        }


    }

    /**
     * First attach keeps the counts dimmed and marks the holder initialized, so a later bind, such
     * as the one from updateStats, shows them at full opacity.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if(!holder.initialized){
            holder.textLikes.setAlpha(0.2f);
            holder.textComments.setAlpha(0.2f);
            holder.initialized = true;
        }
    }

    /**
     * Only holders never attached are dimmed again; initialized ones keep their alpha.
     */
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if(!holder.initialized) {
            holder.textLikes.setAlpha(0.2f);
            holder.textComments.setAlpha(0.2f);
        }
    }

    /**
     * Updates the first item whose id matches, rebinds that row and stops; no match leaves
     * everything unchanged. id must not be null.
     */
    public void updateStats(int commentCount, int likeCount, String id){
        for (int i = 0; i < socialFeedItems.size(); i++) {
            if(id.equals(socialFeedItems.get(i).getId())){

                socialFeedItems.get(i).setComments(commentCount);
                socialFeedItems.get(i).setLikes(likeCount);
                notifyItemChanged(i);
                break;
            }

        }

    }

    /**
     * Unlike updateStats, this does not stop at the first match: every item with the same id is
     * replaced and its row rebound.
     */
    public void updateItem(SocialFeedItem sfi) {
        for (int i = 0; i < socialFeedItems.size(); i++) {
            if(sfi.getId().equals(socialFeedItems.get(i).getId())) {
                socialFeedItems.set(i, sfi);
                notifyItemChanged(i);
            }
        }
    }
    /**
     * i must be within the list, or set throws IndexOutOfBoundsException.
     */
    public void updateItem(SocialFeedItem sfi, int i) {

        socialFeedItems.set(i, sfi);
        notifyItemChanged(i);
    }
    @Override
    public int getItemCount() {
        return socialFeedItems.size();
    }

    /**
     * Returns the same list the adapter shows, not a copy.
     */
    public ArrayList<SocialFeedItem> getFeedItems(){
        return socialFeedItems;
    }
    /**
     * Fields are filled by the generated binding when ButterKnife.bind runs; the constructor dims
     * the count labels and listens for clicks on the like icon and the whole row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public OnSocialItemClickListener onSocialClick;
        public GetStatsListener statsListener;
        boolean initialized;
        @BindView(R.id.socialFeed_bodyText)
        CustomTextView text;
        @BindView(R.id.socialFeed_author)
        CustomTextView textAuthor;
        @BindView(R.id.socialFeed_image)
        APSImageView image;
        @BindView(R.id.socialFeed_logo)
        APSImageView logo;
        @BindView(R.id.socialFeed_likes)
        IonIconsTextView imageLiked;
        @BindView(R.id.socialFeed_iconTextBubble)
        IonIconsTextView imageComments;
        @BindView(R.id.socialFeed_likesText)
        public CustomTextView textLikes;
        @BindView(R.id.socialFeed_comments)
        public CustomTextView textComments;
        @BindView(R.id.socialFeed_createdAt)
        CustomTextView textCreatedAt;
        @BindView(R.id.socialFeed_dateLastComment)
        CustomTextView textDateLastComment;

        @BindView(R.id.socialFeed_paintForegroundColor)
        View paintForegroundColor;
        @BindView(R.id.socialFeed_dividerOne)
        View dividerOne;

        public ViewHolder(View itemView, OnSocialItemClickListener onSocialClick, GetStatsListener statsListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            textLikes.setAlpha(0.2f);
            textComments.setAlpha(0.2f);


            this.onSocialClick = onSocialClick;
            this.statsListener = statsListener;
            imageLiked.setOnClickListener(this);

            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Row clicks are reported only when the root view has id socialFeed_itemRoot; clicks
            // from any other view id are ignored.
            switch (v.getId()) {

                case R.id.socialFeed_itemRoot: {
                    onSocialClick.onItemClick((SocialFeedItem) itemView.getTag());
                    break;
                }
                case R.id.socialFeed_likes: {
                    onSocialClick.onLikeClick((SocialFeedItem) itemView.getTag());
                    break;

                }
            }
        }

    }

    /**
     * Receives the item taken from the row tag for row and like-icon clicks.
     */
    public interface OnSocialItemClickListener {
        void onItemClick(SocialFeedItem socialItem);
        void onLikeClick(SocialFeedItem socialItem);

    }
    /**
     * Asked once per item with its id; the answer is expected back through updateStats.
     */
    public interface GetStatsListener {
        void getStats(String id);

    }
}
