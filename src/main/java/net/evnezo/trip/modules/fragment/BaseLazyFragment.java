/*
 * Runs initData at most once per instance, at whichever comes second: being resumed or becoming
 * the visible page. Both callbacks go through load, which the loaded flag guards.
 */
package net.evnezo.trip.modules.fragment;

import net.evnezo.base.BaseFragment;

/**
 * A page that loads its data once, the first time it is shown.
 */
public abstract class BaseLazyFragment extends BaseFragment {

    private boolean loaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            load();
        }
    }

    private void load() {
        if (!loaded) {
            // Set before calling initData, so any later resume or visibility change skips it.
            loaded = true;
            initData();
        }
    }

    public abstract void initData();
}
