/*
 * Shows one navigation entry's article list in a single ArticleItemFragment, titled from the
 * "title" extra.
 */
package com.calletro.dailydesign.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.ui.fragment.ArticleItemFragment;
import com.gyf.immersionbar.ImmersionBar;

/**
 * The article list of one navigation entry: the "tag" extra (the entry id) in one
 * ArticleItemFragment, under the "title" extra.
 */
public class NaviListActivity extends BaseActivity {

    private TextView centerTitle;
    private ImageView backIv;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_shudan);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).
                statusBarColor(R.color.color_FFDD15).
                init();
        String title = getIntent().getStringExtra("title");
        centerTitle = findViewById(R.id.center_title_tv);
        backIv = findViewById(R.id.ib_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A missing title falls back to "列表".
        centerTitle.setText(title == null ? "列表" : title);
        // A missing "tag" extra falls back to 4, and the fragment is added on every initView call.
        ArticleItemFragment mFragment = ArticleItemFragment.newInstance(getIntent().getIntExtra("tag", 4), true);
        getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commitAllowingStateLoss();
    }
}
