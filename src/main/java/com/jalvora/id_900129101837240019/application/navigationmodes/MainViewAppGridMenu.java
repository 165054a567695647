/*
 * Shows the menu items as a GridView and opens the tapped module in R.id.container, hiding the
 * grid while the module is shown. Back removes the module and shows the grid again. The settings
 * items and a Profile item sit in a popup that the settings icon opens. setUp styles the toolbar,
 * sets the app name as title while the grid is visible and fills both menus. It runs in onCreate
 * and again after a kind 343633 download, because that download replaces the helpers it reads.
 */
package com.jalvora.id_900129101837240019.application.navigationmodes;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.navigationmodes.supporting.MenuItems;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.font.IonIconsTextView;

import java.util.ArrayList;

/**
 * The menu is a grid of the menu items; a picked module covers the grid until Back.
 */
public class MainViewAppGridMenu extends MainActivityApplication {

    GridView gridView;
    PopupMenu popupMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gridView = (GridView) findViewById(R.id.gridView);
        // After recreation the fragment manager restores the open module into the container, so
        // the grid is hidden to match it.
        if (getFragmentManager().findFragmentById(R.id.container) != null) {
            gridView.setVisibility(View.GONE);
        }
        setUp();
        // Only on a fresh start: after recreation the restored module is already shown, and
        // opening the notification module again would replace it.
        if (savedInstanceState == null) {
            openNotificationModule();
        }
    }

    private void setUp() {
        setUpToolbar();
        // While a module is shown, the title is the one the module set through
        // onTopBarTitleChanged, so the app name is only set over the grid.
        if (gridView.getVisibility() == View.VISIBLE) {
            setTopBarTitle(helper.getName());
        }
        updateMenu(getMenuItems(), getSettingsMenuItems());
    }

    @Override
    public void onPostExecute(Response[] responses, int kindOfDownload) {
        // super runs first: it stores the new JSON and reloads helper and designHelper, so setUp
        // styles and fills the menus from the new values.
        super.onPostExecute(responses, kindOfDownload);
        if (kindOfDownload == 343633) {
            setUp();
        }
    }

    @Override
    protected void updateMenu(final ArrayList<MenuItems> menuItems, final ArrayList<MenuItems> settingItems) {
        final JsonHelper.Menu menu = designHelper.getMenu();
        gridView.setBackgroundColor(Color.parseColor(menu.getColors().getBackground()));
        // ArrayAdapter fills gridItemTitle with the item's toString(), so getView overwrites it
        // with getItemName() and applies the menu's font and text colour.
        gridView.setAdapter(new ArrayAdapter<MenuItems>(this, R.layout.grid_menu_item, R.id.gridItemTitle, menuItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = super.getView(position, convertView, parent);
                CustomTextView title = (CustomTextView) cell.findViewById(R.id.gridItemTitle);
                title.setText(getItem(position).getItemName());
                title.setFontProperties(menu.getFonts().getText());
                title.setTextColor(Color.parseColor(menu.getColors().getText()));
                return cell;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same menuItems list that backs the adapter is used here, so the tapped
                // position maps to its own item.
                openModule(menuItems.get(position).getModuleID(), menuItems.get(position).getModuleType());
            }
        });

        // Settings popup: the menu ids are the items' hash codes.
        IonIconsTextView tvSettings = (IonIconsTextView) findViewById(R.id.faSettings);
        // A new popup is built on each call, so after a refresh only the current settings items
        // are listed; the icon's click listener reads the field and shows the newest popup.
        popupMenu = new PopupMenu(this, tvSettings);
        for (MenuItems item : settingItems) {
            // The ids are taken from the same MenuItems objects that the click listener compares
            // against, so each click finds its own item again.
            popupMenu.getMenu().add(Menu.NONE, item.hashCode(), 0, item.getItemName());
        }
        addProfileItem(popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The Profile item is checked first; openProfile returns false for every other id,
                // and those fall through to the settings items.
                if (openProfile(menuItem)) return true;
                for (MenuItems m : settingItems) {
                    if (m.hashCode() == menuItem.getItemId()) {
                        openModule(m.getModuleID(), m.getModuleType());
                        return true;
                    }
                }
                return false;
            }
        });
        tvSettings.setTextColor(Color.parseColor(designHelper.getContent().getColors().getTopbarButtons()));
        tvSettings.setVisibility(View.VISIBLE);
        tvSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.show();
            }
        });
    }

    @Override
    protected void openModule(String modId, String modType) {
        super.openModule(modId, modType);
        gridView.setVisibility(View.GONE);
    }

    /**
     * With nothing left to pop, Back closes the shown module and returns to the grid.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getFragmentManager();
        Fragment f = fm.findFragmentById(R.id.container);
        if (fragmentHandledBack()) {
            return;
        }
        // openModule shows modules without a back stack, so an empty back stack means a module
        // opened from the grid. It is removed by hand and the grid and the app title come back.
        if (f != null && fm.getBackStackEntryCount() == 0) {
            fm.beginTransaction().remove(f).commit();
            gridView.setVisibility(View.VISIBLE);
            setTopBarTitle(helper.getName());
        } else {
            // This covers a sub-page on the back stack, which is popped, and the plain grid, where
            // f is null and the activity closes.
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.main_grid_layout;
    }
}
