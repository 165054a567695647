/*
 * Drives a navigation drawer: a list of menu entries with an optional logo header, a background
 * and divider colored from the app's design settings, and a settings icon that opens a popup menu.
 * updateMenuItems must run after onCreateView has bound the views and before
 * updateSettingsMenuItems, because it assigns the designHelper the latter reads. The selected
 * entry lives in the adapter's selected index and is mirrored as the checked list row, shifted by
 * the header count. Selections reach the host activity through SlidingPaneCallbacks, captured on
 * attach. The inflated view is kept on a retained instance and reused across activity recreation.
 */
package com.jalvora.id_900129101837240019.application.navigationmodes.supporting;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.navigationmodes.MainActivityApplication;
import com.jalvora.id_900129101837240019.application.util.APSImageView;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Units;
import com.jalvora.id_900129101837240019.application.util.asBmpHandler.ASBMP;
import com.jalvora.id_900129101837240019.application.util.asBmpHandler.ASBmpHandler;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;

import java.util.ArrayList;

public class SlidingPaneFragment extends Fragment {
    @BindView(R.id.listViewDrawer)
    ListView mListView;
    @BindView(R.id.imageViewBGDrawer)
    APSImageView mBackgroundImageView;
    @BindView(R.id.faSettings)
    IonIconsTextView tvSettings;

    View v;
    PopupMenu popupMenu;
    SlidingPaneArrayAdapter adapter;
    private int index = -1;
    private int topPos;
    View childView;

    APSImageView mListViewHeaderImageView;

    private SlidingPaneCallbacks mCallbacks;

    private ArrayList<MenuItems> settingsMenuItems;

    JsonHelper.DesignHelper designHelper;
    JsonHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            int savedSelectedIndex = savedInstanceState.getInt(KEY_SELECTED_PANE_POSITION);
            selectItem(savedSelectedIndex, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(false);
    }

    /**
     * Returns -1 until updateMenuItems has created an adapter.
     */
    public int getSelectedIndex () {
        return adapter != null ? adapter.getSelectedIndex() : -1;
    }

