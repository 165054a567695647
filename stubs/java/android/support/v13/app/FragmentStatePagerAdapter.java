// Stand-in for android.support.v13.app.FragmentStatePagerAdapter (support-v13 is not served):
// a PagerAdapter whose pages are android.app.Fragment. A page leaving the pager is removed from
// the FragmentManager and only its saved state is kept, one per position, given to whatever
// fragment is next created at that position. saveState keeps those states and each live page
// under "f" + position.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager fm;
    private FragmentTransaction transaction;
    private ArrayList<Fragment.SavedState> states = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment primary;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        this.fm = fm;
    }

    /** The fragment for the page at position. */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position < fragments.size() && fragments.get(position) != null) {
            return fragments.get(position);
        }
        if (transaction == null) {
            transaction = fm.beginTransaction();
        }
        Fragment fragment = getItem(position);
        if (position < states.size() && states.get(position) != null) {
            fragment.setInitialSavedState(states.get(position));
        }
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        set(fragments, position, fragment);
        transaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (transaction == null) {
            transaction = fm.beginTransaction();
        }
        set(states, position, fragment.isAdded() ? fm.saveFragmentInstanceState(fragment) : null);
        set(fragments, position, null);
        transaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primary) {
            if (primary != null) {
                primary.setMenuVisibility(false);
                primary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fm.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // This stub always returns a Bundle, even with no saved states and no live pages; the
        // support library's adapter returns null in that case.
        Bundle state = new Bundle();
        state.putParcelableArray("states", states.toArray(new Fragment.SavedState[states.size()]));
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded()) {
                fm.putFragment(state, "f" + i, fragment);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        states.clear();
        fragments.clear();
        Parcelable[] saved = bundle.getParcelableArray("states");
        if (saved != null) {
            for (Parcelable s : saved) {
                states.add((Fragment.SavedState) s);
            }
        }
        for (String key : bundle.keySet()) {
            if (key.startsWith("f")) {
                Fragment fragment = fm.getFragment(bundle, key);
                if (fragment != null) {
                    fragment.setMenuVisibility(false);
                    set(fragments, Integer.parseInt(key.substring(1)), fragment);
                }
            }
        }
    }

    private static <T> void set(ArrayList<T> list, int position, T value) {
        while (list.size() <= position) {
            list.add(null);
        }
        list.set(position, value);
    }
}
