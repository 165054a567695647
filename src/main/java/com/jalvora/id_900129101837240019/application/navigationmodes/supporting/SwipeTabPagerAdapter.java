package com.jalvora.id_900129101837240019.application.navigationmodes.supporting;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.ModuleHandler;
import com.jalvora.id_900129101837240019.modules.MainFragment;
import com.jalvora.id_900129101837240019.modules.ModulesList;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * One page per menu item, or a single EmptyAppFragment page when the menu is empty. The selected
 * page can be overlaid by a stack of sub fragments, and only the top of that stack,
 * activeSubFragment, is shown.
 */
public class SwipeTabPagerAdapter extends FragmentStatePagerAdapter {

    private int selectedIndex = 0;
    FragmentManager fm;
    Context context;
    private ArrayList<MenuItems> menuItems;
    /**
     * Stack of module ids for sub fragments, where the last element is the top.
     */
    private ArrayList<String> subFragments;
    /**
     * The sub fragments pushed since the last restore, in stack order, so that a pop shows the one
     * below again, also one without a module id. Older entries are rebuilt from their ids.
     */
    private ArrayList<MainFragment> pushedSubFragments = new ArrayList<>();
    private MainFragment activeSubFragment;
    private EmptyAppFragment emptyAppFragment;

    ModulesList modulesList = ModulesList.getInstance();

    public SwipeTabPagerAdapter(FragmentManager fm, Context context, ArrayList<MenuItems> menuItems) {
        super(fm);
        this.fm = fm;
        this.context = context;
        this.menuItems = menuItems;
        this.subFragments =  new ArrayList<String>();
    }

