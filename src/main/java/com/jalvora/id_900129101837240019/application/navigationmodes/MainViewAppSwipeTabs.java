/*
 * Shows the app's modules as swipeable tabs with a settings popup, and records each module the
 * user opens. onCreate finds the views, builds the pager adapter from the menu items, stores any
 * notification extras and runs doInitialSetup. doInitialSetup applies the design, attaches the
 * adapter and listeners, fills the tabs and the popup, then opens a start module.
 * changeDisplayedFragment either switches tabs, replaces a tab's page or pushes a sub-fragment
 * onto the selected tab. Back presses and page swipes unwind those sub-fragments. Every change of
 * the shown fragment goes through onFragmentChanged, which reports MainFragments to didOpenModule.
 */
package com.jalvora.id_900129101837240019.application.navigationmodes;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.navigationmodes.supporting.MenuItems;
import com.jalvora.id_900129101837240019.application.navigationmodes.supporting.OnBackPressSwipeTabsListener;
import com.jalvora.id_900129101837240019.application.navigationmodes.supporting.SwipeTabPagerAdapter;
import com.jalvora.id_900129101837240019.application.navigationmodes.supporting.ViewPagerSwipeTabs;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.ModuleHandler;
import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;
import com.jalvora.id_900129101837240019.modules.MainFragment;
import com.jalvora.id_900129101837240019.modules.ModulesList;

import java.util.ArrayList;

public class MainViewAppSwipeTabs extends MainActivityApplication {

    /**
     * The launching intent's notification extras. Because they are static, every instance of this
     * activity shares them. Each onCreate overwrites them, and doInitialSetup reads them again
     * whenever it reruns.
     */
    private static String fromNotificationId;
    private static String fromNotificationType;
    /**
     * The adapter is the source of the selected index and fragment, and it holds the sub-fragments
     * pushed by changeDisplayedFragment.
     */
    ViewPagerSwipeTabs mViewPagerSwipeTabs;
    SwipeTabPagerAdapter mSwipeTabPagerAdapter;
    com.jalvora.id_900129101837240019.application.navigationmodes.supporting.TabLayout mTabLayout;

