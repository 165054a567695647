/*
 * Puts the menu in a drawer: a DrawerLayout with an ActionBarDrawerToggle on the toolbar and a
 * SlidingPaneFragment that lists the menu and settings items. A picked row opens its module in
 * R.id.container and closes the drawer. The menus are filled in onPostCreate, once the pane
 * exists. After a kind 343633 download they are filled again and the selected row is chosen again.
 * Back closes an open drawer first, then offers the press to the shown module.
 */
package com.jalvora.id_900129101837240019.application.navigationmodes;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.navigationmodes.supporting.MenuItems;
import com.jalvora.id_900129101837240019.application.navigationmodes.supporting.SlidingPaneFragment;
import com.jalvora.id_900129101837240019.application.util.Response;

import java.util.ArrayList;

/**
 * The menu is a drawer (SlidingPaneFragment) that slides in from the left; the picked module is
 * shown in R.id.container.
 */
public class MainViewAppSlidingMenu extends MainActivityApplication implements SlidingPaneFragment.SlidingPaneCallbacks {

    SlidingPaneFragment slidingPane;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUpToolbar makes the toolbar the action bar before the toggle is attached to it.
        setUpToolbar();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, getToolbar(), R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // The pane is retained, so after recreation the fragment manager has it already.
        slidingPane = (SlidingPaneFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        if (slidingPane == null) {
            slidingPane = new SlidingPaneFragment();
            getFragmentManager().beginTransaction().add(R.id.navigation_drawer, slidingPane).commit();
        }
    }

    /**
     * The pane's views exist from here on. Its first filling opens the first menu item.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle's icon to the drawer's open or closed state, which may have been
        // restored.
        drawerToggle.syncState();
        updateMenu(getMenuItems(), getSettingsMenuItems());
        // Only on a fresh start, so a module restored after recreation is not replaced.
        if (savedInstanceState == null) {
            openNotificationModule();
        }
    }

    @Override
    public void onPostExecute(Response[] responses, int kindOfDownload) {
        super.onPostExecute(responses, kindOfDownload);
        if (kindOfDownload == 343633) {
            setUpToolbar();
            // The pane's new rows keep the row that was selected.
            int selected = slidingPane.getSelectedIndex();
            updateMenu(getMenuItems(), getSettingsMenuItems());
            slidingPane.selectItem(selected, false);
        }
    }

    @Override
    protected void updateMenu(ArrayList<MenuItems> menuItems, ArrayList<MenuItems> settingItems) {
        // The drawer icon takes the design's top-bar button colour and is coloured again on each
        // refresh.
        drawerToggle.getDrawerArrowDrawable().setColor(Color.parseColor(designHelper.getContent().getColors().getTopbarButtons()));
        slidingPane.updateMenuItems(menuItems);
        slidingPane.updateSettingsMenuItems(settingItems);
    }

    @Override
    public void onNavigationDrawerItemSelected(MenuItems selected) {
        openModule(selected.getModuleID(), selected.getModuleType());
        // The drawer closes after the module has been put in place, so the new module shows as the
        // drawer slides away.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!fragmentHandledBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.main_sliding_layout;
    }
}
