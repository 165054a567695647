/*
 * ButterKnife view binding for MSocialFeedFragment. The constructor finds the recycler view and
 * the root frame by id in the given view and assigns them to the fragment, failing if either is
 * missing or of the wrong type. unbind clears both fields and then the target, so a second call
 * throws.
 */
package com.jalvora.id_900129101837240019.modules.mSocial.mSocialFeed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.id_900129101837240019.R;

public class MSocialFeedFragment_ViewBinding<T extends MSocialFeedFragment> implements Unbinder {
  protected T target;

  public MSocialFeedFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerViewSocialFeed = Utils.findRequiredViewAsType(source, R.id.socialFeed_recyclerView, "field 'recyclerViewSocialFeed'", RecyclerView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.socialFeed_root, "field 'root'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerViewSocialFeed = null;
    target.root = null;

    this.target = null;
  }
}
