/*
 * Shows a list screen with a colored status bar and a back button. Its title comes from the
 * "title" extra, falling back to "列表". The list itself is an ArticleItemFragment created with the
 * arguments 33 and true, placed into R.id.container.
 */
package com.calletro.dailydesign.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.ui.fragment.ArticleItemFragment;
import com.gyf.immersionbar.ImmersionBar;

public class ShudanListActivity extends BaseActivity {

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
        String title = "列表";
        // getExtras() returns null when the intent carries no extras, so callers must start this
        // screen with at least one extra.
        if (getIntent().getExtras().containsKey("title")) {
            title = getIntent().getExtras().getString("title");
        }
        centerTitle = findViewById(R.id.center_title_tv);
        backIv = findViewById(R.id.ib_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        centerTitle.setText(title);
        ArticleItemFragment mFragment = ArticleItemFragment.newInstance(33, true);
        // commitAllowingStateLoss lets the add go through even after state has been saved. A new
        // fragment is added each time initView runs.
        getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commitAllowingStateLoss();

    }
}
