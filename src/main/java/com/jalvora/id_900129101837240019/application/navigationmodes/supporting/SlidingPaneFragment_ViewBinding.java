/*
 * Binds the three views SlidingPaneFragment declares with BindView: the constructor finds each in
 * the inflated layout by id and assigns it to the fragment's field, failing if a view is missing
 * or of another type. unbind clears the fields and the target.
 */
package com.jalvora.id_900129101837240019.application.navigationmodes.supporting;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSImageView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;

public class SlidingPaneFragment_ViewBinding<T extends SlidingPaneFragment> implements Unbinder {
  protected T target;

  public SlidingPaneFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listViewDrawer, "field 'mListView'", ListView.class);
    target.mBackgroundImageView = Utils.findRequiredViewAsType(source, R.id.imageViewBGDrawer, "field 'mBackgroundImageView'", APSImageView.class);
    target.tvSettings = Utils.findRequiredViewAsType(source, R.id.faSettings, "field 'tvSettings'", IonIconsTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mBackgroundImageView = null;
    target.tvSettings = null;

    this.target = null;
  }
}