    /**
     * updateSettingsMenuItems builds this popup again on each call. Clicks are matched back to
     * settingsMenuItems by hash code.
     */
    PopupMenu popupMenu;
    private ArrayList<MenuItems> menuItems;
    private ArrayList<MenuItems> settingsMenuItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mViewPagerSwipeTabs = (ViewPagerSwipeTabs) findViewById(R.id.mainSwipeLayoutViewPager);
        mTabLayout = (com.jalvora.id_900129101837240019.application.navigationmodes.supporting.TabLayout) findViewById(R.id.mainTabLayout);
        // The adapter gets the current menu items here, but it is attached to the pager only
        // later, in setColors.
        mSwipeTabPagerAdapter = new SwipeTabPagerAdapter(getFragmentManager(), this, getMenuItems());
        getFragmentManager().executePendingTransactions();
        // Each extra is null when the intent lacks it. doInitialSetup tests both extras with
        // TextUtils.isEmpty, so null and "" act the same.
        fromNotificationId = getIntent().getStringExtra("from_notification");
        fromNotificationType = getIntent().getStringExtra("from_notification_type");
        doInitialSetup();
    }

    @Override
    public void onBackPressed() {
        // A back press is resolved in order: the selected fragment's own handler (true consumes
        // it), then popping one sub-fragment, then the activity default.
        Fragment f = mSwipeTabPagerAdapter.getSelectedFragment();
        if (f instanceof OnBackPressSwipeTabsListener) {
            OnBackPressSwipeTabsListener onBackPressSwipeTabsListener = (OnBackPressSwipeTabsListener) mSwipeTabPagerAdapter.getSelectedFragment();
            if (onBackPressSwipeTabsListener != null) {
                if (onBackPressSwipeTabsListener.onBackPressed()) {
                    return;
                }
            }
        }

        // When a sub-fragment is popped, the fragment now showing is reported, so module tracking
        // follows the back navigation.
        if (mSwipeTabPagerAdapter.popSubFragment()) {
            onFragmentChanged(mSwipeTabPagerAdapter.getSelectedFragment());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setTopBarTitle(String topBarTitle) {

    }

    @Override
    public String getTopBarTitle() {
        // Reads whatever text the title view holds. setColors sets it to the app name, and
        // setTopBarTitle does not change it.
        return getActionBarTextView().getText().toString();
    }

    @Override
    protected void changeDisplayedFragment(Fragment fragment, String modId, boolean addBackStack) {
        // A module that owns another tab is shown by switching to that tab, and the passed fragment
        // is dropped. Without back stack, a screen of a tab's module takes that tab's page instead.
        // Any other screen, one of the selected tab's module too, is pushed as a sub-fragment on
        // the selected tab.
        boolean foundInMenu = false;
        ArrayList<MenuItems> menuItems = getMenuItems();
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItems mi = menuItems.get(i);
            if (mi.getModuleID().equals(modId)) {
                if (!addBackStack && fragment instanceof MainFragment) {
                    ((MainFragment) fragment).setModID(modId);
                    mSwipeTabPagerAdapter.replaceFragment(i, (MainFragment) fragment);
                } else if (i == mSwipeTabPagerAdapter.getSelectedIndex()) {
                    break;
                } else {
                    // The passed fragment is unused here. The page change listener pops
                    // sub-fragments and reports the new tab once the swipe settles.
                    mViewPagerSwipeTabs.setCurrentItem(i);
                }
                foundInMenu = true;
                break;
            }
        }
        if (!foundInMenu) {
            if(fragment instanceof MainFragment) {
                ((MainFragment) fragment).setModID(modId);
            }
            mSwipeTabPagerAdapter.addSubFragment(fragment);
            onFragmentChanged(fragment);
        }
    }

    /**
     * Closes the sub-fragments of the selected tab, which shows its module's page again.
     */
    public void closeSubFragments() {
        // popAllSubFragments reports whether anything was removed. Only then does the shown
        // fragment change, so it is only reported then.
        if (mSwipeTabPagerAdapter.popAllSubFragments()) {
            onFragmentChanged(mSwipeTabPagerAdapter.getSelectedFragment());
        }
    }

    @Override
    protected void updateMenu(ArrayList<MenuItems> menuItems, ArrayList<MenuItems> settingItems) {
        updateMenuItems(menuItems);
        updateSettingsMenuItems(settingItems);
    }

    @Override
    protected void updateEcommerceProducts() {

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.main_swipe_layout;
    }

    @Override
    public Fragment getFragmentByModId(String modID) {
        // Only the selected tab's fragment is checked. For example, if that fragment has mod id
        // "42", asking for "42" returns it, while asking for "7" returns null even if another tab
        // holds module "7".
        Fragment f = mSwipeTabPagerAdapter.getFragment(mSwipeTabPagerAdapter.getSelectedIndex());
        if (f != null && f instanceof MainFragment) {
            MainFragment mf = (MainFragment) f;
            if(mf.getModID()==null||!mf.getModID().equals(modID)){
                f=null;
            }
        }else{
            f=null;
        }
        return f;
    }

    @Override
    public void onPostExecute(Response[] responses, int kindOfDownload) {
        // The parent handles the responses first. For this one download kind, the whole setup
        // reruns, rebuilding the tabs and the popup and reselecting the start module.
        super.onPostExecute(responses, kindOfDownload);
        switch (kindOfDownload) {
            case 343633:
                doInitialSetup();
                break;
            default:
                break;
        }
    }

    private void setColors() {
        // Color.parseColor throws IllegalArgumentException on an invalid color string, which stops
        // the rest of the setup.
        mTabLayout.setBackgroundColor(Color.parseColor(designHelper.getMenu().getColors().getBackground()));
        mTabLayout.setTabFont(this, mSwipeTabPagerAdapter, designHelper.getMenu().getFonts().getText().getName(), designHelper.getMenu().getFonts().getText().getSize());
        mTabLayout.setTabTextColors(Color.parseColor(designHelper.getMenu().getColors().getText()), Color.parseColor(designHelper.getMenu().getColors().getTextSelected()));
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(designHelper.getMenu().getColors().getTextSelected()));

        mTabLayout.addOnTabSelectedListener(onTabSelectedListener);
        mViewPagerSwipeTabs.addOnPageChangeListener(onPageChangeListener);
        mViewPagerSwipeTabs.setOnAttachedToWindowListener(onAttachedToWindowListener);
        // The listeners are registered before the adapter is attached, so the first page's
        // selection and layout reach them.
        mViewPagerSwipeTabs.setAdapter(mSwipeTabPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPagerSwipeTabs, false);

        CustomTextView actionBarTextView = getActionBarTextView();
        actionBarTextView.setFontStyle(designHelper.getContent().getFonts().getTopbar().getName());
        actionBarTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, designHelper.getContent().getFonts().getTopbar().getSize());

        actionBarTextView.setText(helper.getName());
    }

    ViewPagerSwipeTabs.OnAttachedToWindowListener onAttachedToWindowListener = new ViewPagerSwipeTabs.OnAttachedToWindowListener() {
        @Override
        public void onAttached() {

        }

        @Override
        public void onFirstLayout() {
            // Reports the initial page once the pager has laid out, so the start tab is tracked
            // even if no page change ever fires.
            onFragmentChanged(mSwipeTabPagerAdapter.getFragment(mSwipeTabPagerAdapter.getSelectedIndex()));
        }
    };


    /**
     * Set when a page is selected and cleared at idle. This delays the cleanup until the swipe has
     * settled, not while it is still moving.
     */
    boolean redrawWhenScrollStateIdle = false;

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Updated at once, so getSelectedFragment already returns the new page during the
            // scroll. For example, a swipe from tab 0 to tab 2 sets index 2 here, and at idle it
            // pops sub-fragments, triggers focus loss, reports fragment 2 and clears the flag.
            mSwipeTabPagerAdapter.setSelectedIndex(position);
            redrawWhenScrollStateIdle = true;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && redrawWhenScrollStateIdle) {
                mSwipeTabPagerAdapter.popAllSubFragments();
                mSwipeTabPagerAdapter.triggerFocusLost();
                onFragmentChanged(mSwipeTabPagerAdapter.getSelectedFragment());
                redrawWhenScrollStateIdle = false;
            }
        }
    };

    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Plain selection is handled by the pager listener. Tapping the current tab only
            // re-reports its fragment.
            onFragmentChanged(mSwipeTabPagerAdapter.getSelectedFragment());
        }
    };

    /**
     * Picking the current index only reports its fragment. An index at or beyond getCount(), or a
     * null pager, does nothing.
     */
    private void selectItem(int index) {
        if (index == mSwipeTabPagerAdapter.getSelectedIndex()) {
            onFragmentChanged(mSwipeTabPagerAdapter.getSelectedFragment());
        } else {
            if (mViewPagerSwipeTabs != null && index < mSwipeTabPagerAdapter.getCount()) {
                mViewPagerSwipeTabs.setCurrentItem(index);
            }
        }
    }

    /**
     * The tab lookup uses the menuItems field, so doInitialSetup must set it first. It searches
     * only when moduleHelper is non-empty.
     */
    private void getStartFragment(String modID, String contentType) {
        boolean foundInMenu = false;
        if (!moduleHelper.isEmpty()) {
            for(int i = 0; i < menuItems.size(); i++) {
                if (menuItems.get(i).getModuleID().equals(modID)){
                    selectItem(i);
                    foundInMenu = true;
                    break;
                }
            }
        }
        if (!foundInMenu && modulesList.getModuleForTypeID(contentType) != null) {
            // The fragment is created by reflection, which needs an accessible no-arg constructor.
            // With addBackStack false, changeDisplayedFragment replaces the page of a tab that
            // owns modID. Otherwise it pushes the fragment onto the selected tab.
            Class<?> clazz = modulesList.getModuleForTypeID(contentType).getClazz();
            if (clazz != null) {
                try {
                    Fragment f = (Fragment) clazz.newInstance();
                    didOpenModule(modID, contentType);
                    changeDisplayedFragment(f, modID, false);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateSettingsMenuItems(ArrayList<MenuItems> settingsMenuItems) {
        this.settingsMenuItems = settingsMenuItems;
        IonIconsTextView tvSettings = (IonIconsTextView) findViewById(R.id.faSettings);
        // The popup is anchored to the settings icon. Each item's id is its hash code, so two
        // items with equal hash codes both resolve to the first of them in the list.
        popupMenu = new PopupMenu(this, tvSettings);
        Menu menu = popupMenu.getMenu();
        // Menu item ids are the hash codes of the settings items, matched again on click
        for (MenuItems item : settingsMenuItems) {
            menu.add(Menu.NONE, item.hashCode(), 0, item.getItemName());
        }
        // The profile entry follows the settings items. Its clicks are claimed by openProfile
        // before any hash-code match is tried.
        addProfileItem(menu);
        popupMenu.setOnMenuItemClickListener(onMenuItemClickListener);
        tvSettings.setTextColor(Color.parseColor(designHelper.getMenu().getColors().getText()));
        tvSettings.setVisibility(View.VISIBLE);
        tvSettings.setOnClickListener(onClickListenerSettings);
    }

    private void updateMenuItems(ArrayList<MenuItems> menuItems) {
        mSwipeTabPagerAdapter.setMenuItems(menuItems);
        // The tabs are rebuilt from the adapter after it receives the new items, so the tab count
        // matches getCount().
        mTabLayout.setTabsFromPagerAdapter(mSwipeTabPagerAdapter);
    }

    View.OnClickListener onClickListenerSettings = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupMenu.show();
        }
    };

    PopupMenu.OnMenuItemClickListener onMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returns true only for the profile item. Every other click returns false, even when a
            // module is opened.
            if (openProfile(item)) return true;
            for (MenuItems m : settingsMenuItems) {
                if (m.hashCode() == item.getItemId()) {
                    Class<?> currentFrag = null;
                    try {
                        // A module type with no registered module causes a NullPointerException
                        // here, which leaves currentFrag null so nothing opens.
                        currentFrag = ModulesList.getInstance().getModuleForTypeID(m.getModuleType()).getClazz();
                    } catch (NullPointerException ignored) {
                    }
                    if (currentFrag != null) {
                        try {
                            // The module class must be a MainFragment subclass with an accessible
                            // no-arg constructor.
                            MainFragment fragment = (MainFragment) currentFrag.newInstance();
                            fragment.setModID(m.getModuleID());
                            onFragmentChanged(fragment);
                            // With addBackStack true, a module that owns a tab switches to that
                            // tab. Any other module is pushed as a sub-fragment on the selected
                            // tab.
                            changeDisplayedFragment(fragment, m.getModuleID(), true);
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
            return false;
        }
    };

    private void onFragmentChanged(Fragment f) {
        // Non-MainFragments, null, and modules that ModuleHandler cannot resolve for this app id
        // are not reported.
        if (f instanceof MainFragment) {
            MainFragment mf = (MainFragment) f;
            APSModuleClasses classes = ModuleHandler.getModule(this, mf.getModID(), helper.getId());
            if (classes != null) {
                didOpenModule(mf.getModID(), classes.getModuleTypeID());
            }
        }
    }

    private void doInitialSetup() {
        // setColors attaches the adapter before updateMenu refreshes the tabs. The menuItems field
        // is set before getStartFragment reads it.
        setColors();
        menuItems = getMenuItems();
        settingsMenuItems = getSettingsMenuItems();
        updateMenu(menuItems, settingsMenuItems);
        // Start choice: a notification id with a type opens directly. An id without a type takes
        // its type from moduleHelper. With no notification, the configured start module opens if
        // its type is registered, otherwise the first module opens. With no modules at all, the
        // tab bar is hidden.
        if (!TextUtils.isEmpty(fromNotificationId)) {
            if (!TextUtils.isEmpty(fromNotificationType)) {
                getStartFragment(fromNotificationId, fromNotificationType);
            } else {
                // The loop does not break, so each module entry whose id matches opens once. If
                // none match, nothing opens.
                for (int i = 0; i < moduleHelper.size(); i++) {
                    if (moduleHelper.get(i).getId().equals(fromNotificationId)) {
                        getStartFragment(fromNotificationId, moduleHelper.get(i).getMod_type());
                    }
                }
            }
        } else if (!moduleHelper.isEmpty() && modulesList.getModuleForTypeID(helper.getStart().getType()) != null) {
            getStartFragment(helper.getStart().getId(), helper.getStart().getType());
        } else if (!moduleHelper.isEmpty()) {
            showTabLayout();
            getStartFragment(moduleHelper.get(0).getId(), moduleHelper.get(0).getMod_type());
        } else {
            hideTabLayout();
        }
    }

    public JsonHelper getHelper() {
        return helper;
    }

    public CustomTextView getActionBarTextView() {
        // The title view is looked up again on every call instead of being cached.
        return ((CustomTextView) findViewById(R.id.actionbar_title));
    }

    public void hideTabLayout() {
        // GONE also frees the tab bar's layout space. Only doInitialSetup's first-module branch
        // shows it again.
        mTabLayout.setVisibility(View.GONE);
    }

    public void showTabLayout() {
        mTabLayout.setVisibility(View.VISIBLE);
    }
}
