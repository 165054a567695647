/*
 * Animates in-place changes to a social feed item's likes and comments counters by fading each
 * label and flipping its text about the X axis, swapping the old text for the new one while the
 * label is edge-on. The RecyclerView calls the record methods before and after layout to capture
 * each label's alpha and text, and then animateChange builds and starts the animation from those
 * two snapshots. A map keyed by view holder keeps the running animators so that a new change on
 * the same holder can pick up from the current phase, and so that endAnimations can jump every
 * running animation to its end.
 */
package com.jalvora.id_900129101837240019.modules.mSocial.graphics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvora.id_900129101837240019.modules.mSocial.mSocialFeed.SocialFeedRecyclerAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Changes reuse the same holder, so every change animation runs on one view rather than
 * cross-fading two.
 */
public class SocialFeedItemAnimator extends DefaultItemAnimator {

    /**
     * Holds at most one entry per holder: animateChange adds it, and the end listener of that
     * entry's overallAnim removes it.
     */
    private HashMap<RecyclerView.ViewHolder, AnimatorInfo> animatorMap = new HashMap<>();

    /**
     * Returning true makes oldHolder and newHolder the same instance in animateChange, which the
     * text flip depends on.
     */
    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        return true;
    }

    /**
     * Ending each child first jumps it to its final value, and the flip listeners then set the
     * post-layout text; ending overallAnim after that fires its listener, which dispatches the
     * per-holder finish.
     */
    @Override
    public void endAnimations() {
        // Iterate over a copy: ending overallAnim removes its entry from animatorMap
        Iterator<Map.Entry<RecyclerView.ViewHolder, AnimatorInfo>> iter = new HashMap<>(animatorMap).entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<RecyclerView.ViewHolder, AnimatorInfo> entry = iter.next();
            RecyclerView.ViewHolder holder = entry.getKey();
            // This clears only a legacy view Animation; the property animators are stopped by the
            // calls below.
            holder.itemView.clearAnimation();
            AnimatorInfo animatorInfo = entry.getValue();
            // isStarted also covers an animator that has started but is still in its start delay,
            // which isRunning does not report.
            if(animatorInfo.goFullAlphaTxtLikes.isRunning() || animatorInfo.goFullAlphaTxtLikes.isStarted()) {
                animatorInfo.goFullAlphaTxtLikes.end();
            }
            if(animatorInfo.goHalfAlphaTxtLikes.isRunning() || animatorInfo.goHalfAlphaTxtLikes.isStarted()) {
                animatorInfo.goHalfAlphaTxtLikes.end();
            }
            if(animatorInfo.goFullAlphaTxtComments.isRunning() || animatorInfo.goFullAlphaTxtComments.isStarted()) {
                animatorInfo.goFullAlphaTxtComments.end();
            }
            if(animatorInfo.goHalfAlphaTxtComments.isRunning() || animatorInfo.goHalfAlphaTxtComments.isStarted()) {
                animatorInfo.goHalfAlphaTxtComments.end();
            }
            if(animatorInfo.oldCommentsTextRotator.isRunning() || animatorInfo.oldCommentsTextRotator.isStarted()) {
                animatorInfo.oldCommentsTextRotator.end();
            }
            if(animatorInfo.newCommentsTextRotator.isRunning() || animatorInfo.newCommentsTextRotator.isStarted()) {
                animatorInfo.newCommentsTextRotator.end();
            }
            if(animatorInfo.oldLikesTextRotator.isRunning() || animatorInfo.oldLikesTextRotator.isStarted()) {
                animatorInfo.oldLikesTextRotator.end();
            }
            if(animatorInfo.newLikesTextRotator.isRunning() || animatorInfo.newLikesTextRotator.isStarted()) {
                animatorInfo.newLikesTextRotator.end();
            }
            if(animatorInfo.overallAnim.isRunning() || animatorInfo.overallAnim.isStarted()) {
                animatorInfo.overallAnim.end();
            }
        }
        // Reports the end of the whole batch once every holder has been dispatched individually.
        dispatchAnimationsFinished();
        super.endAnimations();
    }

    /**
     * Both snapshots capture the labels' current alpha and text, so animateChange can fade and
     * flip from the pre-layout state to the post-layout state.
     */
    @Override
    public ItemHolderInfo recordPreLayoutInformation(RecyclerView.State state, RecyclerView.ViewHolder viewHolder, int changeFlags, List<Object> payloads) {
        FeedHolderInfo feedHolderInfo = new FeedHolderInfo();
        feedHolderInfo.setFrom(viewHolder);
        return feedHolderInfo;
    }

    @Override
    public ItemHolderInfo recordPostLayoutInformation(RecyclerView.State state, RecyclerView.ViewHolder viewHolder) {
        FeedHolderInfo feedHolderInfo = new FeedHolderInfo();
        feedHolderInfo.setFrom(viewHolder);
        return feedHolderInfo;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, final RecyclerView.ViewHolder newHolder, ItemHolderInfo preInfo, ItemHolderInfo postInfo) {
        // These casts require a SocialFeedRecyclerAdapter.ViewHolder and the FeedHolderInfo
        // snapshots returned by the record methods; any other holder type throws
        // ClassCastException.
        final SocialFeedRecyclerAdapter.ViewHolder holder = (SocialFeedRecyclerAdapter.ViewHolder) newHolder;
        final FeedHolderInfo preFeedInfo = (FeedHolderInfo) preInfo;
        final FeedHolderInfo postFeedInfo = (FeedHolderInfo) postInfo;

        ObjectAnimator goFullAlphaTxtLikes = ObjectAnimator.ofFloat(holder.textLikes, "alpha", preFeedInfo.alphaLikes, 1f);
        ObjectAnimator goHalfAlphaTxtLikes = ObjectAnimator.ofFloat(holder.textLikes, "alpha", 1f, postFeedInfo.alphaLikes);
        AnimatorSet bgAnimTxtLikes = new AnimatorSet();
        // Runs the pre-layout alpha up to 1 first, then 1 to the post-layout alpha.
        bgAnimTxtLikes.playSequentially(goFullAlphaTxtLikes, goHalfAlphaTxtLikes);

        // At 90 degrees the label is edge-on and cannot be seen, so the second rotator, running
        // from -90 back to 0, shows the new text turning into view.
        ObjectAnimator oldLikesRotate = ObjectAnimator.ofFloat(holder.textLikes, View.ROTATION_X, 0, 90f);
        ObjectAnimator newLikesRotate = ObjectAnimator.ofFloat(holder.textLikes, View.ROTATION_X, -90f, 0f);
        // The text swap is tied to the first rotator: its start shows the pre-layout text and its
        // end shows the post-layout text, so the switch happens while the label is hidden.
        oldLikesRotate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.textLikes.setText(preFeedInfo.txtLikes);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                holder.textLikes.setText(postFeedInfo.txtLikes);
            }
        });
        AnimatorSet likesTextAnim = new AnimatorSet();
        likesTextAnim.playSequentially(oldLikesRotate, newLikesRotate);

        ObjectAnimator goFullAlphaTxtComments = ObjectAnimator.ofFloat(holder.textComments, "alpha", preFeedInfo.alphaComments, 1f);
        ObjectAnimator goHalfAlphaTxtComments = ObjectAnimator.ofFloat(holder.textComments, "alpha", 1f, postFeedInfo.alphaComments);
        AnimatorSet bgAnimTxtComments = new AnimatorSet();
        bgAnimTxtComments.playSequentially(goFullAlphaTxtComments, goHalfAlphaTxtComments);

        ObjectAnimator oldCommentsRotate = ObjectAnimator.ofFloat(holder.textComments, View.ROTATION_X, 0, 90f);
        ObjectAnimator newCommentsRotate = ObjectAnimator.ofFloat(holder.textComments, View.ROTATION_X, -90f, 0f);
        oldCommentsRotate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.textComments.setText(preFeedInfo.txtComments);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                holder.textComments.setText(postFeedInfo.txtComments);
            }
        });
        AnimatorSet commentsTextAnim = new AnimatorSet();
        commentsTextAnim.playSequentially(oldCommentsRotate, newCommentsRotate);

        AnimatorSet overallAnim = new AnimatorSet();
        // All four sequences start together, so the likes and comments labels fade and flip in
        // step.
        overallAnim.playTogether(bgAnimTxtLikes, bgAnimTxtComments, likesTextAnim, commentsTextAnim);
        // Ending here, whether normally, through end() or through cancel(), reports this holder
        // finished and drops its map entry.
        overallAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dispatchAnimationFinished(newHolder);
                animatorMap.remove(newHolder);
            }
        });

        // A stored entry means an earlier change on this holder is still animating, so the new
        // animators are positioned to continue from its progress instead of restarting.
        AnimatorInfo animatorInfo = animatorMap.get(newHolder);
        if(animatorInfo != null) {
            // Both flips start together with the same default duration, so the likes flip's phase
            // also stands for the comments flip.
            boolean firstHalf = animatorInfo.oldLikesTextRotator.isRunning();
            if(firstHalf) {
                // While still in the first half, each first-half animator takes over the old one's
                // elapsed time, and the second halves start from zero.
                goFullAlphaTxtLikes.setCurrentPlayTime(animatorInfo.goFullAlphaTxtLikes.getCurrentPlayTime());
                goFullAlphaTxtComments.setCurrentPlayTime(animatorInfo.goFullAlphaTxtComments.getCurrentPlayTime());
                oldLikesRotate.setCurrentPlayTime(animatorInfo.oldLikesTextRotator.getCurrentPlayTime());
                oldCommentsRotate.setCurrentPlayTime(animatorInfo.oldCommentsTextRotator.getCurrentPlayTime());
            }
            else {
                // Past the midpoint, each first half is set to its full duration and each
                // second-half rotator takes over the old elapsed time. For example, if the old
                // new-likes rotator had run 100 ms, the new one resumes 100 ms in, at the matching
                // angle.
                goFullAlphaTxtLikes.setCurrentPlayTime(animatorInfo.goFullAlphaTxtLikes.getDuration());
                goFullAlphaTxtComments.setCurrentPlayTime(animatorInfo.goFullAlphaTxtComments.getDuration());
                oldLikesRotate.setCurrentPlayTime(animatorInfo.oldLikesTextRotator.getDuration());
                newLikesRotate.setCurrentPlayTime(animatorInfo.newLikesTextRotator.getCurrentPlayTime());
                oldCommentsRotate.setCurrentPlayTime(animatorInfo.oldCommentsTextRotator.getDuration());
                newCommentsRotate.setCurrentPlayTime(animatorInfo.newCommentsTextRotator.getCurrentPlayTime());
                // Each fade-down starts from the old fade-up's last value, which is 1 once that
                // animator has finished, and it runs to the new post-layout alpha; its play time
                // is not carried over.
                goHalfAlphaTxtLikes.setFloatValues((Float) animatorInfo.goFullAlphaTxtLikes.getAnimatedValue(), postFeedInfo.alphaLikes);
                goHalfAlphaTxtComments.setFloatValues((Float) animatorInfo.goFullAlphaTxtComments.getAnimatedValue(), postFeedInfo.alphaComments);
            }
            // Cancelling fires the old end listener, which removes the map entry, so the new entry
            // must be put after this call or the old listener would delete it.
            animatorInfo.overallAnim.cancel();
            animatorMap.remove(newHolder);
        }
        animatorMap.put(newHolder
                ,new AnimatorInfo(overallAnim, goFullAlphaTxtLikes, goHalfAlphaTxtLikes
                        , goFullAlphaTxtComments, goHalfAlphaTxtComments, oldLikesRotate
                        , newLikesRotate, oldCommentsRotate, newCommentsRotate));
        overallAnim.start();
        // The animation runs from here and its end listener dispatches the finish, so no later
        // runPendingAnimations is asked for. The base class would take the reused holder as a
        // zero-offset move and dispatch a finish at once, letting the holder be recycled mid-flip.
        return false;
    }

    /**
     * Snapshot used as both preInfo and postInfo, adding the two labels' alpha and text to the
     * base holder info.
     */
    private class FeedHolderInfo extends ItemHolderInfo {
        float alphaLikes;
        float alphaComments;
        String txtLikes;
        String txtComments;

        @Override
        public ItemHolderInfo setFrom(RecyclerView.ViewHolder holder) {
            // For any other holder type the extra fields stay at 0 and null, and only the base
            // info is recorded.
            if(holder instanceof SocialFeedRecyclerAdapter.ViewHolder) {
                SocialFeedRecyclerAdapter.ViewHolder socialFeedHolder = (SocialFeedRecyclerAdapter.ViewHolder) holder;
                alphaLikes = socialFeedHolder.textLikes.getAlpha();
                alphaComments = socialFeedHolder.textComments.getAlpha();
                // These casts require each label's text to be a String; a styled CharSequence
                // would throw ClassCastException.
                txtLikes = (String) socialFeedHolder.textLikes.getText();
                txtComments = (String) socialFeedHolder.textComments.getText();
            }
            return super.setFrom(holder);
        }
    }

    /**
     * Keeps references to one change animation's parts so that a later animateChange can read
     * their play times and endAnimations can end them.
     */
    private class AnimatorInfo {

        public AnimatorInfo(Animator overallAnim, ObjectAnimator goFullAlphaTxtLikes
                , ObjectAnimator goHalfAlphaTxtLikes, ObjectAnimator goFullAlphaTxtComments
                , ObjectAnimator goHalfAlphaTxtComments, ObjectAnimator oldLikesTextRotator
                , ObjectAnimator newLikesTextRotator, ObjectAnimator oldCommentsTextRotator
                , ObjectAnimator newCommentsTextRotator) {
            this.overallAnim = overallAnim;
            this.goFullAlphaTxtLikes = goFullAlphaTxtLikes;
            this.goHalfAlphaTxtLikes = goHalfAlphaTxtLikes;
            this.goFullAlphaTxtComments = goFullAlphaTxtComments;
            this.goHalfAlphaTxtComments = goHalfAlphaTxtComments;
            this.oldLikesTextRotator = oldLikesTextRotator;
            this.newLikesTextRotator = newLikesTextRotator;
            this.oldCommentsTextRotator = oldCommentsTextRotator;
            this.newCommentsTextRotator = newCommentsTextRotator;
        }

        Animator overallAnim;
        ObjectAnimator goFullAlphaTxtLikes;
        ObjectAnimator goHalfAlphaTxtLikes;
        ObjectAnimator goFullAlphaTxtComments;
        ObjectAnimator goHalfAlphaTxtComments;
        ObjectAnimator oldLikesTextRotator;
        ObjectAnimator newLikesTextRotator;
        ObjectAnimator oldCommentsTextRotator;
        ObjectAnimator newCommentsTextRotator;
    }
}
