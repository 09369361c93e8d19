package com.calletro.baselibrary.utils;

import android.app.Activity;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the fragments of a tab screen under names and shows one at a time in a container. A
 * fragment is added the first time it is shown and hidden (not removed) when another one is shown,
 * so each keeps its state.
 */
public class UIFragmentManager {

    private final Activity mActivity;
    private final int mContainerId;
    private final FragmentManager mFragmentManager;
    private final Map<String, Fragment> mFragments = new LinkedHashMap<>();

    public UIFragmentManager(Activity activity, @IdRes int containerId, FragmentManager fragmentManager) {
        mActivity = activity;
        mContainerId = containerId;
        mFragmentManager = fragmentManager;
    }

    public void put(String key, Fragment fragment) {
        mFragments.put(key, fragment);
    }

    /**
     * Shows the fragment put under key and hides the others; an unknown key changes nothing.
     */
    public void show(String key) {
        Fragment target = mFragments.get(key);
        if (target == null || mActivity.isFinishing()) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (Fragment fragment : mFragments.values()) {
            if (fragment != target && fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        if (target.isAdded()) {
            ft.show(target);
        } else {
            ft.add(mContainerId, target, key);
        }
        ft.commitAllowingStateLoss();
    }
}