    private EmptyAppFragment getEmptyAppFragment(){
        if (emptyAppFragment == null){
            emptyAppFragment = new EmptyAppFragment();
        }
        return emptyAppFragment;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void addSubFragment(Fragment f){
        // Non-MainFragment arguments are ignored. notifyDataSetChanged is posted to the UI thread,
        // which requires the context to be an Activity.
        if (f instanceof MainFragment){
            activeSubFragment = (MainFragment) f;
            subFragments.add(activeSubFragment.getModID());
            pushedSubFragments.add(activeSubFragment);
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    public boolean popSubFragment(){
        if (subFragments.size() > 0) {
            subFragments.remove(subFragments.size() - 1);
            pushedSubFragments.remove(activeSubFragment);
            // The sub fragment pushed below shows again. Without one, the next getItem for
            // selectedIndex builds a fresh sub fragment from the new top of the stack, or the menu
            // fragment if the stack is now empty.
            activeSubFragment = pushedSubFragments.isEmpty() ? null : pushedSubFragments.get(pushedSubFragments.size() - 1);
            ((Activity)context).runOnUiThread(new Runnable() {
                public void run() {
                    notifyDataSetChanged();
                }
            });
            return true;
        }
        return false;
    }

    public boolean popAllSubFragments(){
        if (subFragments.size() > 0) {
            subFragments.clear();
            pushedSubFragments.clear();
            activeSubFragment = null;
            ((Activity)context).runOnUiThread(new Runnable() {
                public void run() {
                    notifyDataSetChanged();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Shows f as the page at position, in place of its menu item's module fragment. The pager
     * updates after the caller, which may be a page resuming in the pager's own transaction.
     */
    public void replaceFragment(int position, MainFragment f) {
        fragments.put(position, new MenuItemFragment(menuItems.get(position), f));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void setMenuItems(ArrayList<MenuItems> menuItems) {
        this.menuItems = menuItems;
        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /** Saving and restoring fragment objects */
    @Override
    public Parcelable saveState() {
        // Keys added beside the parent's state: "_s<i>" holds sub fragment ids in stack order, and
        // "_m<position>" holds module ids per page.
        Bundle state = (Bundle) super.saveState();

        if (state == null){
            state = new Bundle();
        }

        state.putInt("SelectedIndex", selectedIndex);

        //Save Sub fragment id's
        for (int i = 0; i < subFragments.size(); i++) {
            state.putString("_s" + i, subFragments.get(i));
        }

        //save all opened top level fragments
        for (int index : fragments.keySet()) {
            // When a sub fragment is active, "_m" for the selected position stores its id instead
            // of the menu item's.
            if (index == selectedIndex && activeSubFragment != null) continue; // the selected position is saved from the active sub fragment below
            state.putString("_m" + index, fragments.get(index).getMenuItem().getModuleID());
        }

        //save the active sub fragment's module id for the selected position
        if (activeSubFragment != null) state.putString("_m" + selectedIndex, activeSubFragment.getModID());

        return state;
    }

    WeakHashMap<Integer, MenuItemFragment> fragments = new WeakHashMap<Integer, MenuItemFragment>();

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
        if (state != null) {
            Bundle bundle = (Bundle) state;
            selectedIndex = bundle.getInt("SelectedIndex");

            for (String key : bundle.keySet()) {
                if (key.startsWith("_s")) {
                    int index = Integer.parseInt(key.substring(2));
                    while (subFragments.size() <= index) subFragments.add(null);
                    subFragments.set(index, bundle.getString(key));
                }
            }

            for (String key : bundle.keySet()) {
                // FragmentStatePagerAdapter saves each live fragment under "f" plus its position,
                // which gives the page index here.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fm.getFragment(bundle, key);

                    if (f instanceof MainFragment) { //Menu Item
                        MainFragment mf = (MainFragment) f;

                        //Only set if not already set
                        if (mf.getModID() == null && bundle.containsKey("_m" + index)) {
                            mf.setModID(bundle.getString("_m" + index));
                        }

                        if (mf != null && menuItems.size() > index) {
                            MenuItems mi = menuItems.get(index);
                            // A restored fragment becomes the active sub fragment only if it sits
                            // at the selected position and matches the stack top. Otherwise it is
                            // cached only while its module id still matches the menu item there,
                            // so stale pages are rebuilt.
                            if (index == selectedIndex && subFragments.size() > 0 && subFragments.get(
                                    subFragments.size() - 1).equals(mf.getModID())) {
                                activeSubFragment = mf;
                            } else {
                                if (mi.getModuleID().equals(mf.getModID())) {
                                    fragments.put(index, new MenuItemFragment(mi, mf));
                                }
                            }
                        }
                    } else if (f instanceof EmptyAppFragment) {
                        emptyAppFragment = (EmptyAppFragment) f;
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Never 0, so the pager always has the EmptyAppFragment page to show.
        return menuItems.size() > 0 ? menuItems.size() : 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The mapping is dropped only if it still points to the destroyed object. Destroying a sub
        // fragment at the same position keeps the cached menu fragment.
        if (fragments.containsKey(position) && fragments.get(position).getFragment() == object) fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // Priority order: active sub fragment at the selected position, then the empty page, then
        // the cached menu fragment. It returns null if none could be built.
        instantiateFragmentAtPosition(position);

        //show sub fragment if there is one subscribed
        return activeSubFragment != null && position == selectedIndex ? activeSubFragment :
                menuItems.size() == 0 ? getEmptyAppFragment() :
                        fragments.containsKey(position) && fragments.get(position) != null ? fragments.get(position).getFragment() : null;
    }


    @Override
    public int getItemPosition(Object object) {
        //if an activeSubFragment is there return selectedIndex position so it gets replaced and not removed on notifyDataSetChanged
        if (activeSubFragment != null && activeSubFragment == object) return selectedIndex;

        //if activeSubFragment is None but the item is the EmptyAppFragment (loading -> empty menu) return 0.
        //So its position stays and similar to activeSubPragment it only gets replaced but in UI it looks the same
        if (activeSubFragment == null && menuItems.size() == 0 && object instanceof EmptyAppFragment) return 0;

        //if object is in fragments list and is not an activeSubFragment him + position will be returned
        //so it does not replace them on notifyDataSetChanged
        for (int position : fragments.keySet()) {
            if (fragments.get(position).getFragment() == object && (activeSubFragment == null || position != selectedIndex)) {
                return position;
            }
        }
        return POSITION_NONE;
    }

    public Fragment getSelectedFragment() {
        return getFragment(selectedIndex);
    }

    public Fragment getFragment(int position) {
        //if there is an activeSubFragment and the fragment is the selected item return the subFragment
        if (activeSubFragment != null && position == selectedIndex) {
            return activeSubFragment;
        }
        //return EmptyAppFragment when there are no MenuItems
        if (menuItems.size() == 0) {
            return getEmptyAppFragment();
        }
        //else instantiate and return the normal fragment for this position/object
        //if there is no menu item defined at position return null
        instantiateFragmentAtPosition(position);
        return fragments.containsKey(position) ? fragments.get(position).getFragment() : null;
    }

    private void instantiateFragmentAtPosition(int position) {
        // A sub fragment is built from the stack top only when none is active. The early return
        // skips building the menu fragment for that position.
        if (position == selectedIndex && subFragments.size() > 0 && activeSubFragment == null) {
            try {
                String modId = subFragments.get(subFragments.size() - 1);

                //Create Fragment with data the object provides
                ApplicationSpottr application = (ApplicationSpottr) ((Activity) context).getApplication();
                APSModuleClasses moduleData = ModuleHandler.getModule(context, modId, application.getHelper().getId());

                MainFragment subFragment = (MainFragment) modulesList.getModuleForTypeID(
                        moduleData.getModuleTypeID())
                        .getClazz()
                        .newInstance();
                subFragment.setModID(modId);

                activeSubFragment = subFragment;
                return;
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Menu fragments are created lazily, once per position. If reflection fails, only the
        // trace is printed and nothing is cached.
        if (!fragments.containsKey(position) && menuItems.size() > position) {
            MenuItems menuItem = menuItems.get(position);
            try {
                //Create Fragment with data the object provides
                MainFragment fragment = (MainFragment) modulesList.getModuleForTypeID(
                        menuItem.getModuleType())
                        .getClazz()
                        .newInstance();
                fragment.setModID(menuItem.getModuleID());
                fragments.put(position, new MenuItemFragment(menuItem, fragment));
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void triggerFocusLost(){
        // Notifies every cached page except the selected one.
        for (int i : fragments.keySet()) {
            if (i != selectedIndex) {
                fragments.get(i).getFragment().onFocusLost();
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With an empty menu, the single page gets an empty title and a null icon.
        return menuItems.size() > 0 ? menuItems.get(position).getItemName() : "";
    }

    public String getPageIcon(int position) {
        return menuItems.size() > 0 ? menuItems.get(position).getIconURL() : null;
    }

    private class MenuItemFragment {
        private MenuItems menuItem;
        private MainFragment fragment;

        public MenuItemFragment(MenuItems menuItem, MainFragment fragment) {
            this.menuItem = menuItem;
            this.fragment = fragment;
        }

        public MenuItems getMenuItem() {
            return menuItem;
        }

        public MainFragment getFragment() {
            return fragment;
        }
    }


}
