/*
 * Pager adapter that shows one GestureFragment for each entry in gestures. getItem builds a
 * fragment with its own gesture and the keys of all gestures as arguments, then records it in
 * fragments at its page index. getGestureFragmentItems later reads that list to report the
 * gestures the fragments currently show. getItemPosition returns POSITION_NONE, so every data set
 * change rebuilds the pages, and destroyItem removes each destroyed fragment from its manager at
 * once.
 */
package app.ui.handlers;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.support.GestureType;
import app.pages.base.FragmentPagerBase;

import com.zalrora.android.domain.model.Gesture;
import com.zalrora.android.presentation.fragment.GestureFragment;

import java.util.ArrayList;
import java.util.List;

public class GestureFragmentPagerAdapter extends FragmentPagerBase
{
    /**
     * getCount and the lookups for page id, page layout and item all read this list by position.
     */
    public List<Gesture> gestures = new ArrayList<>();

    /**
     * Fragments built so far, indexed by page; a page not yet built holds null.
     */
    public List<GestureFragment> fragments = new ArrayList<>();

    public GestureFragmentPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Only positions up to and including getCount() are removed from the fragment manager.
        if (position <= getCount()) {
            Fragment fragment = (Fragment) object;
            FragmentManager manager = fragment.getFragmentManager();
            // A fragment without a manager is left as it is.
            if (manager == null) {
                return;
            }
            // Remove the fragment and commit right away
            manager.beginTransaction().remove(fragment).commitNow();
        }
    }

    @Override
    public int getPageId(int position) {
        // The page id is the off-state tab icon resource of the gesture's type.
        Gesture gesture = gestures.get(position);
        GestureType type = GestureType.fromName(gesture.getName());
        return type.tabIconOffRes;
    }

    @Override
    public int getPageLayout(int position) {
        // The page layout value is the on-state tab icon resource of the same gesture type.
        Gesture gesture = gestures.get(position);
        GestureType type = GestureType.fromName(gesture.getName());
        return type.tabIconOnRes;
    }

    @Override
    public int getCount() {
        return gestures.size();
    }

    @Override
    public Fragment getItem(int position) {
        Gesture gesture = gestures.get(position);
        List<Gesture> items = gestures;
        // Collects the type of every gesture, not only this page's, so each fragment receives the
        // full list of keys.
        ArrayList<GestureType> filteredItems = new ArrayList<>(items.size());
        for (Gesture item : items) {
            filteredItems.add(GestureType.fromName(item.getName()));
        }
        Bundle bundle = new Bundle();
        // putSerializable requires Gesture to be Serializable for it to travel in the arguments.
        bundle.putSerializable("BUNDLE_KEY_GESTURE", gesture);
        ArrayList<String> gestureNames = new ArrayList<>(filteredItems.size());
        for (GestureType type : filteredItems) {
            gestureNames.add(type.key);
        }
        bundle.putStringArrayList("BUNDLE_KEY_ENABLE_GESTURE_NAME_LIST", gestureNames);
        Fragment fragment = new GestureFragment();
        fragment.setArguments(bundle);
        // Replaces the fragment made earlier for this position, else appends; positions not yet
        // created are held by null so the fragment lands at its page index.
        while (position > fragments.size()) {
            fragments.add(null);
        }
        // With fragments of size 2, position 4 pads the list to size 4 and then appends at index
        // 4, while position 1 replaces index 1.
        if (position <= fragments.size() - 1) {
            fragments.set(position, (GestureFragment) fragment);
        } else {
            fragments.add((GestureFragment) fragment);
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are always recreated when the data set changes
        return POSITION_NONE;
    }

    // Gestures currently shown by the created fragments, in page order
    public List<GestureType> getGestureFragmentItems() {
        List<GestureFragment> items = fragments;
        ArrayList<GestureType> filteredItems = new ArrayList<>(items.size());
        // Null gaps are skipped, so the result can be shorter than the page count and its indices
        // need not match page positions.
        for (GestureFragment item : items) {
            if (item != null) {
                filteredItems.add(item.currentGesture);
            }
        }
        return filteredItems;
    }
}
