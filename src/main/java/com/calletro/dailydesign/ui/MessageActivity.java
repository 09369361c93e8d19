/*
 * Shows notifications and system messages as two fragments in a swipeable pager, with a tab
 * indicator above it. initView fills the fragment list and the title list in matching order. It
 * gives the fragments to StudyAdapter for the pager and the titles to an MPCommonNavigator, whose
 * listener supplies each title and switches pages on a tab tap. ViewPagerHelper then moves the
 * indicator along with pager swipes.
 */
package com.calletro.dailydesign.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.adapter.StudyAdapter;
import com.calletro.dailydesign.ui.fragment.NotifyMessageFragment;
import com.calletro.dailydesign.ui.fragment.SystemMessageFragment;
import com.calletro.dailydesign.widget.MPCommonNavigator;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;
    /**
     * Tab titles; index i names the fragment at index i of fragmentList, so both lists must be
     * filled in the same order.
     */
    private List<String> mTitleDataList = new ArrayList<>();
    StudyAdapter studyAdapter = null;
    List<BaseFragment> fragmentList = new ArrayList<>();


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_message_layout);


    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        magicIndicator = findViewById(R.id.magic_indicator);
        mViewPager = findViewById(R.id.view_pager);
        // Clearing both lists first keeps tabs and pages from doubling if initView runs again on
        // this instance.
        mTitleDataList.clear();
        fragmentList.clear();
        fragmentList.add(NotifyMessageFragment.newInstance(0));
        fragmentList.add(SystemMessageFragment.newInstance(1));
        mTitleDataList.add("通知");
        mTitleDataList.add("系统消息");
        // A limit equal to the tab count (2 here) keeps both fragments alive, so switching tabs
        // does not rebuild either page.
        mViewPager.setOffscreenPageLimit(mTitleDataList.size());
        studyAdapter = new StudyAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(studyAdapter);
        MPCommonNavigator commonNavigator = new MPCommonNavigator(this, mTitleDataList != null ? mTitleDataList.size() : 0);
        commonNavigator.setAdjustMode(true);
        // The navigator asks this listener for each title by position and passes tab taps on to
        // the pager.
        commonNavigator.setPagerAdapterListener(new MPCommonNavigator.PagerAdapterListener() {
            @Override
            public String getTitleText(int pos) {
                return mTitleDataList.get(pos);
            }

            @Override
            public void onTitleClick(int index) {
                mViewPager.setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);


    }

    @Override
    public void initListener() {


    }


    @Override
    public void onClick(View v) {


    }

}