    /**
     * Null when nothing is selected, so callers can test the result instead of checking the index.
     */
    public MenuItems getSelectedItem () {
        int index = getSelectedIndex();
        return index >= 0 ? adapter.getItem(index) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once per retained instance; on later calls it is reused. It must
        // first be detached from the previous activity's container, because a view with a parent
        // cannot be added to another.
        if (v == null) {
            setRetainInstance(true);
            v = inflater.inflate(R.layout.application_fragment_navigation_drawer, container, false);

            ButterKnife.bind(this, v);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // With the logo header present, list position 1 is adapter item 0, so one is
                    // subtracted to get a menu index.
                    selectItem((mListView.getHeaderViewsCount() > 0 ? position - 1 : position), true);
                }
            });
        } else {
            ViewGroup parentView = (ViewGroup) v.getParent();
            if (parentView != null) parentView.removeView(v);
        }

        // index and topPos are fields set in onSaveInstanceState and survive on the retained
        // instance; the bundle copies are not read back.
        if (index != -1) {
            mListView.setSelectionFromTop(index, topPos);
        }

        mListView.setItemChecked(-1, false);

        return v;
    }

    /**
     * Popup item ids are the MenuItems hash codes, and onMenuItemClickListener maps a click back
     * by comparing them, so both sides must use the same list.
     */
    public void updateSettingsMenuItems(ArrayList<MenuItems> settingsMenuItems) {
        this.settingsMenuItems = settingsMenuItems;

        popupMenu = new PopupMenu(getActivity(), tvSettings);
        Menu menu = popupMenu.getMenu();
        for (MenuItems item : settingsMenuItems) {
            menu.add(0, item.hashCode(), 0, item.getItemName());
        }
        ((MainActivityApplication) getActivity()).addProfileItem(menu);
        popupMenu.setOnMenuItemClickListener(onMenuItemClickListener);

        //set color for the settings icon
        tvSettings.setTextColor(Color.parseColor(designHelper.getMenu().getColors().getText()));
        tvSettings.setVisibility(View.VISIBLE);

        tvSettings.setOnClickListener(onClickListenerSettings);
    }

    View.OnClickListener onClickListenerSettings = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupMenu.show();
        }
    };

    PopupMenu.OnMenuItemClickListener onMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Profile entries added by the activity are handled there first; otherwise the first
            // settings item with a matching hash code is reported and all drawer rows are
            // unchecked.
            if (((MainActivityApplication) getActivity()).openProfile(menuItem)) return true;
            for (MenuItems m : settingsMenuItems) {
                if (m.hashCode() == (menuItem.getItemId())) {
                    deselectAllItems();
                    mCallbacks.onNavigationDrawerItemSelected(m);
                    break;
                }
            }
            return false;
        }
    };

    /**
     * Rebuilds the adapter, header and styling from the application's design data; callable again
     * whenever the menu changes.
     */
    public void updateMenuItems(ArrayList<MenuItems> menuItems) {
        boolean shouldSelect = false;
        // Only the first fill, when there was no adapter or it was empty, auto-selects item 0 at
        // the end.
        if (adapter == null || adapter.getCount() < 1) shouldSelect = true;

        ApplicationSpottr cont = (ApplicationSpottr) getActivity().getApplicationContext();
        helper = cont.getHelper();
        designHelper = cont.getDesignHelper();

        // Once a header has been added, the list wraps the adapter in a HeaderViewListAdapter, so
        // it is unwrapped to reach and clear the old SlidingPaneArrayAdapter.
        if (mListView.getAdapter() != null) {
            if (mListView.getAdapter() instanceof HeaderViewListAdapter) {
                adapter = (SlidingPaneArrayAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
            } else {
                adapter = (SlidingPaneArrayAdapter) mListView.getAdapter();
            }
            adapter.clear();
            adapter = null;
        }

        adapter = new SlidingPaneArrayAdapter(
                getActivity(),
                menuItems);

        //Sliding menu header image
        String logoUrl = designHelper.getMenu().getLogo().getUrl();

        // The header is removed before being added again, so repeated calls never stack two
        // headers. The image view is built only once, so later calls reuse the one loaded from the
        // first logo URL.
        if (mListView.getHeaderViewsCount() != 0 && mListViewHeaderImageView != null) {
            mListView.removeHeaderView(mListViewHeaderImageView);
        }

        if (logoUrl != null && !logoUrl.isEmpty()) {
            if (mListViewHeaderImageView == null) {
                mListViewHeaderImageView = getHeaderView(logoUrl);
            }
            // Passing false keeps the header from being selectable or clickable. It is added
            // before setAdapter so the list wraps the adapter with it.
            mListView.addHeaderView(mListViewHeaderImageView, null, false);
        }

        /** SET ADAPTER */
        mListView.setAdapter(adapter);

        // Set background image
        mBackgroundImageView.setImageResource(android.R.color.transparent);
        // The flat background color shows whenever no background image is configured for the
        // current orientation.
        mBackgroundImageView.setBackgroundColor(Color.parseColor(designHelper.getMenu().getColors().getBackground()));

        // Get screen to set background
        int scrX = Units.getScreenSize(getActivity()).getX();
        int scrY = Units.getScreenSize(getActivity()).getY();

        String bgImage;
        // Width smaller than height counts as portrait; a square screen takes the landscape image.
        if (scrX < scrY) {
            JsonHelper.Image bg = designHelper.getMenu().getBackgroundImage().getPortrait();
            bgImage = bg != null ? bg.getUrl() : null;
        } else {
            JsonHelper.Image bg = designHelper.getMenu().getBackgroundImage().getLandscape();
            bgImage = bg != null ? bg.getUrl() : null;
        }

        int y = Units.dpToPx(getActivity(), scrY);
        int x;
        // Tablets in landscape size the loaded image at a quarter of the screen width, for example
        // 1280 becomes 320 before dpToPx. Everything else uses a fixed 240.
        if (getResources().getBoolean(R.bool.is_tablet) && scrX > scrY) {
            x = Units.dpToPx(getActivity(), scrX / 4);
        } else {
            x = 240;
        }
        if (bgImage != null && !bgImage.isEmpty()) {

            mBackgroundImageView.setVisibility(View.INVISIBLE);
            ASBmpHandler.Builder bmpBuilder = new ASBmpHandler.Builder(getActivity(), helper.getId())
                    .withUrl(bgImage)
                    .intoImageView(mBackgroundImageView)
                    .setImageScaling(ASBMP.FILL_WIDTH_HEIGHT)
                    .withDimensions(x, y);
            bmpBuilder.build();
        }

        showGlobalContextActionBar();

        //list divider color
        int color = Color.parseColor(designHelper.getMenu().getColors().getBackground());
        // The divider is the background color with its HSV value cut by 10%, so a value of 1.0
        // becomes 0.9 and white turns light gray.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.9f; // value component
        color = Color.HSVToColor(hsv);

        mListView.setDivider(new ColorDrawable(color));

        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDividerHeight(1);

        if (shouldSelect && menuItems.size() > 0) {
            selectItem(0, true);
        }
    }

    /**
     * Builds the logo header at a quarter of the screen height, for example 480 for a height of
     * 1920, and asks the loader for the same height.
     */
    private APSImageView getHeaderView(String logoUrl) {
        APSImageView imageViewLogo = new APSImageView(getActivity());
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                Units.getScreenSize(getActivity()).getY() / 4);
        headerParams.width = AbsListView.LayoutParams.MATCH_PARENT;
        int padding = Units.pxToDp(getActivity(), 12);
        imageViewLogo.setPadding(padding, padding, padding, padding);
        imageViewLogo.setLayoutParams(headerParams);
        imageViewLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ASBmpHandler.Builder bmpBuilder = new ASBmpHandler.Builder(getActivity(), helper.getId());
        bmpBuilder.intoImageView(imageViewLogo).setImageScaling(ASBMP.FIT_WIDTH)
                .withDimensions(Units.getScreenSize(getActivity()).getY() / 4)
                .withUrl(logoUrl)
                .build();

        return imageViewLogo;
    }

    /**
     * Clears the selection without firing the callback, so no drawer row stays checked while a
     * settings item is shown.
     */
    private void deselectAllItems() {
        if (adapter != null) {
            if (mListView != null) {
                mListView.setItemChecked(getSelectedIndex() + mListView.getHeaderViewsCount(), false);
            }
            adapter.setSelectedIndex(-1);
        }
    }

    /**
     * Adapter and list are updated only when the position changes; -1 is never applied here. The
     * callback fires whenever triggerCallback is true, so choosing the current entry again still
     * notifies the host.
     */
    public void selectItem(int position, boolean triggerCallback) {
        if (getSelectedIndex() != position) {
            if (adapter != null && position != -1) {
                adapter.setSelectedIndex(position);
            }
            if (mListView != null && position != -1) {
                // Menu index 0 is checked as list row 1 when the logo header is present.
                mListView.setItemChecked(position + mListView.getHeaderViewsCount(), true);
            }
        }
        if (mCallbacks != null && triggerCallback) {
            MenuItems selectedItem = getSelectedItem();
            if (selectedItem != null) {
                mCallbacks.onNavigationDrawerItemSelected(selectedItem);
            }
        }
    }

    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }


    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    public interface SlidingPaneCallbacks {
        void onNavigationDrawerItemSelected(MenuItems selected);
    }

    private static final String KEY_SELECTED_PANE_POSITION = "selected_pane_position";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the selected menu index is read back from the bundle, in onCreate.
        outState.putInt(KEY_SELECTED_PANE_POSITION, this.getSelectedIndex());
        if (mListView != null) {
            index = mListView.getFirstVisiblePosition();     // index of first visible view
            childView = mListView.getChildAt(0);
            // The first visible row's top offset is zero or negative when it is partly scrolled
            // off, so setSelectionFromTop can restore the exact pixel position.
            topPos = (childView == null ? 0 : childView.getTop());  // getTop() position of item with respect to listview bounds
        } else {
            index = 0;
            topPos = 0;
        }
        outState.putInt("index", index);  //save list view state
        outState.putInt("topPos", topPos);
        super.onSaveInstanceState(outState);
    }

    /**
     * From API 23 the framework calls this overload, which itself calls onAttach(Activity). The
     * SDK check there stops onAttachToContext from running twice.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /*
     * Deprecated on API 23
     * Use onAttachToContext instead
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /**
     * Only AppCompatActivity hosts are cast; any other context leaves mCallbacks null, and
     * selectItem then skips the callback.
     */
    protected void onAttachToContext(Context context) {
        if (context instanceof AppCompatActivity) {
            try {
                mCallbacks = (SlidingPaneCallbacks) context;
            } catch (ClassCastException e) {
                throw new ClassCastException("Activity must implement SlidingPaneCallBacks.");
            }
        }
    }
}
