package com.calletro.dailydesign.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One pager page per fragment of the list, in its order. The pages learn that they are shown
 * through setUserVisibleHint, which the tab fragments rely on.
 */
public class StudyAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragmentList;

    public StudyAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
