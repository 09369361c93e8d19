/*
 * Shows the user's remaining gold and total earned gold, fetched once in initView through
 * GetMoneyAmountUtils. Below them, a gold detail list fragment is added to the container when the
 * window is attached.
 */
package com.calletro.dailydesign.ui;

import android.widget.TextView;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.MoneyAmountBean;
import com.calletro.dailydesign.net.GetMoneyAmountUtils;
import com.calletro.dailydesign.ui.fragment.ExpandDetailFragment;
import com.calletro.dailydesign.utils.TopBarViewUtils;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 我的金币: the gold left and earned in all, above the gold detail list (ExpandDetailFragment).
 */
public class MyGoldActivity extends BaseActivity {

    private TextView mTvGoldRemain;
    private TextView mTvGoldTotal;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_my_gold);
    }

    @Override
    protected void initId() {
        mTvGoldRemain = findViewById(R.id.tv_gold_remain);
        mTvGoldTotal = findViewById(R.id.tv_gold_total);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        TopBarViewUtils.initTopBarView(findViewById(R.id.top_bar), v -> finish(), "我的金币");
        GetMoneyAmountUtils utils = new GetMoneyAmountUtils(this);
        // The two numbers keep their layout text until a non-empty answer arrives; an empty answer
        // leaves them as they are.
        utils.setOnNetListen(o -> {
            MoneyAmountBean bean = (MoneyAmountBean) o;
            if (EmptyUtils.isNotEmpty(bean)) {
                mTvGoldRemain.setText(String.valueOf(bean.getMoneyAmount()));
                mTvGoldTotal.setText(String.valueOf(bean.getTotalMoneyAmount()));
            }
        });
        utils.getMoneyAmount();
    }

    /**
     * The detail list (which loads in its onResume while not hidden) is added once this screen's
     * window is attached rather than in initView.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check keeps a second window attachment, or a fragment already restored by the
        // manager, from stacking another detail list in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ExpandDetailFragment()).commitAllowingStateLoss();
        }
    }
}
