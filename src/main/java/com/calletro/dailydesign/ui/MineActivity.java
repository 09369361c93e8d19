/*
 * Hosts the account menu fragment in a single container and closes itself when a logout event
 * arrives. Event registration happens at the end of initContentView, after the fragment is added.
 */
package com.calletro.dailydesign.ui;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.event.EventLogout;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.ui.fragment.AccountSlidingMenuFragment;
import com.calletro.dailydesign.utils.SFGlobal;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.Subscribe;

public class MineActivity extends BaseActivity {

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_column);
        AccountSlidingMenuFragment settingFragment = new AccountSlidingMenuFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.column_container, settingFragment).commitAllowingStateLoss();
        ImmersionBar.with(this).init();
        registerEvent();
    }

    @Override
    public void initView() {


    }

    @Subscribe()
    public void onEvent(EventLogout event) {
        if (event != null && event.isLogout) {
            SharedPreferenceUtil.setUserSessionKey("");
            SharedPreferenceUtil.setUserId(-1L);
            SFGlobal.SESSION_KEY = "";
            finish();
        }
    }

}
