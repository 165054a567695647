/*
 * Generated ButterKnife binding that looks up each view field of a
 * SocialFeedRecyclerAdapter.ViewHolder by its id in the row view, checking that the view has the
 * expected type. unbind sets those fields back to null and drops the holder, so the binding can be
 * cleared only once.
 */
package com.jalvora.id_900129101837240019.modules.mSocial.mSocialFeed;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSImageView;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;

public class SocialFeedRecyclerAdapter$ViewHolder_ViewBinding<T extends SocialFeedRecyclerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails with an exception naming the field if the id is absent from the source view
   * or has another type, so the layout must contain all twelve ids.
   */
  public SocialFeedRecyclerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.socialFeed_bodyText, "field 'text'", CustomTextView.class);
    target.textAuthor = Utils.findRequiredViewAsType(source, R.id.socialFeed_author, "field 'textAuthor'", CustomTextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.socialFeed_image, "field 'image'", APSImageView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.socialFeed_logo, "field 'logo'", APSImageView.class);
    target.imageLiked = Utils.findRequiredViewAsType(source, R.id.socialFeed_likes, "field 'imageLiked'", IonIconsTextView.class);
    target.imageComments = Utils.findRequiredViewAsType(source, R.id.socialFeed_iconTextBubble, "field 'imageComments'", IonIconsTextView.class);
    target.textLikes = Utils.findRequiredViewAsType(source, R.id.socialFeed_likesText, "field 'textLikes'", CustomTextView.class);
    target.textComments = Utils.findRequiredViewAsType(source, R.id.socialFeed_comments, "field 'textComments'", CustomTextView.class);
    target.textCreatedAt = Utils.findRequiredViewAsType(source, R.id.socialFeed_createdAt, "field 'textCreatedAt'", CustomTextView.class);
    target.textDateLastComment = Utils.findRequiredViewAsType(source, R.id.socialFeed_dateLastComment, "field 'textDateLastComment'", CustomTextView.class);
    // These two are bound as plain Views, so no type check is made.
    target.paintForegroundColor = Utils.findRequiredView(source, R.id.socialFeed_paintForegroundColor, "field 'paintForegroundColor'");
    target.dividerOne = Utils.findRequiredView(source, R.id.socialFeed_dividerOne, "field 'dividerOne'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;
    target.textAuthor = null;
    target.image = null;
    target.logo = null;
    target.imageLiked = null;
    target.imageComments = null;
    target.textLikes = null;
    target.textComments = null;
    target.textCreatedAt = null;
    target.textDateLastComment = null;
    target.paintForegroundColor = null;
    target.dividerOne = null;

    // Dropping the holder reference marks the binding as cleared.
    this.target = null;
  }
}
